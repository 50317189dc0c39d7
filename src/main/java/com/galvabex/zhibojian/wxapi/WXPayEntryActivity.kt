package com.galvabex.zhibojian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.galvabex.zhibojian.activity.MyOrderActivity
import com.galvabex.zhibojian.config.appIDWX
import com.galvabex.zhibojian.utils.SPUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen WeChat opens with the result of a PayReq: shows it and, when an order screen sent the
 * request (jumpType "1"), opens the orders on the page their Alipay branch opens (3 paid, 1 not).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, appIDWX)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val paid = resp.errCode == BaseResp.ErrCode.ERR_OK
            Toast.makeText(this, if (paid) "支付成功" else "支付失败", Toast.LENGTH_SHORT).show()
            if (SPUtils.jumpType == "1") {
                startActivity(Intent(this, MyOrderActivity::class.java).putExtra("page", if (paid) 3 else 1))
            }
        }
        SPUtils.jumpType = null
        finish()
    }
}
