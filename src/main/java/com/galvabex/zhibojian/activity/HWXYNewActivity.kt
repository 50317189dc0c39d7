/*
 * Gates startup on a stored agreement flag under the key "XIEYI". When the flag is "0", a dialog
 * asks the user to agree. Cancelling closes the screen. Agreeing saves "1", initialises the
 * libraries and opens the login screen. When the flag is already set, the libraries are
 * initialised and the splash screen opens. mInit runs on both paths before leaving this activity.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent

import com.facebook.drawee.backends.pipeline.Fresco
import com.galvabex.kanba.http.AppClient
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.config.buglyAppId
import com.galvabex.zhibojian.utils.SPUtils
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showXieyiDialog
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

class HWXYNewActivity : BaseActivity() {


    override fun startAction() {
        var isRead: String

        try {
            // Any exception while reading falls back to "0", so a failed read shows the dialog
            // again.
            isRead = SPUtils.getString(this, "XIEYI", "0")
        } catch (e: Exception) {
            e.printStackTrace()
            isRead = "0"
        }



        if (isRead.equals("0")) {

            showXieyiDialog(this, object : SingleSelectCallBack {
                override fun getSelect(select: String?) {
                    // Any selection other than "cancel", including null, counts as agreement and
                    // takes the else branch.
                    if (select.equals("cancel")) {

                        // 不同意,关闭页面
                        finish()

                    } else {
                        // The flag is saved before navigating, so the next launch skips the dialog
                        // and goes to the splash screen.
                        SPUtils.put(this@HWXYNewActivity, "XIEYI", "1")

                        // 初始化网络、Bugly 和 Fresco
                        mInit()

                        //同意,跳转到登录页面
                        jumpToLoginActivity()

                    }
                }
            })

        } else {

            // 初始化网络、Bugly 和 Fresco
            mInit()

            // Returning users who already agreed go to the splash screen instead of login.
            jumpToLoadingActivity()
        }

    }

    /**
     * Initialises the network client, Bugly with automatic upgrade checks, and Fresco, all before
     * the next activity is launched.
     */
    private fun mInit() {

        //网络设置
        AppClient.initOkGo(application);

        Bugly.init(BaseApplication.mcontext, buglyAppId, false)
        Beta.autoCheckUpgrade = true

        //Fresco 初始化
        Fresco.initialize(this);

    }


    override fun setLayoutId(): Int {
        return R.layout.activity_hwxy
    }

    /**
     * 跳转到闪屏
     */
    private fun jumpToLoadingActivity() {
        val intent = Intent(this, TCSplashActivity::class.java)
        // CLEAR_TOP plus finish() removes this screen from the stack, so Back does not return to
        // it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent);
        finish()

    }

    /**
     * 跳转到登录注册页面
     */
    private fun jumpToLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent);
        finish()

    }

}
