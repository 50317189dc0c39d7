/*
 * Binds one followed shop into a row of item_myfollowedshop and wires two actions. Tapping the row
 * hands ShopActivity and the shop_id to startMyActivityWithOneParm. Tapping the cancel text opens
 * a confirmation dialog, whose callback sends ApiMapper.addShopFollow with the user token and
 * shop_id. Only when that request reports success is the bean removed from the owning
 * MyFollowedShopAdapter and the list redrawn.
 */
package com.galvabex.zhibojian.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.ShopActivity
import com.galvabex.zhibojian.adapter.MyFollowedShopAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.MyFollowedShopBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showComfirmDialog
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class MyFollowedShopHolder(parent: ViewGroup):BaseViewHolder<MyFollowedShopBean.DataBean>(parent,R.layout.item_myfollowedshop) {
    val followedShopHead = itemView.findViewById<SimpleDraweeView>(R.id.followedShopHead)
    val followedShopName = itemView.findViewById<TextView>(R.id.followedShopName)
    val followedShopSale = itemView.findViewById<TextView>(R.id.followedShopSale)
    val followedShopCancel = itemView.findViewById<TextView>(R.id.followedShopCancel)
    override fun setData(data: MyFollowedShopBean.DataBean) {
        super.setData(data)
        // Visibility is set to VISIBLE on every bind, so a recycled row shows no matter what
        // visibility its view had before.
        itemView.visibility=(View.VISIBLE)
        followedShopHead.setImageURI(data.shop_url)
        followedShopName.text = data.shop_name
        followedShopSale.text = "近一个月销量：" + data.month_sales + " 件"

        //设置删除事件
        followedShopCancel.setOnClickListener {
            showComfirmDialog("是否取消关注",context,object:SingleSelectCallBack{
                // The selected string sel is never read, so any call to getSelect sends the
                // request.
                override fun getSelect(sel: String?) {
                    ApiMapper.addShopFollow(BaseApplication.getUserInfo(context).user_token,data.shop_id,object:OkGoStringCallBack<BaseBean>(context,BaseBean::class.java,true){
                        // ownerAdapter must be non-null and a MyFollowedShopAdapter, or the !! or
                        // the cast throws. remove(data) drops the first element equal to this
                        // bean, and then the whole list is refreshed rather than one position.
                        override fun onSuccess2Bean(bb: BaseBean) {
                            (ownerAdapter!! as MyFollowedShopAdapter).allData.remove(data)
                            (ownerAdapter!! as MyFollowedShopAdapter).notifyDataSetChanged()
                        }
                    })
                }
            })
        }

        //设置点击事件
        itemView.setOnClickListener {
            startMyActivityWithOneParm(context,ShopActivity::class.java,"shop_id",data.shop_id)
        }
    }
}
