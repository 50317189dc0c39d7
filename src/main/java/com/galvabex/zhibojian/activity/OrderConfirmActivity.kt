/*
 * Shows the checkout screen for the cart goods chosen earlier, creates an order on the server and
 * hands payment to WeChat or Alipay. On start it reads the CartBean and VIP flag from the intent,
 * renders the selected goods per shop while summing regular and VIP prices, and requests the
 * default address; tapping the address area opens XuanDizhiActivity, whose result replaces
 * address_id. The checkout button sends address_id, the collected good ids as a JSON array,
 * payType and the remark; the returned order number goes to toWXPay or toAli, which each ask
 * payOrder for payment parameters. Alipay runs on a background thread and reports back through
 * mHandler, which opens MyOrderActivity on page 3 for success or page 1 otherwise.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.AddressListBean
import com.galvabex.zhibojian.bean.CartBean
import com.galvabex.zhibojian.bean.OrderInfoBean
import com.galvabex.zhibojian.bean.PayBean
import com.galvabex.zhibojian.bean.PayResult
import com.galvabex.zhibojian.bean.WxBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SPUtils
import com.galvabex.zhibojian.utils.formatFloat
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class OrderConfirmActivity : BaseActivity() {
    /**
     * Cart received under the "cartBean" extra; read once in startAction, and only entries with
     * good_select set are shown and ordered.
     */
    lateinit var myCartBean: CartBean
    /**
     * Created inside toWXPay and used later in the payOrder callback to send the PayReq, so it is
     * set before that callback can run.
     */
    lateinit var api: IWXAPI
    /**
     * "0" selects WeChat and "1" Alipay; WeChat is the starting choice until the user taps the
     * Alipay row.
     */
    var payType = "0"
    /**
     * Stays empty until the default address arrives or an address is picked, and is sent as-is to
     * addOrder.
     */
    var address_id = ""
    /**
     * Only the exact value "1" shows VIP pricing in setGoodInfo; anything else, including a
     * missing extra, shows full prices.
     */
    var isVip = ""
    /**
     * Only appended to, one good_id per selected entry in shop-then-good order; addOrder
     * serializes it with fastjson as a JSON array.
     */
    var goodIdlist: ArrayList<String> = arrayListOf()

    /**
     * myCartBean must be assigned before setGoodInfo reads it; the address request is
     * asynchronous, so its views fill in after the goods are drawn.
     */
    override fun startAction() {
        setTitleCenter("填写订单")
        showLeftBackButton()
        myCartBean = intent.getSerializableExtra("cartBean") as CartBean
        isVip = intent.getStringExtra("vip")
        getDefalutAddress()
        setGoodInfo()
        payTypeSet()

        // Each tap sends a new addOrder request built from the current address_id, goodIdlist and
        // payType.
        findViewById<TextView>(R.id.jiesuan_btn).setOnClickListener {
            addOrder()
        }
    }

    /**
     * The two rows act as a radio pair: tapping one marks its icon selected, clears the other and
     * sets payType, which addOrder reads at checkout time.
     */
    private fun payTypeSet() {
        findViewById<LinearLayout>(R.id.wechatSelLin).setOnClickListener {
            findViewById<ImageView>(R.id.wechatSel).setImageResource(R.mipmap.cart_sel)
            findViewById<ImageView>(R.id.alipaySel).setImageResource(R.mipmap.cart_unsel)
            payType = "0"
        }
        findViewById<LinearLayout>(R.id.alipaySelLin).setOnClickListener {
            findViewById<ImageView>(R.id.wechatSel).setImageResource(R.mipmap.cart_unsel)
            findViewById<ImageView>(R.id.alipaySel).setImageResource(R.mipmap.cart_sel)
            payType = "1"
        }
    }

    /**
     * Builds one item_cart row per shop that has a selected good and nests one item_cart_item per
     * selected good, summing both prices along the way. Example: selected goods priced "100"/"80"
     * and "90"/"70" give totalPrice 190, vipPrice 150 and cutPrice 40.
     */
    private fun setGoodInfo() {
        var totalPrice = 0f
        var vipPrice = 0f
        var totalCount = 0

        // Only the goods selected in the cart (good_select) are listed and ordered.
        for (bean in myCartBean.data.filter { shop -> shop.good_list.any { it.good_select } }) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_cart, null)
            val shopL = view.findViewById<LinearLayout>(R.id.itemCartToShop)
            val headImg = view.findViewById<SimpleDraweeView>(R.id.itemCartHead)
            val shopTv = view.findViewById<TextView>(R.id.itemCartCompany)
            val delImg = view.findViewById<ImageView>(R.id.cartDel)
            val itemL = view.findViewById<LinearLayout>(R.id.itemCartLin)
            val bottomLine = view.findViewById<View>(R.id.cartLine)
            shopL.setOnClickListener {
                startMyActivityWithOneParm(
                    this@OrderConfirmActivity,
                    ShopActivity::class.java,
                    "shop_id",
                    bean.shop_id
                )
            }
            // The divider, delete and selection controls from the cart layouts are hidden, so
            // goods cannot be removed or deselected on this screen.
            bottomLine.visibility = View.GONE

            shopL.setBackgroundResource(R.color.white)
            headImg.setImageURI(bean.shop_url)
            shopTv.text = bean.shop_name
            delImg.visibility = View.GONE


            // Counts selected list entries per shop, not item quantities.
            totalCount += bean.good_list.count { it.good_select }

            for (goodBean in bean.good_list.filter { it.good_select }) {

                // Collected here so the ordered ids match exactly the goods drawn on screen.
                goodIdlist.add(goodBean.good_id)

                val itemView =
                    LayoutInflater.from(this@OrderConfirmActivity).inflate(R.layout.item_cart_item, null)
                val selImg = itemView.findViewById<ImageView>(R.id.itemCartItemSel)
                val imgImg = itemView.findViewById<ImageView>(R.id.itemCartItemImg)
                val titleTv = itemView.findViewById<TextView>(R.id.itemCartItemName)
                val priceTv = itemView.findViewById<TextView>(R.id.itemCartItemPrice)
                val vipPriceTv = itemView.findViewById<TextView>(R.id.itemCartItemVipPrice)
                val itemDelImg = itemView.findViewById<ImageView>(R.id.itemCartItemDel)
                val tempV = itemView.findViewById<View>(R.id.tempV)


                selImg.visibility = View.GONE
                tempV.visibility = View.VISIBLE

                Glide.with(this@OrderConfirmActivity).load(goodBean.good_url).into(imgImg)
                titleTv.text = goodBean.good_name
                priceTv.text = "原价： ¥" + goodBean.good_price
                vipPriceTv.text = "¥" + goodBean.good_vip_price
                itemDelImg.visibility = View.GONE

                // Unparseable prices are skipped
                try {
                    totalPrice += goodBean.good_price.toFloat()
                } catch (e: java.lang.Exception) {
                }
                // Each price is parsed on its own, so one failing does not drop the other from its
                // sum.
                try {
                    vipPrice += goodBean.good_vip_price.toFloat()
                } catch (e: java.lang.Exception) {
                }

                itemL.addView(itemView)
            }
            findViewById<LinearLayout>(R.id.orderConfirmLin).addView(view)
        }
        // Shown in both modes: VIP users see it as their discount, others as what VIP would save.
        val cutPrice = totalPrice-vipPrice

        findViewById<TextView>(R.id.orderCount).text = "${totalCount}件"
        // Local helpers capture the three sums; countVip shows vipPrice as the amount to pay,
        // countUnVip shows totalPrice, and both show cutPrice.
        fun countVip(){
            findViewById<TextView>(R.id.vipRecount).text = "VIP减免  -¥${cutPrice.formatFloat()}"
            findViewById<TextView>(R.id.orderNeedPay).text = "¥${vipPrice.formatFloat()}"
            findViewById<TextView>(R.id.orderConfirmPrice).text = "合计：${vipPrice.formatFloat()}"
        }
        fun countUnVip(){
            findViewById<TextView>(R.id.vipRecount).text = "成为VIP可减免  -¥${cutPrice.formatFloat()}"
            findViewById<TextView>(R.id.orderNeedPay).text = "¥${totalPrice.formatFloat()}"
            findViewById<TextView>(R.id.orderConfirmPrice).text = "合计：${totalPrice.formatFloat()}"
        }

        if (isVip=="1")countVip() else countUnVip()
    }

    /**
     * Shows whichever address has is_default "1"; with none, the empty-address block stays as laid
     * out and address_id stays empty, and if several match, the last one overwrites the views and
     * address_id.
     */
    private fun getDefalutAddress() {
        val token = BaseApplication.getUserInfo(this).user_token

        ApiMapper.getMyAddressList(token, object : OkGoStringCallBack<AddressListBean>(this, AddressListBean::class.java) {
            override fun onSuccess2Bean(bean: AddressListBean) {
                for (bean in bean.data) {
                    if (bean.is_default == "1") {
                        findViewById<LinearLayout>(R.id.nodizhi_lin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.dizhi_lin).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.dizhi_name).text = "收货人：" + bean.name
                        findViewById<TextView>(R.id.dizhi_tel).text = bean.tel
                        findViewById<TextView>(R.id.dizhi_tv).text = bean.address_info
                        findViewById<TextView>(R.id.youxiang_tv).text = "邮箱：" + bean.mail
                        address_id = bean.address_id
                    }
                }
                // Click handlers on the address blocks are attached only once the list request
                // succeeds.
                setAddress()

            }
        })
    }

    /**
     * Both the filled and the empty address blocks open XuanDizhiActivity with request code 222.
     */
    private fun setAddress() {
        findViewById<LinearLayout>(R.id.dizhi_lin).setOnClickListener {
            val intent = Intent(this@OrderConfirmActivity, XuanDizhiActivity::class.java)
            startActivityForResult(intent, 222)
        }
        findViewById<LinearLayout>(R.id.nodizhi_lin).setOnClickListener {
            val intent = Intent(this@OrderConfirmActivity, XuanDizhiActivity::class.java)
            startActivityForResult(intent, 222)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_inputorder
    }


    /**
     * Branches on resultCode 2, not on requestCode 222; any other result leaves the shown address
     * and address_id unchanged. The returned intent carries name, tel, address, mail and id
     * extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            2 -> {
                findViewById<LinearLayout>(R.id.nodizhi_lin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dizhi_lin).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dizhi_name).text = "收货人：" + data!!.getStringExtra("name")
                findViewById<TextView>(R.id.dizhi_tel).text = data.getStringExtra("tel")
                findViewById<TextView>(R.id.dizhi_tv).text = data.getStringExtra("address")
                findViewById<TextView>(R.id.youxiang_tv).text = "邮箱：" + data.getStringExtra("mail")

                // The next addOrder call uses the picked address instead of the default.
                address_id = data.getStringExtra("id")
            }
        }
    }

    /**
     * Creates the order from the selected good ids, chosen address, pay type and remark; only on
     * success does payment start.
     */
    private fun addOrder() {
        val token = BaseApplication.getUserInfo(this).user_token
        val payType = this.payType
        ApiMapper.addOrder(
            token,
            address_id,
            JSON.toJSONString(goodIdlist),
            payType,
            findViewById<EditText>(R.id.orderRemark).text.toString(),
            object : OkGoStringCallBack<OrderInfoBean>(this, OrderInfoBean::class.java, false) {
                override fun onSuccess2Bean(bean: OrderInfoBean) {
                    // The order is paid through the method it was created with, even if the user
                    // switches method before the response arrives.
                    if (payType == "0") {
                        toWXPay(bean.data.order_number)
                    } else {
                        toAli(bean.data.order_number)
                    }
                }
            })
    }

    /**
     * Registers the WeChat API, then asks the server for WeChat payment parameters with pay type
     * "0" for the given order number.
     */
    private fun toWXPay(out_trade_no:String){
        Log.e("asd","toWXPay" + SPUtils.jumpType.toString())
        api = WXAPIFactory.createWXAPI(
            this@OrderConfirmActivity, "YOUR_WECHAT_APP_ID"
        )
        api.registerApp("YOUR_WECHAT_APP_ID")
        val token = BaseApplication.getUserInfo(this@OrderConfirmActivity).user_token
        ApiMapper.payOrder(
            token,
            out_trade_no,
            "0",
            object : OkGoStringCallBack<WxBean>(this@OrderConfirmActivity, WxBean::class.java, false) {

                override fun onSuccess2Bean(bean: WxBean) {
                    // When the server reports the order already paid, WeChat is skipped and the
                    // orders list opens on page 3.
                    if (bean.data.is_pay == "1") {
                        val intent = Intent(this@OrderConfirmActivity, MyOrderActivity::class.java)
                        intent.putExtra("page", 3)
                        startActivity(intent)
                        finish()
                    } else {
                        // The PayReq is filled from the server's orderstring fields; timestamp
                        // arrives as a non-string and is converted for the request.
                        val request = PayReq()
                        request.appId = bean.data.orderstring.appid
                        request.partnerId = bean.data.orderstring.partnerid
                        request.prepayId = bean.data.orderstring.prepayid
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr = bean.data.orderstring.noncestr
                        request.timeStamp = bean.data.orderstring.timestamp.toString()
                        request.sign = bean.data.orderstring.sign
                        api.sendReq(request)
                        // The shared SPUtils.jumpType is set to "1" before finishing, since the
                        // WeChat payment outcome is not received by this activity.
                        SPUtils.jumpType = "1"
                        Log.e("asd","SPUtils.jumpType:"+SPUtils.jumpType.toString())
                        finish()
                    }
                }
            }
        )
    }

    /**
     * Same flow as toWXPay with pay type "1"; here orderstring is one string passed whole to the
     * Alipay PayTask.
     */
    private fun toAli(out_trade_no:String){
        val token = BaseApplication.getUserInfo(this@OrderConfirmActivity).user_token
        ApiMapper.payOrder(
            token,
            out_trade_no,
            "1",
            object : OkGoStringCallBack<PayBean>(this@OrderConfirmActivity, PayBean::class.java, false) {
                override fun onSuccess2Bean(bean: PayBean) {

                    if (bean.data.is_pay == "1") {
                        Toast.makeText(this@OrderConfirmActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@OrderConfirmActivity, MyOrderActivity::class.java)
                        intent.putExtra("page", 3)
                        startActivity(intent)
                        finish()
                    } else {
                        // payV2 is called on a new thread and its result map is posted to mHandler
                        // instead of touching views from that thread.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@OrderConfirmActivity)
                            val result = alipay.payV2(bean.data.orderstring, true)
                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }

                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
            }
        )
    }

    /**
     * Tags the Alipay result message; mHandler ignores messages with any other what.
     */
    val SDK_PAY_FLAG = 1001


    /**
     * Built with no Looper argument, so it binds to the thread constructing the activity, the main
     * thread, and handleMessage can update views and start activities.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus

                    // Only status "9000" counts as success and opens orders on page 3; every other
                    // status shows the failure toast and opens page 1.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(
                            this@OrderConfirmActivity, "支付成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        val intent = Intent(this@OrderConfirmActivity, MyOrderActivity::class.java)
                        intent.putExtra("page", 3)
                        startActivity(intent)
                        finish()

                    } else {
                        Toast.makeText(
                            this@OrderConfirmActivity, "支付失败",
                            Toast.LENGTH_SHORT
                        ).show()
                        val intent = Intent(this@OrderConfirmActivity, MyOrderActivity::class.java)
                        intent.putExtra("page", 1)
                        startActivity(intent)
                        finish()
                    }
                }
                else -> {
                }
            }
        }
    }
}
