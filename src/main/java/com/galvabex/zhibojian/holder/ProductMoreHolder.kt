/*
 * Binds one product card: Glide loads the image, and the name, original price and member price are
 * shown as text. Tapping the card opens GoodsDetailsActivity with the product's good_id.
 */
package com.galvabex.zhibojian.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.GoodsDetailsActivity
import com.galvabex.zhibojian.bean.ProductMoreBean
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class ProductMoreHolder(parent: ViewGroup) : BaseViewHolder<ProductMoreBean.DataBean>(parent, R.layout.item_shangcheng) {
    val img: ImageView = itemView.findViewById(R.id.img)
    val tv1: TextView = itemView.findViewById(R.id.tv1)
    val tv3: TextView = itemView.findViewById(R.id.tv3)
    val tv4: TextView = itemView.findViewById(R.id.tv4)

    override fun setData(data: ProductMoreBean.DataBean) {
        super.setData(data)
        Glide.with(getContext()).load(data.product_img).into(img)
        tv1.text = data.product_name
        // The original price carries a text label while the member price shows only the currency
        // sign, so the two read differently on the card.
        tv3.text = "原价：¥" + data.product_price
        tv4.text = "¥" + data.product_vip_price
        // The listener is set again on every bind, so it captures the bean now shown and not one
        // from a recycled row.
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startMyActivityWithOneParm(getContext(), GoodsDetailsActivity::class.java,"good_id",data.good_id)
            }
        })
    }
}
