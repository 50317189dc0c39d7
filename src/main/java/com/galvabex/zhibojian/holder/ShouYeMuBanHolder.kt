/*
 * Binds a template item that shows only a picture: the holder inflates item_muban and passes the
 * bean's template_img_new_min address to a Fresco view, which loads it.
 */
package com.galvabex.zhibojian.holder

import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.bean.MuBanBean

class ShouYeMuBanHolder(parent: ViewGroup) : BaseViewHolder<MuBanBean.DataBean>(parent, R.layout.item_muban) {
    val item_muban_sdv: SimpleDraweeView = itemView.findViewById(R.id.item_muban_sdv) //图片
    override fun setData(data: MuBanBean.DataBean) {
        super.setData(data)
        item_muban_sdv.setImageURI(data.template_img_new_min)
    }
}
