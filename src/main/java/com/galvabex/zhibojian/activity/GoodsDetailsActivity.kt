/*
 * Shows one good fetched by its id and wires its actions from that same answer. The shop row opens
 * the shop screen. The collect and cart buttons post to the server and then relabel from the flags
 * held in the shared data object. A good with a Taobao id gets an extra button. showFlags turns
 * is_collect and is_car into labels; it runs once after loading and again in each success
 * callback, after the flag is changed.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.bumptech.glide.Glide
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.GoodInfoBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import kotlinx.android.synthetic.main.activity_goodsdetails.*

/**
 * One good (extra "good_id"): picture, name, prices, its html and its shop (tap opens ShopActivity);
 * collect (a toggle) and add-to-cart, labelled from is_collect / is_car; a good with a Taobao id is
 * also bought on Taobao, as in CartActivity.
 */
class GoodsDetailsActivity : BaseActivity() {
    var goodId = ""

    override fun setLayoutId() = R.layout.activity_goodsdetails

    override fun startAction() {
        setTitleCenter("商品详情")
        showLeftBackButton()
        // Without the extra the id is empty and is still requested.
        goodId = intent.getStringExtra("good_id") ?: ""
        getGoodInfo()
    }

    private fun getGoodInfo() {
        ApiMapper.getGoodInfo(BaseApplication.getUserInfo(this).user_token, goodId, object : OkGoStringCallBack<GoodInfoBean>(this, GoodInfoBean::class.java, false) {
            override fun onSuccess2Bean(bean: GoodInfoBean) {
                val data = bean.data
                Glide.with(this@GoodsDetailsActivity).load(data.good_url).into(good_img)
                good_name.text = data.good_name
                good_price.text = "原价：¥" + data.good_price
                good_vip_price.text = "¥" + data.good_vip_price
                // The html is loaded as data with about:blank as its base, so relative links in it
                // have no site to resolve against.
                good_html.loadDataWithBaseURL("about:blank", data.good_html, "text/html", "utf-8", null)
                good_shop_head.setImageURI(data.shop_info.shop_img)
                good_shop_name.text = data.shop_info.shop_name
                // The listener captures this answer's data, so it opens the shop loaded here.
                good_shop.setOnClickListener {
                    startMyActivityWithOneParm(this@GoodsDetailsActivity, ShopActivity::class.java, "shop_id", data.shop_info.shop_id)
                }
                showFlags(data)
                // Both calls flip the flag only on success, so the label shows the server's state.
                good_collect.setOnClickListener {
                    ApiMapper.addGoodCollect(BaseApplication.getUserInfo(this@GoodsDetailsActivity).user_token, goodId, object : OkGoStringCallBack<BaseBean>(this@GoodsDetailsActivity, BaseBean::class.java, true) {
                        override fun onSuccess2Bean(bb: BaseBean) {
                            // Toggle rule: "1" becomes "0", and any other value becomes "1".
                            data.is_collect = if (data.is_collect == "1") "0" else "1"
                            showFlags(data)
                        }
                    })
                }
                good_car.setOnClickListener {
                    ApiMapper.addGoodCar(BaseApplication.getUserInfo(this@GoodsDetailsActivity).user_token, goodId, object : OkGoStringCallBack<BaseBean>(this@GoodsDetailsActivity, BaseBean::class.java, true) {
                        override fun onSuccess2Bean(bb: BaseBean) {
                            // Adding to the cart only ever sets the flag; a second tap posts again
                            // and the flag stays "1".
                            data.is_car = "1"
                            showFlags(data)
                        }
                    })
                }
                // Shown only for a non-null, non-empty Taobao id; otherwise the button keeps the
                // visibility set by its layout.
                if (data.taobao_good_id != null && data.taobao_good_id.length != 0) {
                    good_taobao.visibility = View.VISIBLE
                    good_taobao.setOnClickListener {
                        ApiMapper.addGoodGoTaoBao(BaseApplication.getUserInfo(this@GoodsDetailsActivity).user_token, goodId, object : OkGoStringCallBack<BaseBean>(this@GoodsDetailsActivity, BaseBean::class.java, false) {
                            override fun onSuccess2Bean(bb: BaseBean) {
                            }
                        })
                        // The Taobao page is opened in the same click, not in the record call's
                        // callback, so it does not wait for that answer.
                        val intent = Intent()
                        intent.action = "Android.intent.action.VIEW"
                        intent.data = Uri.parse("https://item.taobao.com/item.htm?id=" + data.taobao_good_id)
                        // The intent names the Taobao app's detail activity explicitly, so it
                        // targets that app rather than a chooser.
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity")
                        startActivity(intent)
                    }
                }
            }
        })
    }

    // Each label shows its "done" text only when its flag is exactly "1".
    private fun showFlags(data: GoodInfoBean.DataBean) {
        good_collect.text = if (data.is_collect == "1") "已收藏" else "收藏"
        good_car.text = if (data.is_car == "1") "已加入购物车" else "加入购物车"
    }
}
