/*
 * Builds each subclass screen the same way. onCreate inflates the shared title-bar frame and
 * records the activity in BaseApplication.activityList. It then inflates the subclass layout into
 * base_content and calls startAction, so subclasses can use their views there. The title helpers
 * find their views in that frame. EventBus registration is tracked in a flag that onDestroy reads,
 * and the permission helpers pass a fully granted set on to doSomeThings.
 */
package com.galvabex.zhibojian.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.galvabex.zhibojian.R
import com.google.android.material.snackbar.Snackbar
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RationaleListener

import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's screens: activity_base's title bar above the subclass layout (setLayoutId,
 * inflated into base_content), then startAction(). Every instance is kept in
 * BaseApplication.activityList while alive, so logout can finish them all.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Lets onDestroy unregister only a registered screen, and lets setUseEventBus skip repeated
     * calls.
     */
    private var useEventBus = false

    abstract fun setLayoutId(): Int

    abstract fun startAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        BaseApplication.activityList.add(this)
        // base_content exists only after activity_base is set, so this inflation must follow
        // setContentView and precede startAction.
        layoutInflater.inflate(setLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        startAction()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reads the flag kept by setUseEventBus, so unregister runs only for a registered screen.
        if (useEventBus) EventBus.getDefault().unregister(this)
        BaseApplication.activityList.remove(this)
    }

    /**
     * true registers this screen with EventBus until it is destroyed; only screens that have
     * @Subscribe methods may pass true (EventBus throws otherwise).
     */
    fun setUseEventBus(use: Boolean) {
        // Passing the current value again does nothing, so one instance is never registered twice
        // through this method.
        if (use != useEventBus) {
            if (use) EventBus.getDefault().register(this) else EventBus.getDefault().unregister(this)
            useEventBus = use
        }
    }

    fun setTitleCenter(title: String?) {
        // A null title clears the text.
        findViewById<TextView>(R.id.title_center).text = title
    }

    fun showLeftBackButton() {
        val back = findViewById<View>(R.id.left_back)
        back.visibility = View.VISIBLE
        // Back finishes this activity directly.
        back.setOnClickListener { finish() }
    }

    fun setRightText(text: String) {
        val right = findViewById<TextView>(R.id.right_text)
        right.text = text
        right.visibility = View.VISIBLE
    }

    fun setRightIcon(resId: Int) {
        val right = findViewById<ImageView>(R.id.right_icon)
        right.setImageResource(resId)
        right.visibility = View.VISIBLE
    }

    fun hideTitle() {
        // Hides both the toolbar and base_lin_v, as TCSplashActivity does for its full-layout
        // splash.
        findViewById<View>(R.id.toolbar).visibility = View.GONE
        findViewById<View>(R.id.base_lin_v).visibility = View.GONE
    }

    /**
     * Asks for the permissions (AndPermission) and calls doSomeThings(requestCode) once all are
     * granted; otherwise offers the app's system settings page.
     */
    fun getPermissions(requestCode: Int, permissions: List<String>) {
        // When everything is already granted, the action runs at once and no request is made.
        if (AndPermission.hasPermission(this, permissions)) {
            doSomeThings(requestCode)
        } else {
            AndPermission.with(this)
                .requestCode(requestCode)
                .permission(*permissions.toTypedArray())
                .rationale(object : RationaleListener {
                    override fun showRequestPermissionRationale(requestCode: Int, rationale: Rationale) {
                        Snackbar.make(findViewById<View>(R.id.root_view), "需要权限", Snackbar.LENGTH_LONG)
                            .setAction("授权") { rationale.resume() }.show()
                    }
                }).callback(object : PermissionListener {
                    override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                        // Both outcomes re-check the full requested list, so a partial grant takes
                        // the settings path instead of running the action.
                        checkPermission(requestCode, permissions)
                    }

                    override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                        checkPermission(requestCode, permissions)
                    }
                }).start()
        }
    }

    private fun checkPermission(requestCode: Int, permissions: List<String>) {
        if (AndPermission.hasPermission(this, permissions)) {
            doSomeThings(requestCode)
        } else {
            Snackbar.make(findViewById<View>(R.id.root_view), "需要权限", Snackbar.LENGTH_LONG)
                .setAction("授权") {
                    // Opens this app's page in the system settings, where denied permissions can
                    // be granted.
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                }.show()
        }
    }

    /**
     * Called with the request code once getPermissions' permissions are all granted.
     */
    open fun doSomeThings(requestCode: Int) {
    }
}
