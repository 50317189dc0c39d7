/*
 * Shows a VIP purchase screen: it loads the user's membership status and the list of VIP plans
 * from the server, lets the user pick a plan and a payment channel, then creates an order and
 * hands it to WeChat Pay or Alipay. The selected plan and channel live in the mutable fields
 * vipId, vipSum and payType; click listeners write them and payVIPOrder reads them. Payment is a
 * chain of callbacks. addVIPOrder returns an order number, payVIPOrder on the server returns
 * channel-specific signing data, and the client SDK is invoked with that data. Alipay's blocking
 * call runs on a worker thread and reports back through mHandler on the main thread.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.bean.PayBean
import com.galvabex.zhibojian.bean.PayResult
import com.galvabex.zhibojian.bean.VipBuyBean
import com.galvabex.zhibojian.bean.VipOrderInfoBean
import com.galvabex.zhibojian.bean.WxBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.startMyActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_vipbuy.*

class VipBuyActivity : BaseActivity() {
    // Holds the clickable container of every plan row inflated by getVipList, so resetAllView can
    // grey out all rows before one is highlighted.
    var vipListView=ArrayList<View>()
    // Day count of the selected plan, written together with vipId whenever a plan is chosen.
    var vipSum=""
    // Id of the selected plan sent with the order request; it stays empty until the plan list
    // arrives and the last plan is preselected.
    var vipId=""
    // "0" means WeChat Pay and "1" means Alipay, both in payTypeSet's listeners and in
    // payVIPOrder's routing.
    var payType="0"
    override fun startAction() {
        setTitleCenter("购买会员")
        showLeftBackButton()
        setRightText("会员权益")
        findViewById<TextView>(R.id.right_text)
            .setOnClickListener{
                startActivity(Intent(BaseApplication.mcontext, HuiYuanQuanYiActivity::class.java))
            }
        findViewById<TextView>(R.id.kefu).setOnClickListener{
            startMyActivity(KeFuActivity::class.java)
        }
        // The two loads are independent and fill separate views, so their responses may arrive in
        // either order.
        getVipInfo()
        getVipList()
        payTypeSet()
        findViewById<TextView>(R.id.toPay).setOnClickListener{
            // Uses whatever vipId and payType hold at the moment of the tap.
            payVIPOrder()
        }
    }

    private fun payVIPOrder() {
        // payType is read only when the order response arrives, so switching channels while the
        // request is pending still changes the route.
        ApiMapper.addVIPOrder(BaseApplication.getUserInfo(this).user_token,vipId,object :  OkGoStringCallBack<VipOrderInfoBean>(this,VipOrderInfoBean::class.java,false){
            override fun onSuccess2Bean(bean: VipOrderInfoBean) {
                if(payType=="0")toWXPay(bean.data.user_vip_order_number) else toAli(bean.data.user_vip_order_number)
            }
        })
    }
    // Assigned in toWXPay before the server request starts, so the success callback that calls
    // sendReq always sees it set.
    lateinit var api: IWXAPI
    private fun toWXPay(out_trade_no:String)
    {
        //初始化微信api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")

        //注册appid
        api.registerApp("YOUR_WECHAT_APP_ID")
        // Channel code "0" asks the server for WeChat prepay parameters for this order number.
        ApiMapper.payVIPOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"0",object : OkGoStringCallBack<WxBean>(this,WxBean::class.java,false){
            override fun onSuccess2Bean(bean: WxBean) {
                val req = PayReq()
                req.appId = bean.data.orderstring.appid
                req.partnerId = bean.data.orderstring.partnerid
                req.prepayId = bean.data.orderstring.prepayid
                // The package value is the fixed literal that WeChat's app payment request
                // expects, and the timestamp is converted because PayReq holds strings.
                req.packageValue = "Sign=WXPay"
                req.nonceStr = bean.data.orderstring.noncestr
                req.timeStamp = bean.data.orderstring.timestamp.toString()
                req.sign = bean.data.orderstring.sign
                api.sendReq(req)
                // The activity closes right after handing off to WeChat, so the payment outcome is
                // not awaited on this screen.
                finish()
            }
        })

    }
    private fun toAli(out_trade_no:String)
    {
        // Channel code "1" asks the server for a signed Alipay order string.
        ApiMapper.payVIPOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"1",object :
            OkGoStringCallBack<PayBean>(this,PayBean::class.java,false){
            override fun onSuccess2Bean(bean: PayBean) {
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread
                // and posts its result map to mHandler, not touching views directly.
                val payRunnable =
                    Runnable {
                        val alipay  = PayTask(this@VipBuyActivity)
                        val result:Map<String,String>  = alipay.payV2(bean.data.orderstring,true)

                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }

                val payThread = Thread(payRunnable)
                payThread.start()
            }
        })
    }

    // Tags Alipay result messages so handleMessage can tell them apart from any other message.
    val SDK_PAY_FLAG = 1001
    // Created while the activity is constructed on the main thread, so handleMessage runs there
    // and may show toasts and call finish.
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast is unchecked; only toAli posts messages with SDK_PAY_FLAG, and it
                    // always attaches the payV2 result map.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@VipBuyActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // On failure the screen stays open, so the user can pick again and retry.
                        Toast.makeText(this@VipBuyActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }
    }
    // Makes the two rows act as a radio pair: each tap swaps both icons and overwrites payType.
    private fun payTypeSet()
    {
        wechatSelLin.setOnClickListener{
            wechatSel.setImageResource(R.mipmap.cart_sel)
            alipaySel.setImageResource(R.mipmap.cart_unsel)
            payType="0"
        }
        alipaySelLin.setOnClickListener{
            wechatSel.setImageResource(R.mipmap.cart_unsel)
            alipaySel.setImageResource(R.mipmap.cart_sel)
            payType="1"
        }
    }

    private fun getVipInfo()
    {
        ApiMapper.getMyInfo(BaseApplication.getUserInfo(this).user_token,object : OkGoStringCallBack<MyInfoBean>(this,MyInfoBean::class.java,false){
            override fun onSuccess2Bean(bean: MyInfoBean) {
                // Any value other than "1", including null, is treated as a non-member, and the
                // expiry and savings lines are hidden.
                if(bean.data.user_is_vip!="1") {
                    vipType.text="普通用户"
                    vipEnd.visibility= View.GONE
                    vipSave.visibility= View.GONE
                }else
                {
                    vipType.text="VIP会员"
                    vipEnd.text="到期日："+bean.data.vip_endtime
                    vipSave.text="会员已累计为您节省：¥"+bean.data.vip_free_price
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vipbuy
    }
    // Inflates one row per plan into vipLin. Top plans show the badge, discount and top price
    // block and hide the normal price; other plans do the reverse.
    private fun getVipList()
    {
        ApiMapper.getVIPList(BaseApplication.getUserInfo(this).user_token,object : OkGoStringCallBack<VipBuyBean>(this,VipBuyBean::class.java,false){
            override fun onSuccess2Bean(bean: VipBuyBean) {
                bean.data.forEachIndexed{i,it->
                    var itemView=LayoutInflater.from(context).inflate(R.layout.item_vip,null)
                    val itemVipIsTopIv=itemView.findViewById<ImageView>(R.id.itemVipIsTopIv)
                    val itemVipIsTopDisIv=itemView.findViewById<ImageView>(R.id.itemVipIsTopDisIv)
                    val itemVipDiscount=itemView.findViewById<TextView>(R.id.itemVipDiscount)
                    val itemVipTitle=itemView.findViewById<TextView>(R.id.itemVipTitle)
                    val itemVipTips=itemView.findViewById<TextView>(R.id.itemVipTips)
                    val itemVipVipPrice=itemView.findViewById<TextView>(R.id.itemVipVipPrice)
                    val itemVipPrice=itemView.findViewById<TextView>(R.id.itemVipPrice)
                    val itemVipTopLin=itemView.findViewById<LinearLayout>(R.id.itemVipTopLin)
                    val itemVipNormalPriceLin=itemView.findViewById<LinearLayout>(R.id.itemVipNormalPriceLin)
                    val itemVipNormalPrice=itemView.findViewById<TextView>(R.id.itemVipNormalPrice)
                    val itemVipBuyBtn=itemView.findViewById<LinearLayout>(R.id.itemVipLin)
                    vipListView.add(itemVipBuyBtn)
                    itemVipTitle.text=it.vip_name
                    itemVipTips.text=it.vip_des
                    itemVipVipPrice.text=it.vip_pay_price
                    itemVipPrice.text="￥"+it.vip_all_price
                    itemVipNormalPrice.text=it.vip_all_price
                    itemVipDiscount.text=it.vip_discount+"折"
                    // The OR keeps the view's existing paint flags while striking through the full
                    // price.
                    itemVipPrice.paint.flags=itemVipPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    if(it.vip_is_top=="1")
                    {
                        itemVipIsTopIv.visibility=View.VISIBLE
                        itemVipIsTopDisIv.visibility=View.VISIBLE
                        itemVipDiscount.visibility=View.VISIBLE
                        itemVipTopLin.visibility=View.VISIBLE
                        itemVipNormalPriceLin.visibility=View.GONE
                        itemVipBuyBtn.setBackgroundResource(R.drawable.vip_biankuang)
                    }
                    else
                    {
                        itemVipIsTopIv.visibility=View.GONE
                        itemVipIsTopDisIv.visibility=View.GONE
                        itemVipDiscount.visibility=View.GONE
                        itemVipTopLin.visibility=View.GONE
                        itemVipNormalPriceLin.visibility=View.VISIBLE
                        itemVipBuyBtn.setBackgroundResource(R.drawable.vip_grey_biankuang)
                    }
                    // Each listener captures its own plan; clearing every row first leaves exactly
                    // this row highlighted.
                    itemVipBuyBtn.setOnClickListener { _ ->
                        vipSum=it.vip_day_sum
                        vipId=it.vip_id
                        resetAllView()
                        itemVipBuyBtn.setBackgroundResource(R.drawable.vip_biankuang)
                    }
                    // Preselects the last plan. With three plans, at i == 2 all three rows are
                    // already in vipListView, so resetAllView clears any highlight that top plans
                    // got above, and only the last row stays highlighted.
                    if(i==bean.data.size-1)
                    {
                        vipSum=it.vip_day_sum
                        vipId=it.vip_id
                        resetAllView()
                        itemVipBuyBtn.setBackgroundResource(R.drawable.vip_biankuang)
                    }
                    vipLin.addView(itemView)
                }
            }
        })
    }
    // Resets every row in vipListView to the grey border; callers then highlight the chosen row.
    internal fun resetAllView()
    {
        for(view in vipListView)
        {
            view.setBackgroundResource(R.drawable.vip_grey_biankuang)
        }
    }
}
