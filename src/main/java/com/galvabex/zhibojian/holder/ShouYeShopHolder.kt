/*
 * Binds a picture item with no text or click handling: the holder inflates item_tuce and passes
 * the bean's picture_img address to a Fresco view, which loads it.
 */
package com.galvabex.zhibojian.holder

import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.bean.PicDataBean

class ShouYeShopHolder (parent: ViewGroup): BaseViewHolder<PicDataBean.DataBean>(parent, R.layout.item_tuce){
    val item_tuce_sdv: SimpleDraweeView = itemView.findViewById(R.id.item_tuce_sdv) //图片
    override fun setData(data: PicDataBean.DataBean) {
        super.setData(data)
        item_tuce_sdv.setImageURI(data.picture_img)
    }
}
