package com.galvabex.zhibojian.activity

import android.webkit.WebView
import android.webkit.WebViewClient

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * A banner's web page: extras "title" (heading) and "url", opened in this WebView; followed links
 * stay in it.
 */
class WebViewVideoActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_webview

    override fun startAction() {
        setTitleCenter(intent.getStringExtra("title"))
        showLeftBackButton()
        val webview = findViewById<WebView>(R.id.webview)
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = WebViewClient()
        webview.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
