/*
 * Shows a user-agreement or privacy-agreement web page in a WebView. A "title" extra, if present,
 * replaces the default title. A "type" extra of "1" selects the user-agreement page and its title,
 * while any other value or a missing one loads the privacy page. JavaScript is enabled, and
 * webClient keeps followed links inside the same WebView.
 */
package com.galvabex.zhibojian.activity

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

class YongHuXieYiActivity : BaseActivity() {

    override fun startAction() {
        setTitleCenter("隐私协议")
        if(intent.getStringExtra("title")!=null){
            setTitleCenter(intent.getStringExtra("title"))
        }

        showLeftBackButton()

        val url= try {
           if (intent.getStringExtra("type") == "1") {
                setTitleCenter("用户协议")
                "https://www.app-host.example/oops/user_agreement.html"
            } else {
                "https://www.app-host.example/oops/privacy_agreement.html"
            }
       }catch (e:Exception){
           "https://www.app-host.example/oops/privacy_agreement.html"
       }

        Log.e("asd","-------url:$url")
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).webViewClient = webClient
        findViewById<WebView>(R.id.webview).loadUrl(url)


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_xieyi
    }

    /**
     * Built as a property when the activity is constructed, so it is ready before startAction
     * assigns it.
     */
    private val webClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url) // 根据传入的参数再去加载新的网页
            return true // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
        }
    }
}
