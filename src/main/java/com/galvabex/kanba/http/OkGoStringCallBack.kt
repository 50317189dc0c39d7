package com.galvabex.kanba.http

import android.content.Context
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.galvabex.zhibojian.bean.GetOutBean
import com.galvabex.zhibojian.utils.dissMissDialog
import com.galvabex.zhibojian.utils.materialDialog
import com.galvabex.zhibojian.utils.showWiteDialog
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus

/**
 * Callback of every ApiMapper call. The answer {code, msg{str, dialog}, timestamp, data} is parsed
 * with fastjson into clazz: code 200 calls onSuccess2Bean, 401 (token invalid) posts GetOutBean,
 * any other code shows msg.str when needFail. showProgress shows the wait dialog while the request
 * runs.
 */
abstract class OkGoStringCallBack<T>(
    val context: Context,
    private val clazz: Class<T>,
    private val showProgress: Boolean = true,
    private val needFail: Boolean = true
) : Callback<String> {

    /**
     * This request's wait dialog; only it is closed at the end (another request or screen may have
     * replaced Ut.kt's shared dialog meanwhile).
     */
    private var waitDialog: MaterialDialog? = null

    abstract fun onSuccess2Bean(bean: T)

    override fun onStart() {
        if (showProgress) {
            showWiteDialog(context)
            waitDialog = materialDialog
        }
    }

    override fun onSuccess(response: Response<String>) {
        val text = response.body()
        val envelope = try {
            JSON.parseObject(text)
        } catch (e: Exception) {
            null
        }
        if (envelope == null) {
            fail("数据异常")
            return
        }
        when (envelope.getIntValue("code")) {
            200 -> onSuccess2Bean(envelope.toJavaObject(clazz))
            401 -> EventBus.getDefault().post(GetOutBean())
            else -> fail(envelope.getJSONObject("msg")?.getString("str") ?: "")
        }
    }

    override fun onError(response: Response<String>) {
        fail("网络连接失败")
    }

    override fun onFinish() {
        if (waitDialog != null && waitDialog === materialDialog) dissMissDialog()
    }

    private fun fail(msg: String) {
        if (needFail && msg.isNotEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
