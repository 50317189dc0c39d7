/*
 * Sets the splash timing from one getLoadingInfo request. A usable first image is shown and goOn
 * is posted after its delay. The callback's shown flag tells onFinish whether that happened, so a
 * missing image or a failed request moves on at once. goOn opens login and closes the splash, and
 * onDestroy removes any post that is still pending.
 */
package com.galvabex.zhibojian.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.bean.LoadingBean
import com.galvabex.zhibojian.mapper.ApiMapper

/**
 * Splash: shows the first loading image of getLoadingInfo for its loading_time seconds, then opens
 * LoginActivity. Without an image (failure or empty answer) it goes on at once.
 */
class TCSplashActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun setLayoutId() = R.layout.activity_tcsplash

    override fun startAction() {
        hideTitle()
        ApiMapper.getLoadingInfo(object : OkGoStringCallBack<LoadingBean>(this, LoadingBean::class.java, false, false) {
            var shown = false

            override fun onSuccess2Bean(bean: LoadingBean) {
                val loading = bean.data?.firstOrNull()
                // A null data list, an empty list or an empty URL returns without setting shown.
                if (loading == null || loading.loading_url.isNullOrEmpty()) return
                shown = true
                Glide.with(this@TCSplashActivity).load(loading.loading_url).into(findViewById<ImageView>(R.id.splash_iv))
                // loading_time is seconds as text: "3" gives 3000 ms, and a null or non-numeric
                // value gives 0, which moves on at once.
                handler.postDelayed({ goOn() }, (loading.loading_time?.toLongOrNull() ?: 0L) * 1000)
            }

            override fun onFinish() {
                super.onFinish()
                if (!shown) goOn()
            }
        })
    }

    private fun goOn() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Removing the pending post keeps a splash that was left early from still opening login
        // when its delay ends.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
