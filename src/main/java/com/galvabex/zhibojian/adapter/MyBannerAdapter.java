/*
 * Feeds banner entries into a banner carousel. onCreateHolder builds one bare, full-size ImageView
 * per page. onBindView loads the entry's banner_url into that view with Glide. It also sets a
 * click that opens WebViewVideoActivity with the entry's banner_name and banner_web_url. Holders
 * keep nothing but the ImageView, so each bind replaces both the image and the click listener.
 */
package com.galvabex.zhibojian.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvabex.zhibojian.activity.WebViewVideoActivity;
import com.galvabex.zhibojian.base.BaseApplication;
import com.galvabex.zhibojian.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Describe:轮播
 */
public class MyBannerAdapter extends BannerAdapter<BannerBean.DataBean, MyBannerAdapter.BannerViewHolder> {

    public MyBannerAdapter(List<BannerBean.DataBean> mDatas) {
        //设置数据
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is built in code, not inflated, so the holder's itemView and imageView are one
        // object.
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales the whole image into the page and keeps its aspect ratio, leaving bars
        // instead of cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean.DataBean data, int position, int size) {
        // Passing holder.itemView ties the Glide request to that view's lifecycle.
        Glide.with(holder.itemView)
                .load(data.banner_url)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context instead of the view's, which is why the next line
                // sets FLAG_ACTIVITY_NEW_TASK: starting an activity from a non-activity context
                // needs it.
                Intent it = new Intent(BaseApplication.mcontext, WebViewVideoActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra keys "title" and "url" carry the entry's name and web link; renaming
                // them here breaks any reader that uses these keys.
                it.putExtra("title", data.banner_name);
                it.putExtra("url", data.banner_web_url);
                BaseApplication.mcontext.startActivity(it);
            }
        });
    }

    //自定义的viewholder
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            // Keeps a typed reference to the same view passed to super, so binds need no cast of
            // itemView.
            this.imageView = view;
        }
    }
}
