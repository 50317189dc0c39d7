/*
 * Shows a checkout screen for an order whose number and price arrive in the launching Intent, lets
 * the user pick WeChat or Alipay, and asks the server for payment data through ApiMapper.payOrder.
 * If the reply marks the order as already paid (is_pay "1"), no payment SDK is called. Otherwise
 * WeChat gets a PayReq built from the reply, or Alipay's PayTask runs on a worker thread and posts
 * its result map back to mHandler. jump turns the Alipay status into a toast and opens
 * MyOrderActivity on a tab chosen by success or failure. toWXPay, toAli and jump are open so a
 * subclass can change the endpoint and what happens afterwards.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.PayBean
import com.galvabex.zhibojian.bean.PayResult
import com.galvabex.zhibojian.bean.WxBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SPUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class ShouYinTaiActivity : BaseActivity() {
    override fun setLayoutId()= R.layout.activity_shouyingtai

    /**
     * Assigned only in toWXPay, so reading it before a WeChat payment starts throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api : IWXAPI

    var out_trade_no = ""

    /**
     * Set by the row listeners in setClick and read by the pay button. It starts at "0", so WeChat
     * is used if the user never taps a row.
     */
    var fangshi = "0" //0 微信 1支付宝
    var order_price = ""

    /**
     * The extras are read before setClick wires the pay button, so both pay methods see the order
     * number.
     */
    override fun startAction() {
        showLeftBackButton()
        out_trade_no = intent.getStringExtra("out_trade_no")
        order_price = intent.getStringExtra("order_price")

        findViewById<TextView>(R.id.dingdan_tv).text = "订单编号 ${out_trade_no}"
        setTitleCenter("收银台")
        findViewById<TextView>(R.id.money).text = "¥ ${order_price}"

        setClick()

    }

    open fun toWXPay(){
        // The API object is created and registered here, before sendReq at the end of the callback
        // uses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")

        api.registerApp("YOUR_WX_APP_ID")


        // The third argument follows fangshi: it is "0" here and "1" in toAli.
        ApiMapper.payOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"0"
                ,object :OkGoStringCallBack<WxBean>(this, WxBean::class.java, false){
            override fun onSuccess2Bean(bean: WxBean) {

                // The order is already paid, so the screen goes straight to MyOrderActivity page
                // 3, the same tab jump opens on success.
                if (bean.data.is_pay == "1"){


                    var intent = Intent(this@ShouYinTaiActivity, MyOrderActivity::class.java)
                    intent.putExtra("page",3)
                    startActivity(intent)
                    finish()

                }else{
                    val req = PayReq()
                    req.appId = bean.data.orderstring.appid
                    req.partnerId = bean.data.orderstring.partnerid
                    req.prepayId = bean.data.orderstring.prepayid
                    // Every other field comes from the server reply, but the package value is a
                    // fixed literal.
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = bean.data.orderstring.noncestr
                    req.timeStamp = bean.data.orderstring.timestamp.toString()

                    req.sign = bean.data.orderstring.sign
                    api.sendReq(req)

                    // The activity finishes right after sending the request and does not wait for
                    // a WeChat result here; jumpType is stored in SPUtils instead.
                    SPUtils.jumpType = "1"
                    finish()
                }


            }
        })



    }
    /**
     * The two rows act as a radio pair: each tap checks its own box, unchecks the other and
     * updates fangshi.
     */
    private fun setClick() {
        findViewById<LinearLayout>(R.id.weixin).setOnClickListener {
            findViewById<CheckBox>(R.id.weixin_check).isChecked = true
            findViewById<CheckBox>(R.id.ali_check).isChecked = false
            fangshi = "0"
        }
        findViewById<LinearLayout>(R.id.ali).setOnClickListener {
            findViewById<CheckBox>(R.id.weixin_check).isChecked = false
            findViewById<CheckBox>(R.id.ali_check).isChecked = true
            fangshi = "1"
        }

        findViewById<TextView>(R.id.pay_btn).setOnClickListener {
            if (fangshi == "0") {

                toWXPay()

            } else {
                toAli()
            }
        }
    }


    /**
     * The what code that marks a message as an Alipay result, so handleMessage can pick it out.
     */
    val SDK_PAY_FLAG = 1001

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * result posted from the worker thread reaches jump on that thread.
     */
    protected val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // Built from the map that payV2 returns; only resultStatus is passed on.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    jump(resultStatus)

                }
                else -> {
                }
            }
        }
    }

    /**
     * "9000" shows a success toast and opens MyOrderActivity page 3. Any other status, including
     * an empty one, opens page 1. Both paths finish this screen.
     */
    open fun jump(resultStatus: String){
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()

            var intent = Intent(this, MyOrderActivity::class.java)
            intent.putExtra("page",3)
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()

            var intent = Intent(this, MyOrderActivity::class.java)
            intent.putExtra("page",1)
            startActivity(intent)
            finish()

        }
    }

     open fun toAli() {


        ApiMapper.payOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"1"
                ,object :OkGoStringCallBack<PayBean>(this, PayBean::class.java, false){
            override fun onSuccess2Bean(bean: PayBean) {

                if (bean.data.is_pay == "1"){

                    // An order that is already paid goes through the success path with a synthetic
                    // "9000" status.
                    jump("9000")
                }else{

                    // payV2 blocks until the Alipay flow returns, so it runs off the main thread,
                    // and its result map travels back through mHandler.
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@ShouYinTaiActivity)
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
        })

    }
}
