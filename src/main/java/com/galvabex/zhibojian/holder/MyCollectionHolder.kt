/*
 * Binds one MyCollectionBean.DataBean into a product row inflated from item_shangcheng. Glide
 * loads the item's image, and the name and two prices fill the text views. A tap on the row hands
 * GoodsDetailsActivity and the item's good_id to startMyActivityWithOneParm.
 */
package com.galvabex.zhibojian.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.GoodsDetailsActivity
import com.galvabex.zhibojian.bean.MyCollectionBean
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class MyCollectionHolder(parent: ViewGroup):BaseViewHolder<MyCollectionBean.DataBean>(parent,R.layout.item_shangcheng) {
    val img = itemView.findViewById<ImageView>(R.id.img)
    val tv1 = itemView.findViewById<TextView>(R.id.tv1)
    val tv3 = itemView.findViewById<TextView>(R.id.tv3)
    val tv4 = itemView.findViewById<TextView>(R.id.tv4)
    override fun setData(data: MyCollectionBean.DataBean) {
        super.setData(data)
        Glide.with(context).load(data.good_url).into(img)
        tv1.text = data.good_name
        // Prices are joined as they stand, so a good_price of 99 shows as 原价：¥99 and a
        // good_vip_price of 80 shows as ¥80.
        tv3.text = "原价：¥" + data.good_price
        tv4.text ="¥"+ data.good_vip_price

        //商品详情
        itemView.setOnClickListener {
            startMyActivityWithOneParm(context, GoodsDetailsActivity::class.java, "good_id", data.good_id)
        }
    }
}
