/*
 * Runs the login screen, with a phone tab that logs in with a verification code and an email tab
 * that logs in with a password. On start it shows the agreement dialog until it has been accepted
 * once, builds the two tabs, and goes straight to MyActivity when the stored user info already
 * holds a token. The selected tab sets loginType, which picks TelLogin or MailLogin in loginMapper
 * and is also passed to RegistActivity. Sending a code starts a Timer whose background ticks reach
 * the main thread through handler, which counts the send button down and then re-enables it. A
 * successful login saves the returned data through BaseApplication.setUserInfo, the same store the
 * token check in startAction reads.
 */
package com.galvabex.zhibojian.activity

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.LoginBean
import com.galvabex.zhibojian.bean.TabEntity
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.SPUtils
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showXieyiDialog
import com.galvabex.zhibojian.utils.startMyActivity
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm

import java.util.Timer
import java.util.TimerTask

class LoginActivity : BaseActivity() {

    /**
     * Created anew on each code send, and cancelled either by handler when the count runs out or
     * by onDestroy.
     */
    var timer: Timer? = null
    /**
     * Titles, selected icons and unselected icons are matched by index, so both icon lists need at
     * least as many entries as this one; index 0 is the phone tab and index 1 the email tab.
     */
    private val tabbarTitles = listOf("手机登录", "邮箱登录")
    private val tabbarSelectImgs = listOf(R.mipmap.a2, R.mipmap.b2)
    private val tabbarImgs = listOf(R.mipmap.a1, R.mipmap.b1)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * "0" means phone login and "1" means email login. Only the tab listener sets it, and it is
     * passed unchanged to RegistActivity as the type extra.
     */
    var loginType = "0"
    /**
     * Seconds left on the resend countdown; handler puts it back to 60 when the countdown ends.
     */
    private var time = 60
    // Counts down the resend button once per second
    var handler: Handler = object : Handler() {
        // Handler() binds to the looper of the thread that builds the activity, which is the main
        // thread, so views can be touched here. Each tick shows time and then lowers it: ticks 0
        // to 59 show 60 down to 1. On the tick that shows 1, time reaches 0, so the label is
        // replaced at once by the idle text and the button is enabled again about 59 seconds after
        // the press.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            findViewById<TextView>(R.id.fasong_tv).setText("${time}秒")
            time--
            if (time <= 0) {
                timer?.cancel()
                findViewById<TextView>(R.id.fasong_tv).setText("免费获取")
                time = 60
                findViewById<TextView>(R.id.fasong_tv).setEnabled(true)
            }
        }
    }

    // The countdown ends with the screen, so its timer no longer posts to the finished screen.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * The XIEYI preference stays "0" until the agreement is accepted, and a failed read keeps that
     * default, so the dialog shows. Choosing cancel closes the screen; any other choice stores
     * "1", so later starts skip the dialog.
     */
    private fun showXiyi(){
        var string="0"
        try {
            string = SPUtils.getString(this@LoginActivity, "XIEYI", "0")
        }catch (e:Exception){
            e.printStackTrace()
        }
        if(string=="0"){
            showXieyiDialog(this@LoginActivity,object :SingleSelectCallBack{
                override fun getSelect(sel: String) {
                    when(sel){
                        "cancel"->{
                            finish()
                        }
                        else->{
                            SPUtils.put(this@LoginActivity,"XIEYI","1")
                        }
                    }
                }

            })
        }
    }

    override fun startAction() {

        findViewById<LinearLayout>(R.id.root_view).setFitsSystemWindows(false)
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        showXiyi()

        findViewById<ImageView>(R.id.del_text).setOnClickListener {
            finish()
        }

        // Pairs each title with the selected and unselected icons at the same index.
        for (i in tabbarTitles.indices) {
            mTabEntities.add(TabEntity(tabbarTitles[i], tabbarSelectImgs[i], tabbarImgs[i]))
        }

        for (name in tabbarTitles) {
            findViewById<CommonTabLayout>(R.id.sliding_tabs).setTabData(mTabEntities)
        }
        // The phone tab shows the send-code button and hides forgot-password, and the email tab
        // does the reverse. Selecting the current tab again changes nothing.
        findViewById<CommonTabLayout>(R.id.sliding_tabs).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {//手机
                    loginType = "0"
                    findViewById<EditText>(R.id.user_tel_et).setHint("请输入手机号码")
                    findViewById<EditText>(R.id.user_pwd_et).setHint("请输入验证码")
                    findViewById<TextView>(R.id.fasong_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.wangjimima_tv).visibility = View.GONE
                } else {
                    loginType = "1"
                    findViewById<EditText>(R.id.user_tel_et).setHint("请输入邮箱")
                    findViewById<EditText>(R.id.user_pwd_et).setHint("请输入密码")
                    findViewById<TextView>(R.id.fasong_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.wangjimima_tv).visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })



        try {
            // If no user info is stored, getUserInfo throws and the empty catch leaves the user on this
            // screen. A non-empty token skips login entirely.
            if (!BaseApplication.getUserInfo(this@LoginActivity).user_token.isNullOrEmpty()) {
                startActivity(Intent(this@LoginActivity, MyActivity::class.java))
                finish()
            }
        } catch (e: Exception) {
        }


        findViewById<TextView>(R.id.denglu_tv).setOnClickListener {
            loginMapper()
        }

        // Registration opens in the mode of the current tab, while forgot-password always passes
        // "2".
        findViewById<TextView>(R.id.zhuce_tv).setOnClickListener {
            startMyActivityWithOneParm(RegistActivity::class.java, "type", loginType)
        }

        findViewById<TextView>(R.id.wangjimima_tv).setOnClickListener {
            startMyActivityWithOneParm(RegistActivity::class.java, "type", "2")
        }

        findViewById<TextView>(R.id.xieyi1).setOnClickListener {
            startMyActivityWithOneParm(YongHuXieYiActivity::class.java,"type","1")
        }
        findViewById<TextView>(R.id.xieyi2).setOnClickListener {
            startMyActivity(YongHuXieYiActivity::class.java)
        }


        findViewById<EditText>(R.id.user_pwd_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The login button turns grey and unclickable whenever the code or password field is
            // empty, and black and clickable otherwise. This state changes only when the text is
            // edited.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.user_pwd_et).text.toString().isNullOrEmpty()) {
                    findViewById<TextView>(R.id.denglu_tv).setBackgroundColor(ContextCompat.getColor(this@LoginActivity, R.color.btbg))
                    findViewById<TextView>(R.id.denglu_tv).setClickable(false)
                } else {
                    findViewById<TextView>(R.id.denglu_tv).setBackgroundColor(ContextCompat.getColor(this@LoginActivity, R.color.black))
                    findViewById<TextView>(R.id.denglu_tv).setClickable(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        findViewById<TextView>(R.id.fasong_tv).setOnClickListener {
            // Only an empty field is rejected; any other text is sent exactly as typed.
            if (findViewById<EditText>(R.id.user_tel_et).text.toString().isNullOrEmpty()) {
                Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            sendCodeMapper()

            // The button stays disabled until handler ends the countdown, so a second click cannot
            // start another timer while one is running.
            findViewById<TextView>(R.id.fasong_tv).setEnabled(false)
            timer = Timer()
            // Fires at once and then every 1000 ms on the Timer's own thread, which is why it only
            // posts a message instead of touching views.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(1)
                }
            }, 0, 1000)
        }


    }


    /**
     * Asks for camera permission and external-storage read and write permissions under the given
     * request code, through the base class's getPermissions.
     */
    private fun getThisPermissions(code: Int) {
        val permissions: ArrayList<String> = ArrayList()
        permissions.add(Manifest.permission.CAMERA)
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        getPermissions(code, permissions)
    }

    /**
     * Requests a code for the text in the phone field. The success callback does nothing, and the
     * caller starts the countdown right after this call without waiting for a reply.
     */
    fun sendCodeMapper() {
        ApiMapper.sendVaild(findViewById<EditText>(R.id.user_tel_et).text.toString(), object : OkGoStringCallBack<BaseBean>(this@LoginActivity, BaseBean::class.java, false) {
            override fun onSuccess2Bean(bean: BaseBean) {

            }
        })

    }

    /**
     * Login is refused until the agreement checkbox is ticked. Both branches send the same two
     * fields: loginType decides whether they go to TelLogin as number and code or to MailLogin as
     * address and password. On success the returned data is stored before the screen is left.
     */
    fun loginMapper() {
        if (!(findViewById<CheckBox>(R.id.checkbox)).isChecked) {
            Toast.makeText(this@LoginActivity, "请同意用户协议及隐私政策！", Toast.LENGTH_SHORT).show()
            return
        }
        if (loginType == "0") {
            ApiMapper.TelLogin(findViewById<EditText>(R.id.user_tel_et).text.toString(), findViewById<EditText>(R.id.user_pwd_et).text.toString(), object : OkGoStringCallBack<LoginBean>(this@LoginActivity, LoginBean::class.java, false) {
                override fun onSuccess2Bean(bean: LoginBean) {
                    BaseApplication.setUserInfo(this@LoginActivity, bean.data)
                    gotoMyActivity()
                }
            })
        } else {
            ApiMapper.MailLogin(findViewById<EditText>(R.id.user_tel_et).text.toString(), findViewById<EditText>(R.id.user_pwd_et).text.toString(), object : OkGoStringCallBack<LoginBean>(this@LoginActivity, LoginBean::class.java, false) {
                override fun onSuccess2Bean(bean: LoginBean) {
                    BaseApplication.setUserInfo(this@LoginActivity, bean.data)
                    gotoMyActivity()
                }
            })
        }
    }

    /**
     * Finishing takes the login screen off the back stack, so pressing Back in MyActivity does not
     * return here.
     */
    private fun gotoMyActivity() {
        startActivity(Intent(this@LoginActivity, MyActivity::class.java))
        finish()
    }


}
