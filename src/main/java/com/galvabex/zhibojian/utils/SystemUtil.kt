package com.galvabex.zhibojian.utils

import android.os.Build

object SystemUtil {
    /**
     * The device model, sent as mobile_brand.
     */
    fun getSystemModel(): String = Build.MODEL
}
