/*
 * Binds one tag chip that shows element_type_name. Its text color and background switch between
 * the selected and unselected resources according to isSel.
 */
package com.galvabex.zhibojian.holder

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean

class TagListHolder(parent: ViewGroup) : BaseViewHolder<ElementTypeListBean.DataBean>(parent, R.layout.item_tag_tv) {
    val item_tag_text: TextView = itemView.findViewById(R.id.item_tag_text)

    override fun setData(data: ElementTypeListBean.DataBean) {
        super.setData(data)
        item_tag_text.text = data.element_type_name
        // Both branches set both the color and the background, so a recycled chip never keeps the
        // previous tag's look.
        if (data.isSel){
            item_tag_text.setTextColor(ContextCompat.getColor(context,R.color.tagsel))
            item_tag_text.setBackgroundResource(R.drawable.tag_sel_bg)
        }else{
            item_tag_text.setTextColor(ContextCompat.getColor(context,R.color.tagunsel))
            item_tag_text.setBackgroundResource(R.drawable.tag_unsel_bg)
        }
    }
}
