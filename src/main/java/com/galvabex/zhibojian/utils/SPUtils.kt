package com.galvabex.zhibojian.utils

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The app's SharedPreferences ("zhibojian"). Serializable values are kept as Base64 of their Java
 * serialization; storing null removes the key.
 */
object SPUtils {
    /**
     * "1" after a WeChat pay request was sent from an order screen.
     */
    var jumpType: String? = null

    private fun sp(context: Context) = context.getSharedPreferences("zhibojian", Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any) {
        sp(context).edit().putString(key, value.toString()).apply()
    }

    fun getString(context: Context, key: String, def: String): String {
        return sp(context).getString(key, def) ?: def
    }

    fun putSerializable(context: Context, key: String, value: Serializable?) {
        if (value == null) {
            sp(context).edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
    }

    fun getSerializable(context: Context, key: String): Any? {
        val text = sp(context).getString(key, null) ?: return null
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
    }
}
