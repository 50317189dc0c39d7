/*
 * Follows the same ViewPager contract as the Glide-based pager, but each page is a zoomable
 * PhotoDraweeView loaded through Fresco, with no click handling. instantiateItem inflates
 * img_browse and builds a controller for the URL that reuses the view's old controller. Once the
 * final image is set, the controller passes its decoded width and height to photoView.update. Each
 * page is added to the container and returned as its own key, matched by identity and removed in
 * destroyItem.
 */
package com.galvabex.zhibojian.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galvabex.zhibojian.R;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Describe: 适配器
 */
public class MyViewPagerAdapter2 extends PagerAdapter {
    Context mContext;
    List<String> imgs;

    public MyViewPagerAdapter2(Context context, List<String> imgs) {
        this.mContext = context;
        this.imgs = imgs;
    }

    //获得size
    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException.
        return imgs.size();
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    //初始化position位置的界面，每次滑到新的位置会调用这个方法让适配器加载布局
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imgUrl = imgs.get(position);
        // Inflated with a null parent, so layout_* attributes on the root are ignored; the cast
        // assumes that root is a LinearLayout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.img_browse, null);
        final PhotoDraweeView photoView = (PhotoDraweeView) layout.findViewById(R.id.photo_view);
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(imgUrl);
        // Handing over the existing controller lets Fresco reuse it instead of starting from
        // scratch.
        controller.setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // With no image info there is no size to pass on, so the view keeps its prior
                // size.
                if (imageInfo == null || photoView == null) {
                    return;
                }
                // For example, an 800 by 600 image calls update(800, 600).
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        // The controller is set before the page is added, so the load starts as soon as the page
        // is created.
        photoView.setController(controller.build());
        ((ViewPager) container).addView(layout);
        return layout;
    }

}
