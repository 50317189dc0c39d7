/*
 * Renders one order as a list row: a header with the order number and status, one nested block per
 * shop listing its goods, and action buttons chosen by order_status. setData first resets the
 * recycled row, then rebuilds the shop blocks through addView, then sets status labels and click
 * handlers. Pay opens ShouYinTaiActivity. Confirm receipt, cancel and delete call ApiMapper, and
 * on success they remove the bean from the owning OrderListAdapter's allData and refresh it.
 * Because of that cast, the row must be owned by an OrderListAdapter.
 */
package com.galvabex.zhibojian.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.ShopActivity
import com.galvabex.zhibojian.activity.ShouYinTaiActivity
import com.galvabex.zhibojian.adapter.OrderListAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.OrderListBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showComfirmDialog
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

class OrderListHolder(parent: ViewGroup) : BaseViewHolder<OrderListBean.DataBean>(parent, R.layout.item_myorder) {
    var layout: LayoutInflater = LayoutInflater.from(context)

    /**
     * These views are looked up once in init from item_myorder and kept for every later setData on
     * this recycled holder.
     */
    val tv1:TextView
    val tv2:TextView
    val delete_btn:TextView
    val toPay:TextView
    val lin:LinearLayout
    val orderBottomL:LinearLayout
    val myorderMail:TextView
    val myorderCount:TextView
    val myorderCreateTime:TextView
    val myorderTotalPrice:TextView
    val delIv:ImageView

    init {
        tv1 = itemView.findViewById(R.id.tv1)
        tv2 = itemView.findViewById(R.id.tv2)
        lin = itemView.findViewById(R.id.lin)
        delete_btn = itemView.findViewById(R.id.delete_btn)
        toPay = itemView.findViewById(R.id.toPay)
        orderBottomL = itemView.findViewById(R.id.orderBottomL)
        myorderMail = itemView.findViewById(R.id.myorderMail)
        myorderCount = itemView.findViewById(R.id.myorderCount)
        myorderCreateTime = itemView.findViewById(R.id.myorderCreateTime)
        myorderTotalPrice = itemView.findViewById(R.id.myorderTotalPrice)
        delIv = itemView.findViewById(R.id.delIv)
    }


    override fun setData(data: OrderListBean.DataBean) {
        toPay.setText("立即付款")
        tv1.setText("订单编号:" + data.order_number)
        tv2.setText("")
        myorderCount.setText("共" + data.all_good_sum + "件")
        myorderTotalPrice.setText("¥" + data.order_price)
        myorderMail.setText("")
        myorderCreateTime.setText("")
        orderBottomL.visibility = View.VISIBLE
        // Without clearing, each rebind would append this order's shop blocks after those of every
        // order the row showed before.
        lin.removeAllViews()
        addView(data)
        // Status "0" is the unpaid case. It is the only status that shows the cancel button and
        // keeps the pay button for payment.
        if(data.order_status == "0"){
            toPay.visibility = View.VISIBLE;
            toPay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent : Intent = Intent(context,ShouYinTaiActivity::class.java);
                    // The order number is passed as "out_trade_no" together with the price, so the
                    // checkout screen gets both from this row.
                    intent.putExtra("out_trade_no",data.order_number);
                    intent.putExtra("order_price",data.order_price);
                    context.startActivity(intent);
                }

            })
            delete_btn.visibility = View.VISIBLE
            delete_btn.text = "取消订单"
            tv2.text = "待付款"
            tv2.setTextColor(ContextCompat.getColor(context,R.color.btn_red))
        }else{
            toPay.visibility = View.GONE;
            // The pay listener is replaced by a no-op so a recycled row cannot keep an earlier
            // order's payment click.
            toPay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }

            })

            myorderMail.setText("已发送至：  " + data.user_mail)
            myorderCreateTime.setText("创建时间：  " + data.createtime)
            // INVISIBLE, unlike GONE, keeps the button's space in the layout while hiding it.
            delete_btn.visibility = View.INVISIBLE
            // Any status other than "1", "2" or "3" keeps the reset values: an empty status text,
            // a hidden pay button and a visible bottom bar.
            when(data.order_status){
                "1" -> {
                    tv2.text = "待发货"
                    tv2.setTextColor(ContextCompat.getColor(context,R.color.black))
                    orderBottomL.visibility = View.GONE;
                }
                "2" -> {
                    tv2.text = "待确认"
                    tv2.setTextColor(ContextCompat.getColor(context,R.color.black))
                    toPay.visibility = View.VISIBLE;
                    toPay.text = "确认收货"
                    toPay.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // On success this order's row is removed locally. The list is not
                            // fetched again.
                            ApiMapper.sureOrder(BaseApplication.getUserInfo(context).user_token, data.order_id, object :
                                OkGoStringCallBack<BaseBean>(context, BaseBean::class.java, false) {
                                // Removing the same bean instance from allData and calling
                                // notifyDataSetChanged redraws the list without this order.
                                override fun onSuccess2Bean(bean: BaseBean) {
                                    (ownerAdapter!! as OrderListAdapter).allData.remove(data);
                                    (ownerAdapter!! as OrderListAdapter).notifyDataSetChanged()
                                }
                            })
                        }

                    })
                }
                "3" -> {
                    tv2.text = "交易完成"
                    tv2.setTextColor(ContextCompat.getColor(context,R.color.black))
                    orderBottomL.visibility = View.GONE;
                }
            }

        }

        // This listener is attached for every status, but the button is visible only for status
        // "0", where its label is "取消订单". The success toast is built from the button's current
        // label.
        delete_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ApiMapper.delOrder(BaseApplication.getUserInfo(context).user_token, data.order_id, object :
                    OkGoStringCallBack<BaseBean>(context,BaseBean::class.java,false) {
                    override fun onSuccess2Bean(bean: BaseBean) {
                        Toast.makeText(context,delete_btn.text.toString() + "成功",Toast.LENGTH_SHORT).show()
                        (ownerAdapter!! as OrderListAdapter).allData.remove(data);
                        (ownerAdapter!! as OrderListAdapter).notifyDataSetChanged()
                    }
                });
            }
        })
        // Deleting from the icon first asks for confirmation. delOrder runs only when the dialog
        // calls getSelect, and the selected string is not used.
        delIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showComfirmDialog("是否确定删除订单？", context, object : SingleSelectCallBack {
                    override fun getSelect(s: String?) {
                        ApiMapper.delOrder(BaseApplication.getUserInfo(context).user_token, data.order_id, object :
                            OkGoStringCallBack<BaseBean>(context,BaseBean::class.java,false) {
                            override fun onSuccess2Bean(bean: BaseBean) {
                                Toast.makeText(context,delete_btn.text.toString() + "成功",Toast.LENGTH_SHORT).show()
                                (ownerAdapter!! as OrderListAdapter).allData.remove(data);
                                (ownerAdapter!! as OrderListAdapter).notifyDataSetChanged()
                            }
                        });
                    }

                })
            }
        })
    }



    /**
     * Builds one item_cart block per shop and one item_cart_item row per good inside that shop's
     * itemCartLin. For example, two shops with 3 and 1 goods give two shop blocks and four good
     * rows. Views are inflated with a null parent, so layout params on the XML root are not
     * applied.
     */
    fun addView(bean: OrderListBean.DataBean){
        for (shop in bean.shop_list){
            val view : View = (LayoutInflater.from(context).inflate(R.layout.item_cart,null));
            val itemCartToShop : LinearLayout = view.findViewById(R.id.itemCartToShop)
            val itemCartHead : SimpleDraweeView = view.findViewById(R.id.itemCartHead)
            val itemCartCompany : TextView = view.findViewById(R.id.itemCartCompany)
            val cartDel : ImageView = view.findViewById(R.id.cartDel)
            val itemCartLin : LinearLayout = view.findViewById(R.id.itemCartLin)

            val cartTempView : View = view.findViewById(R.id.cartTempView);
            val cartLine :View = view.findViewById(R.id.cartLine);
            val cartLine0 : View = view.findViewById(R.id.cartLine0);
            // The separators and spacer in the shared cart layout are forced visible for the order
            // view.
            cartLine0.visibility = View.VISIBLE;
            cartLine.visibility = View.VISIBLE;
            cartTempView.visibility = View.VISIBLE;

            // Tapping a shop header opens ShopActivity with that shop's shop_id.
            itemCartToShop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startMyActivityWithOneParm(context,ShopActivity::class.java,"shop_id",shop.shop_id)
                }
            })
            itemCartToShop.setBackgroundColor(ContextCompat.getColor(context,R.color.white))

            itemCartHead.setImageURI(shop.shop_url)
            itemCartCompany.setText(shop.shop_name);
            // The cart's delete control has no use in an order, so it is hidden. The same is done
            // for each good's select and delete icons.
            cartDel.visibility = View.GONE
            for (good in shop.good_list){
                val view : View = (LayoutInflater.from(context).inflate(R.layout.item_cart_item,null));
                val itemCartItemSel : ImageView = view.findViewById(R.id.itemCartItemSel)
                val itemCartItemImg : ImageView = view.findViewById(R.id.itemCartItemImg)
                val itemCartItemName : TextView = view.findViewById(R.id.itemCartItemName)
                val itemCartItemPrice : TextView = view.findViewById(R.id.itemCartItemPrice)
                val itemCartItemVipPrice : TextView = view.findViewById(R.id.itemCartItemVipPrice)
                val itemCartItemDel : ImageView = view.findViewById(R.id.itemCartItemDel)

                itemCartItemSel.visibility = View.GONE;
                Glide.with(context).load(good.good_url).into(itemCartItemImg);
                itemCartItemName.setText(good.good_name);
                itemCartItemPrice.setText("原价： ¥" + good.good_price);
                itemCartItemVipPrice.setText("¥" + good.good_vip_price);
                itemCartItemDel.visibility = View.GONE;
                itemCartLin.addView(view);
            }
            lin.addView(view);
        }
    }

}
