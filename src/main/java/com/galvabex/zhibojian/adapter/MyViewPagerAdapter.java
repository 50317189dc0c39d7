/*
 * Pages through a list of image URLs in a classic ViewPager. instantiateItem inflates
 * img_browse_list, loads the URL into its photo_view with Glide and adds the page to the
 * container. It returns the layout itself as the page key, which isViewFromObject compares by
 * identity and destroyItem removes. Tapping a page opens ImageBrowseActivity with the tapped
 * position and the whole list.
 */
package com.galvabex.zhibojian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.ImageBrowseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {
    Context mContext;
    List<String> imgs;

    public MyViewPagerAdapter(Context context, List<String> imgs) {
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
        // Works only because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    //初始化position位置的界面，每次滑到新的位置会调用这个方法让适配器加载布局
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final String imgUrl = imgs.get(position);
        // Inflated with a null parent, so layout_* attributes on the XML root are ignored; the
        // cast assumes that root is a LinearLayout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.img_browse_list, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.photo_view);
        Glide.with(mContext).load(imgUrl).into(imageView);
        ((ViewPager) container).addView(layout);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ImageBrowseActivity.class);
                // position is final, so the listener keeps the page index from creation; tapping
                // page 2 sends 2.
                it.putExtra("position", position);
                // The cast needs the constructor's list to be an ArrayList; any other List type
                // throws ClassCastException on tap.
                it.putStringArrayListExtra("imgs", (ArrayList<String>) imgs);
                mContext.startActivity(it);
            }
        });
        return layout;
    }

}
