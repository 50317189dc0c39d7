/*
 * Reuses the ShouYinTai checkout screen for a different order type and sends both payment methods
 * to ApiMapper.payTeachOrder instead of payOrder. The layout, extras, method choice and Alipay
 * handler are inherited; only the three open methods are overridden. Unlike the parent, every path
 * here finishes back to the previous screen without opening MyOrderActivity, and the WeChat path
 * does not set SPUtils.jumpType.
 */
package com.galvabex.zhibojian.activity

import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.PayBean
import com.galvabex.zhibojian.bean.WxBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class TechBuyActivity : ShouYinTaiActivity() {
    override fun toWXPay(){
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")

        api.registerApp("YOUR_WX_APP_ID")


        ApiMapper.payTeachOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"0"
                ,object :OkGoStringCallBack<WxBean>(this, WxBean::class.java, false){
            override fun onSuccess2Bean(bean: WxBean) {

                // If the order is already paid, the screen closes with no toast and no navigation.
                if (bean.data.is_pay == "1"){

                    finish()

                }else{
                    val req = PayReq()
                    req.appId = bean.data.orderstring.appid
                    req.partnerId = bean.data.orderstring.partnerid
                    req.prepayId = bean.data.orderstring.prepayid
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = bean.data.orderstring.noncestr
                    req.timeStamp = bean.data.orderstring.timestamp.toString()
                    req.sign = bean.data.orderstring.sign
                    api.sendReq(req)

                    finish()
                }

            }
        })

    }
    /**
     * The inherited mHandler calls this after an Alipay attempt. It only shows the toast for the
     * status, then always finishes.
     */
    override fun jump(resultStatus: String){
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()

        } else {

            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
        }
        finish()
    }
    override fun toAli() {


        ApiMapper.payTeachOrder(BaseApplication.getUserInfo(this).user_token,out_trade_no,"1"
                ,object :OkGoStringCallBack<PayBean>(this, PayBean::class.java, false){
            override fun onSuccess2Bean(bean: PayBean) {

                if (bean.data.is_pay == "1"){

                    // An order that is already paid finishes directly and skips jump, so no
                    // success toast is shown.
                    finish()
                }else{

                    // This is the same worker-thread handoff as in the parent. mHandler and
                    // SDK_PAY_FLAG are inherited, so the result lands in this class's jump
                    // override.
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@TechBuyActivity)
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
