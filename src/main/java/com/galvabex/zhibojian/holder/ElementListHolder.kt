/*
 * Binds one goods entry into a row, showing its image, its name, its original price and its member
 * price, each price prefixed with ¥. Tapping the row opens the goods detail screen.
 */
package com.galvabex.zhibojian.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.GoodsDetailsActivity
import com.galvabex.zhibojian.bean.ElementGoodsBean
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class ElementListHolder(parent: ViewGroup) :
    BaseViewHolder<ElementGoodsBean.DataBean.GoodListBean>(parent, R.layout.item_element_good) {
    val img = itemView.findViewById<ImageView>(R.id.img)
    val tv1 = itemView.findViewById<TextView>(R.id.tv1)
    val tv3 = itemView.findViewById<TextView>(R.id.tv3)
    val tv4 = itemView.findViewById<TextView>(R.id.tv4)
    override fun setData(data: ElementGoodsBean.DataBean.GoodListBean) {
        super.setData(data)
        Glide.with(context).load(data.good_url).into(img)
        tv1.text = data.good_name
        tv3.text = "原价：¥" + data.good_price
        tv4.text = "¥" + data.good_vip_price
        // The click listener is replaced on every bind, so a recycled row opens the detail page
        // for its current good_id, passed under the name "good_id".
        itemView.setOnClickListener {
            context.startMyActivityWithOneParm(GoodsDetailsActivity::class.java,"good_id",data.good_id)
        }
    }
}
