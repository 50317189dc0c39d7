/*
 * One screen runs three account flows, chosen by the "type" intent extra: "1" is email
 * registration, "0" is phone registration, and any other value is password reset. startAction sets
 * the title and account hint for that flow, then init wires two buttons. The commit button reads
 * type again and calls the matching ApiMapper request, and each request closes the screen on
 * success. The send-code button fires the code request and starts a one-second Timer; the timer's
 * ticks reach the main thread through handler, which counts time down and re-enables the button at
 * zero.
 */
package com.galvabex.zhibojian.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SystemUtil
import kotlinx.android.synthetic.main.activity_myregist.*
import java.util.Timer
import java.util.TimerTask

class RegistActivity : BaseActivity() {

    /**
     * Kept in a field so that handler can stop it at zero and onDestroy can stop it when the
     * screen closes; each send replaces it.
     */
    var timer: Timer? = null
    /**
     * Set once in startAction and read again by the commit listener to pick the request.
     */
    var type = ""
    /**
     * Seconds left in the countdown; handler puts it back to 60 when a countdown ends.
     */
    private var time = 60

    override fun setLayoutId(): Int {
        return R.layout.activity_myregist
    }
    override fun startAction() {
        // A value other than "1" or "0" falls into the password-reset branch below.
        type = intent.getStringExtra("type")
        when(type){
            "1"->{
                setTitleCenter("邮箱注册")
                user_tel_et.hint="请输入邮箱"
                showLeftBackButton()
                init()
            }
            "0"->{
                setTitleCenter("手机号注册")
                user_tel_et.hint="请输入手机号"
                showLeftBackButton()
                init()
            }
            else->{
                setTitleCenter("忘记密码")
                user_tel_et.hint="请输入账号"
                showLeftBackButton()
                init()
            }
        }

    }

    private fun init() {
        fasong_tv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Only emptiness is checked here; the phone number or email format is not checked.
                if (user_tel_et.text.toString().isEmpty()){
                    Toast.makeText(this@RegistActivity,"请输入手机号",Toast.LENGTH_SHORT).show()
                }else {
                    sendCodeMapper()
                    // Disabling the button first stops repeated taps from starting another request
                    // and another timer while a countdown runs.
                    fasong_tv.isEnabled =false
                    timer = Timer()
                    // With delay 0 and period 1000 the first tick comes at once, so the button
                    // shows "60s" straight away.
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own thread, so it only posts a message
                            // and handler changes the view on the main thread.
                            handler.sendEmptyMessage(1)
                        }

                    }, 0, 1000)
                }
            }
        })

        commit.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                when(type){
                    "1"->{
                        startMailRegist()
                    }
                    "0"->{
                        startTelRegist()
                    }
                    else->{
                        forgetPwd()
                    }
                }

            }
        })
    }

    var handler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The text is set before the decrement. Trace: the tick that shows "1s" drops time to
            // 0, and the reset below overwrites it in the same message, so "1s" is never seen.
            fasong_tv.text = time.toString() + "s"
            time--
            if (time <= 0) {
                timer?.cancel()
                fasong_tv.text = "获取验证码"
                time = 60
                fasong_tv.isEnabled = true
            }
        }
    }

    // The countdown ends with the screen, so its timer no longer posts to the finished screen.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * The two password fields are sent as they are, and neither is compared on the client.
     */
    fun forgetPwd(){
        //找回密码
        ApiMapper.FindPwd(user_tel_et.text.toString(),user_code_et.text.toString(),user_pwd_et.text.toString(),user_pwd2_et.text.toString(),object : OkGoStringCallBack<BaseBean>(this@RegistActivity, BaseBean::class.java, true){
            override fun onSuccess2Bean(bean: BaseBean) {
                Toast.makeText(this@RegistActivity,"修改成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    fun startTelRegist(){
        // This request also sends the device model from SystemUtil.getSystemModel().
        ApiMapper.TelRegister(user_tel_et.text.toString(),user_code_et.text.toString(),user_pwd_et.text.toString(),user_pwd2_et.text.toString(),SystemUtil.getSystemModel(),object : OkGoStringCallBack<BaseBean>(this@RegistActivity, BaseBean::class.java, true){
            override fun onSuccess2Bean(bean: BaseBean) {
                Toast.makeText(this@RegistActivity,"注册成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    fun startMailRegist(){
        // The email address is taken from user_tel_et, the same field the phone flow uses.
        ApiMapper.MailRegister(user_tel_et.text.toString(),user_code_et.text.toString(),user_pwd_et.text.toString(),user_pwd2_et.text.toString(),SystemUtil.getSystemModel(),object : OkGoStringCallBack<BaseBean>(this@RegistActivity, BaseBean::class.java, true){
            override fun onSuccess2Bean(bean: BaseBean) {
                Toast.makeText(this@RegistActivity,"注册成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    fun sendCodeMapper(){
        // The response is ignored, and the countdown starts whatever the result of this request.
        ApiMapper.sendVaild(user_tel_et.text.toString(),object : OkGoStringCallBack<BaseBean>(this@RegistActivity, BaseBean::class.java, false){
            override fun onSuccess2Bean(bean: BaseBean) {
            }
        })
    }
}
