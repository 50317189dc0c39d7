/*
 * Binds one teaching item: a Fresco view loads the cover image, and the name and two prices are
 * filled in. Tapping the row opens TeachDetailsActivity with the item's teach_id under the key
 * teachId.
 */
package com.galvabex.zhibojian.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.TeachDetailsActivity
import com.galvabex.zhibojian.bean.TeachBean
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

/**
 * 首页-应用教学
 */
class ShouYeJiaoXueHolder(parent: ViewGroup) : BaseViewHolder<TeachBean.DataBean>(parent, R.layout.item_jiaoxue) {
    val img: SimpleDraweeView = itemView.findViewById(R.id.img)
    val tv1: TextView = itemView.findViewById(R.id.tv1)
    val tv3: TextView = itemView.findViewById(R.id.tv3)
    val tv4: TextView = itemView.findViewById(R.id.tv4)

    override fun setData(data: TeachBean.DataBean) {
        super.setData(data)
        img.setImageURI(data.teach_img)
        tv1.text = data.teach_name
        // The original price is labelled, while the member price below it shows only the currency
        // sign.
        tv3.text = "原价：¥" + data.teach_price
        tv4.text = "¥" + data.teach_vip_price
        // Rebinding replaces the listener, so a recycled row opens the item it now shows.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startMyActivityWithOneParm(context, TeachDetailsActivity::class.java, "teachId", data.teach_id)
            }
        })
    }


}
