/*
 * Binds one design entry into a card row. It switches between a filled card and an empty-state
 * layout, and between a loaded image and a fallback icon. The views are looked up once when the
 * holder is built, and setData writes to each of them on every bind, so a recycled row keeps
 * nothing from its previous entry. Taps on the more icon are not handled here; they are posted on
 * the default EventBus with the row's position.
 */
package com.galvabex.zhibojian.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.bean.DesignListBean
import com.galvabex.zhibojian.bean.EventBusDesignBean

import org.greenrobot.eventbus.EventBus

class DesignHolder(parent: ViewGroup) : BaseViewHolder<DesignListBean.DataBean.ItemImgListBean>(parent, R.layout.item_zhibojian) {
    val img: SimpleDraweeView = itemView.findViewById(R.id.img)
    val zhibojian_haveF: FrameLayout = itemView.findViewById(R.id.zhibojian_haveF)
    val zhibojian_noL: LinearLayout = itemView.findViewById(R.id.zhibojian_noL)
    val zhibojian_details: TextView = itemView.findViewById(R.id.zhibojian_details)
    val zhibojian_name: TextView = itemView.findViewById(R.id.zhibojian_name)
    val zhibojian_time: TextView = itemView.findViewById(R.id.zhibojian_time)
    val nothingIv: ImageView = itemView.findViewById(R.id.nothingIv)
    val zhibojian_more: ImageView = itemView.findViewById(R.id.zhibojian_more)
    val zhibojian_price: TextView = itemView.findViewById(R.id.zhibojian_price)
    val zhibojian_noT: TextView = itemView.findViewById(R.id.zhibojian_noT)

    override fun setData(data: DesignListBean.DataBean.ItemImgListBean) {
        super.setData(data)

        zhibojian_price.visibility = View.VISIBLE
        zhibojian_noT.text = "新建设计稿"

        // An id of "-1" marks a placeholder entry, so only the empty layout with the new-design
        // label shows. The fields below are still bound into the hidden card.
        if (data.item_img_id == "-1") {
            zhibojian_noL.visibility = View.VISIBLE
            zhibojian_haveF.visibility = View.GONE
        } else {
            zhibojian_haveF.visibility = View.VISIBLE
            zhibojian_noL.visibility = View.GONE
        }

        if (!data.item_img.isNullOrEmpty()) {
            img.visibility = View.VISIBLE
            img.setImageURI(data.item_img)
            nothingIv.visibility = View.GONE
        } else {
            img.visibility = View.GONE
            nothingIv.visibility = View.VISIBLE
        }

        // A null or empty value sets blank text rather than skipping the view, which would leave a
        // recycled row showing its old time or name.
        if (!data.createtime.isNullOrEmpty()) {
            zhibojian_time.text = data.createtime
        } else {
            zhibojian_time.text = ""
        }

        if (!data.item_img_name.isNullOrEmpty()) {
            zhibojian_name.text = data.item_img_name
        } else {
            zhibojian_name.text = ""
        }

        zhibojian_price.text = "¥" + data.item_img_price

        // adapterPosition is read when the icon is tapped, not at bind time, so the event carries
        // the row's current place in the list.
        zhibojian_more.setOnClickListener {
            EventBus.getDefault().post(EventBusDesignBean(adapterPosition))
        }
    }
}
