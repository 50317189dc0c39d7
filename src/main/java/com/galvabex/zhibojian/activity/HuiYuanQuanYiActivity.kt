/*
 * Shows membership-benefit content. A default title is set, and the "title" extra replaces it when
 * present. JavaScript is enabled, and the VIP HTML is requested with the user's token. On success
 * the returned markup is rendered in the WebView, and the custom client keeps navigation inside
 * that view.
 */
package com.galvabex.zhibojian.activity

import android.webkit.WebView
import android.webkit.WebViewClient

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.HuiYuanQuanYiBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_webview.*

class HuiYuanQuanYiActivity : BaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun startAction() {
        setTitleCenter("会员权益")

        if (intent.getStringExtra("title")!=null){
            var title = intent.getStringExtra("title")
            setTitleCenter(title)
        }

        showLeftBackButton()

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(webClient);

        ApiMapper.getVIPHtml(BaseApplication.getUserInfo(this).user_token, object : OkGoStringCallBack<HuiYuanQuanYiBean>(this, HuiYuanQuanYiBean::class.java, false,false){
            override fun onSuccess2Bean(bean: HuiYuanQuanYiBean) {
                // The content is loaded as a string with an about:blank base, so relative links
                // inside vip_html have no site to resolve against.
                webview.loadDataWithBaseURL("about:blank", bean.data.vip_html, "text/html", "utf-8", null);
            }
        })
    }

    // 新建WebViewClient类,所有链接都在当前 WebView 中打开
    private val webClient: WebViewClient = object : WebViewClient() {
        // Returning true marks the navigation as handled here, after loadUrl has loaded it into
        // the same view.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url)

            return true

        }


    }
}
