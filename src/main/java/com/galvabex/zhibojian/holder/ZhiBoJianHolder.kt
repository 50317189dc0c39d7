/*
 * Binds one list item bean into a recycled row. A sentinel id chooses between a placeholder block
 * and a content block, and a missing image switches to a fallback icon. Name and time are filled
 * in, and the row's adapter position is posted on the default EventBus when the more icon is
 * tapped. The views are looked up once, when the holder is built, and setData sets every toggled
 * view on each call, so a reused row keeps no state from its earlier item.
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
import com.galvabex.zhibojian.bean.EventBusBFragmemtBean
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean

import org.greenrobot.eventbus.EventBus

class ZhiBoJianHolder(parent: ViewGroup) :
    BaseViewHolder<BFragmentItemListBean.DataBean>(parent, R.layout.item_zhibojian_fragment) {

    val img: SimpleDraweeView = itemView.findViewById(R.id.img)
    val zhibojian_name: TextView = itemView.findViewById(R.id.zhibojian_name)
    val zhibojian_time: TextView = itemView.findViewById(R.id.zhibojian_time)
    val nothingIv: ImageView = itemView.findViewById(R.id.nothingIv)
    val zhibojian_more: ImageView = itemView.findViewById(R.id.zhibojian_more)
    val zhibojian_haveF: FrameLayout = itemView.findViewById(R.id.zhibojian_haveF)
    val zhibojian_noL: LinearLayout = itemView.findViewById(R.id.zhibojian_noL)

    override fun setData(data: BFragmentItemListBean.DataBean) {
        super.setData(data)
        // An item_id of "-1" marks a placeholder entry and shows zhibojian_noL while hiding
        // zhibojian_haveF. Any other id, including null, shows the content frame. Both branches
        // set both views so a recycled row is always reset.
        if (data.item_id == "-1") {
            zhibojian_noL.visibility = View.VISIBLE
            zhibojian_haveF.visibility = View.GONE
        } else {
            zhibojian_haveF.visibility = View.VISIBLE
            zhibojian_noL.visibility = View.GONE
        }

        // A null or empty item_img hides the drawee and shows nothingIv. Otherwise the string is
        // passed to the drawee as the image URI.
        if (data.item_img.isNullOrEmpty()) {
            img.visibility = View.GONE
            nothingIv.visibility = View.VISIBLE
        } else {
            img.visibility = View.VISIBLE
            img.setImageURI(data.item_img)
            nothingIv.visibility = View.GONE
        }

        // A null or empty time or name is shown empty, so a recycled view keeps nothing of the
        // previous item's.
        if (!data.createtime.isNullOrEmpty()) {
            zhibojian_time.text = data.createtime
        } else {
            zhibojian_time.text = ""
        }

        if (!data.item_name.isNullOrEmpty()) {
            zhibojian_name.text = data.item_name
        } else {
            zhibojian_name.text = ""
        }

        // The listener is replaced on every bind. adapterPosition is read when the click happens,
        // not at bind time, so subscribers get the row's position at that moment and not the bean
        // itself.
        zhibojian_more.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(EventBusBFragmemtBean(adapterPosition))
        })
    }

}
