/*
 * Shows template beans in an EasyRecyclerView grid, with the same imgedit_item_sticker cell as the
 * element grids. Cells are bound in the holder's setData, and a tap resolves the bean by position
 * and passes it to StirckerFragment.selectTemplate.
 */
package com.belbevia.imageeditlibrary.editimage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.belbevia.imageeditlibrary.editimage.model.TempleteEditBean;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Template grid of the template tab (pid "-9") in a PicFragment: thumbnail and price; a tap puts
 * the template's stickers on the picture through the StirckerFragment.
 */
public class PicFragmentStrickerAdapter extends RecyclerArrayAdapter<TempleteEditBean.DataBean> {
    public PicFragmentStrickerAdapter(Context context, final StirckerFragment mStirckerFragment) {
        super(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mStirckerFragment.selectTemplate(getItem(position));
            }
        });
    }

    @Override
    public BaseViewHolder<TempleteEditBean.DataBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TempleteEditBean.DataBean>(parent, R.layout.imgedit_item_sticker) {
            @Override
            public void setData(TempleteEditBean.DataBean data) {
                super.setData(data);
                ImageView img = itemView.findViewById(R.id.imgedit_item_img);
                TextView name = itemView.findViewById(R.id.imgedit_item_name);
                // Only template_img_new_min is loaded, with no fallback to a larger image.
                Glide.with(getContext()).load(data.template_img_new_min).into(img);
                // The price takes the name slot of the shared cell layout.
                name.setText(data.template_price);
            }
        };
    }
}
