/*
 * Shows element beans in an EasyRecyclerView grid using imgedit_item_sticker cells. Each cell is
 * bound in the holder's setData. A tap is resolved by position through the adapter's own click
 * listener, so StirckerFragment receives the bean rather than the index.
 */
package com.belbevia.imageeditlibrary.editimage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Element grid of one subtype in a PicFragment: thumbnail and name; a tap puts the element on the
 * picture through the StirckerFragment.
 */
public class PicFragmentAdapter extends RecyclerArrayAdapter<ElementItemListBean.DataBean> {
    public PicFragmentAdapter(final StirckerFragment mStirckerFragment, boolean isLocal, String pid, Context context) {
        super(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem is read at tap time, so the bean follows the adapter's current contents.
                mStirckerFragment.selectElement(getItem(position));
            }
        });
    }

    @Override
    public BaseViewHolder<ElementItemListBean.DataBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ElementItemListBean.DataBean>(parent, R.layout.imgedit_item_sticker) {
            @Override
            public void setData(ElementItemListBean.DataBean data) {
                super.setData(data);
                ImageView img = itemView.findViewById(R.id.imgedit_item_img);
                TextView name = itemView.findViewById(R.id.imgedit_item_name);
                // The small image is preferred; element_img is used only when element_img_min is
                // null, not when it is empty.
                Glide.with(getContext()).load(data.element_img_min != null ? data.element_img_min : data.element_img).into(img);
                name.setText(data.element_name);
            }
        };
    }
}
