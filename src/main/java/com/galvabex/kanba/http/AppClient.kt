package com.galvabex.kanba.http

import android.app.Application
import com.lzy.okgo.OkGo

/**
 * The one place OkGo is initialised (after the agreement).
 */
object AppClient {
    fun initOkGo(application: Application) {
        OkGo.getInstance().init(application)
    }
}
