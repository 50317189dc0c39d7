package com.galvabex.zhibojian.utils

import android.content.Context

/**
 * Receiver forms of Ut.kt's starters and formatFloat, as the callers use them.
 */
fun Context.startMyActivity(clazz: Class<*>) = startMyActivity(this, clazz)

fun Context.startMyActivityWithOneParm(clazz: Class<*>, key: String, value: String) = startMyActivityWithOneParm(this, clazz, key, value)

fun Float.formatFloat(): String = formatFloat(this)
