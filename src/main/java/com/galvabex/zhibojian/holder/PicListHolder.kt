/*
 * Binds one picture item in a list: the image is loaded from the bean's url, a selection marker is
 * shown only in edit mode, and a tap on the marker flips the bean's selected flag. The flag is
 * kept on the bean itself, so whoever holds the list can later read which items were chosen.
 */
package com.galvabex.zhibojian.holder

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.bean.PicListBean

class PicListHolder(parent: ViewGroup)
    : BaseViewHolder<PicListBean>(parent, R.layout.item_piclist) {
    val picListItem: SimpleDraweeView = itemView.findViewById(R.id.picListItem) //图片条目
    val picListSelIv: ImageView = itemView.findViewById(R.id.picListSelIv) //图片条目选中状态

    override fun setData(data: PicListBean) {
        super.setData(data)
        picListItem.setImageURI(data.url)
        if (data.isEdit.equals("1"))
            picListSelIv.visibility = View.VISIBLE
        else
            picListSelIv.visibility = View.GONE

        // Only the string "1" counts as selected; any other value shows the unselected icon.
        if (data.isSel.equals("1"))
            picListSelIv.setImageResource(R.mipmap.cart_sel)
        else
            picListSelIv.setImageResource(R.mipmap.cart_unsel)

        picListSelIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.e("asd", "------data.isSel:" + data.isSel)
                // The bean is changed in place and the icon is set directly, so the toggle shows
                // without an adapter refresh.
                if (data.isSel.equals("1")) {
                    data.isSel = "0"
                    picListSelIv.setImageResource(R.mipmap.cart_unsel)
                } else {
                    data.isSel = "1"
                    picListSelIv.setImageResource(R.mipmap.cart_sel)
                }

            }
        })
    }
}
