package com.galvabex.zhibojian.utils

import android.content.Context
import android.content.res.Configuration

object PhoneTypeUtils {
    /**
     * A large or xlarge screen counts as a pad.
     */
    fun isPad(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
