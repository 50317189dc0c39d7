/*
 * Shared helpers that show MaterialDialogs, toasts and log lines, start activities, format decimal
 * strings, copy text and share pictures or links to WeChat. Dialog helpers that store their dialog
 * in materialDialog let dissMissDialog close it later. Each of them calls dissMissDialog first, so
 * a new dialog replaces the tracked one. The public share functions pick the chat or Moments scene
 * and hand off to private builders. Those builders finish in sendToWechat, either directly or from
 * a Glide callback once an image is loaded.
 */
package com.galvabex.zhibojian.utils

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.afollestad.materialdialogs.MaterialDialog
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.activity.YongHuXieYiActivity
import com.galvabex.zhibojian.config.SHAREICON
import com.galvabex.zhibojian.config.SHAREURL
import com.galvabex.zhibojian.config.appIDWX
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * The one tracked dialog, set by showWiteDialog, showSingleSelectDialog and showInputDialog. The
 * confirm, multi-select and protocol dialogs are never stored here, so dissMissDialog cannot close
 * them.
 */
var materialDialog: MaterialDialog? = null

//搞成 全局Tost
fun T(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT): Unit {
    // Shows for the short duration unless the caller passes Toast.LENGTH_LONG.
    Toast.makeText(context, msg, duration).show()
}

//搞成 全局
@JvmOverloads
fun L(log: Any, tag: String = "asd") {
    // Logs at error level with the default tag "asd". @JvmOverloads also gives Java callers a
    // one-argument version.
    Log.e(tag, log.toString())
}

/**
 * 显示等待框
 */
fun showWiteDialog(context: Context): Unit {
    dissMissDialog()
    // Neither back nor an outside touch can close this spinner, so it stays until dissMissDialog
    // runs.
    materialDialog = MaterialDialog.Builder(context)
            .content("请稍等...")
            .backgroundColor(Color.WHITE)
            .cancelable(false)
            .canceledOnTouchOutside(false).progress(true, 0)
            .progressIndeterminateStyle(false).show();

}

/**
 * 自定义确认对话框
 */
fun showComfirmDialog(title: String, context: Context, singleSelectCallBack: SingleSelectCallBack) {
    MaterialDialog.Builder(context)
            .content(title)
            .contentColorRes(R.color.textblack)
            .backgroundColorRes(R.color.white)
            .positiveText("确认")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    // Only the confirm button reaches the callback, and it passes an empty string.
                    // Cancel just closes the dialog.
                    singleSelectCallBack.getSelect("")
                }
            })
            .show();
}

/**
 *
 * 启动activity
 */
fun startMyActivity(context: Context, clazz: Class<*>): Unit {
    // No task flags are added, so the context must be able to start an activity by itself, for
    // example an Activity.
    val myIntent = Intent(context, clazz)
    context.startActivity(myIntent)
}

/**
 *
 * 启动带一个参数的activity
 */
fun startMyActivityWithOneParm(context: Context, clazz: Class<*>, key: String, value: String): Unit {
    val myIntent = Intent(context, clazz)
    myIntent.putExtra(key, value)
    context.startActivity(myIntent)

}

/**
 * Same as the String version but puts an Int extra, which the target reads back as an int.
 */
fun startMyActivityWithOneParm(context: Context, clazz: Class<*>, key: String, value: Int): Unit {
    val myIntent = Intent(context, clazz)
    myIntent.putExtra(key, value)
    context.startActivity(myIntent)

}

/**
 * Puts a Boolean extra, which the target reads back as a boolean.
 */
fun startMyActivityWithOneParm(context: Context, clazz: Class<*>, key: String, value: Boolean): Unit {
    val myIntent = Intent(context, clazz)
    myIntent.putExtra(key, value)
    context.startActivity(myIntent)

}


/**
 * 多项选择
 * @param setV, set 集合信息
 */
fun showMultipleSelectDialog(setV: Set<String>, title: String, context: Context, singleSelectCallBack: SingleSelectCallBack): Unit {
    dissMissDialog()
    MaterialDialog.Builder(context)
            .title(title)
            .positiveText("确认")
            .items(setV)
            .itemsCallbackMultiChoice(null, object : MaterialDialog.ListCallbackMultiChoice {
                override fun onSelection(dialog: MaterialDialog, integers: Array<Int?>, sequences: Array<CharSequence?>): Boolean {

                    // The chosen labels are joined with ';' and the trailing one is cut. For
                    // example, picking A and B builds "A;B;" and passes "A;B". With nothing
                    // picked, the dialog closes without calling back.
                    var result = ""
                    //返回值
                    for (s in sequences) {
                        result = result + s + ";"
                    }
                    if (result.isEmpty()) {
                        dialog.dismiss()
                    } else {
                        result = result.substring(0, result.length - 1)
                        singleSelectCallBack.getSelect(result)
                        dialog.dismiss()
                    }
                    return true
                }

            })
            .show()
}

/**
 * 单项选择
 * @param setV, set 集合信息
 */
fun showSingleSelectDialog(setV: Set<String>, title: String, context: Context, singleSelectCallBack: SingleSelectCallBack): Unit {
    dissMissDialog()
    materialDialog = MaterialDialog.Builder(context)
            .title(title)
            .items(setV)
            .itemsCallback(object : MaterialDialog.ListCallback {
                override fun onSelection(dialog: MaterialDialog, view: View, which: Int, text: CharSequence) {
                    // The callback gets the tapped item's text, not its index.
                    singleSelectCallBack.getSelect(text.toString())
                }
            })
            .show()
}

/**
 * 输入框
 */
fun showInputDialog(title: String, hint: String, prefill: String, context: Context, singleSelectCallBack: SingleSelectCallBack): Unit {
    dissMissDialog()
    var result = ""
    materialDialog = MaterialDialog.Builder(context
    )

            .title(title)
            .contentColorRes(R.color.textblack)
            .backgroundColorRes(R.color.white)
            .widgetColor(Color.BLACK)
            .positiveText("确认")
            .negativeText("取消")
            .input(hint // 第一个参数 hint，输入框的提示文本
                    , prefill // 第二个参数prefill：输入框中默认显示的文本
                    , object : MaterialDialog.InputCallback { // 第三个参数callback：输入完成的回调接口
                // Runs when the user confirms, with the typed text, which may be empty. Cancel
                // never calls back.
                override fun onInput(dialog: MaterialDialog, input: CharSequence) {

                    result = input.toString()
                    singleSelectCallBack.getSelect(result)
                }
            }
            )
            .show()
}


/**

 * 根据手机的分辨率从 dp 的单位 转成为 px

 */

fun dip2px(context: Context, dipValue: Float): Int {


    // Density is the pixels-per-dp factor, for example 2.0 on an xhdpi screen.
    val scale = context.getResources().getDisplayMetrics().density


    // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example, 3dp
    // at density 1.5 gives 4.5 + 0.5 = 5.
    return (dipValue * scale + 0.5f).toInt()

}


/**
 * 隐藏等待框
 */
fun dissMissDialog(): Unit {
    // Does nothing when no dialog is tracked. Clearing the field afterwards keeps a closed dialog
    // from being dismissed again.
    materialDialog?.dismiss()
    materialDialog = null
}


/**
 * Returns the first non-empty of n1 and n2, and otherwise n3 even when n3 is empty. For example,
 * ("", "", "x") gives "x".
 */
fun getTrueName(n1: String, n2: String, n3: String): String {
    return if (n1.isEmpty()) {
        if (n2.isNotEmpty()) {
            n2
        } else {
            n3
        }
    } else {
        n1
    }
}


fun View.addClickScale(scale: Float = 0.5f, duration: Long = 350) {
    // Setting this listener replaces any touch listener the view already had.
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // The event is force-unwrapped, so a null event throws.
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    // With the defaults, the view shrinks to half size over 350 ms while pressed.
                    // It grows back on release or cancel.
                    animate().scaleX(scale).scaleY(scale).setDuration(duration).start()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
                }
            }
            // The event is passed on to the view's own handler, so clicks and long clicks still
            // fire after the animation starts.
            return onTouchEvent(event)
        }

    })
}


/***
 * 复制文本到粘贴板
 */
fun copyText(context: Context, str: String) {
    val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("fastApp", str)
    // Replaces whatever the clipboard held before.
    clip.primaryClip = clipData
    T(context, "已复制至剪贴板")
}

/***
 * 保留两位小数
 */
fun formatFloat(price: Float): String {
    // Always keeps two decimals and a leading zero, so 2f gives "2.00" and 0.5f gives "0.50".
    val df = DecimalFormat("0.00")
    return df.format(price)
}


fun decimalPlus(str1: String, str2: String): String {
    // BigDecimal adds the two strings exactly, and a non-numeric string throws
    // NumberFormatException. The ".00" pattern drops a zero integer part, so "0.2" and "0.3" give
    // ".50", while "1" and "2.5" give "3.50".
    val df = DecimalFormat(".00")
    var price = BigDecimal(str1).add(BigDecimal(str2))
    return df.format(price)
}

fun decimalAdd(str1: String, str2: String): String {
    val df = DecimalFormat(".00")
    // Same sum and format as decimalPlus: "1.25" and "1" give "2.25".
    var price = BigDecimal(str1).add(BigDecimal(str2))
    return df.format(price)
}


fun showXieyiDialog(context: Context, singleSelectCallBack: SingleSelectCallBack) {
    val dialog = Dialog(context, R.style.ActionSheetDialogStyle);
    //填充对话框的布局
    val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_xieyi, null);
    //初始化控件
    val cancel = inflate.findViewById<TextView>(R.id.d_cancel);
    // Finds the cancel, confirm and two text views in dialog_xieyi by id.
    val ok = inflate.findViewById<TextView>(R.id.d_ok);
    val tv1 = inflate.findViewById<TextView>(R.id.tv1);
    val tv2 = inflate.findViewById<TextView>(R.id.tv2);

    //监听
    tv1.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Opens YongHuXieYiActivity with "type" set to the String "1". The tv2 link opens it
            // with no extra.
            startMyActivityWithOneParm(context, YongHuXieYiActivity::class.java, "type", "1")

        }
    })

    tv2.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            startMyActivity(context, YongHuXieYiActivity::class.java)
        }
    })

    cancel.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            // The callback sees "cancel" or "ok", and the dialog closes after it returns.
            singleSelectCallBack.getSelect("cancel")
            dialog.dismiss()
        }
    })
    ok.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            singleSelectCallBack.getSelect("ok")
            dialog.dismiss()
        }
    })
    //将布局设置给Dialog
    dialog.setContentView(inflate);
    // Outside touches are ignored. The back key can still cancel the dialog, and then neither "ok"
    // nor "cancel" is delivered.
    dialog.setCanceledOnTouchOutside(false);
    //或获取dialog的Window对象,这个Window对象是privte修饰的，
    //只能采用这种过度的方式来设置一些属性
    val dialogWindow = dialog.window!!;
    //获取Window的属性
    val attributes = dialogWindow.attributes;
    dialogWindow.setGravity(Gravity.CENTER);
    //将属性设置给窗体
    dialogWindow.attributes = attributes
    dialog.show();//显示对话框
}


/**
 * WXSceneTimeline posts to Moments and WXSceneSession sends to a chat. The six public wrappers
 * below differ only in scene and in what is shared.
 */
fun shareLinkToWechatMoments(context: Context, token: String) {
    shareLink(context, token, SendMessageToWX.Req.WXSceneTimeline)
}

fun shareLinkToWechat(context: Context, token: String) {
    shareLink(context, token, SendMessageToWX.Req.WXSceneSession)
}


fun shareToWechat(context: Context, img: Bitmap) {
    shareImage(context, img, SendMessageToWX.Req.WXSceneSession)
}

fun shareToWechatMoments(context: Context, img: Bitmap) {
    shareImage(context, img, SendMessageToWX.Req.WXSceneTimeline)
}

fun shareToWechat(context: Context, imgUrl: String) {
    shareImage(context, imgUrl, SendMessageToWX.Req.WXSceneSession)
}

fun shareToWechatMoments(context: Context, imgUrl: String) {
    shareImage(context, imgUrl, SendMessageToWX.Req.WXSceneTimeline)
}

/**
 * Hands msg to WeChat for the chat (WXSceneSession) or Moments (WXSceneTimeline). Without WeChat
 * on the device the SDK sends nothing and answers false: the user is told by a toast.
 */
private fun sendToWechat(context: Context, msg: WXMediaMessage, scene: Int) {
    val api = WXAPIFactory.createWXAPI(context, appIDWX)
    api.registerApp(appIDWX)
    val req = SendMessageToWX.Req()
    // The current time in milliseconds labels the request.
    req.transaction = System.currentTimeMillis().toString()
    req.message = msg
    req.scene = scene
    // A toast appears only when sendReq returns false. Nothing here reports what the user does
    // later inside WeChat.
    if (!api.sendReq(req)) T(context, "分享失败")
}

private fun shareImage(context: Context, img: Bitmap, scene: Int) {
    val msg = WXMediaMessage(WXImageObject(img))
    // The thumbnail is 150 px wide with its height scaled to match. For example, 600x400 gives
    // 150x100, and 2000x10 gives integer 0, which is raised to 1.
    msg.setThumbImage(Bitmap.createScaledBitmap(img, 150, Math.max(1, 150 * img.height / img.width), true))
    sendToWechat(context, msg, scene)
}

/** Downloads the picture (Glide), then shares it. */
private fun shareImage(context: Context, imgUrl: String, scene: Int) {
    // Sharing waits for the download, and the callback runs on the main thread.
    Glide.with(context).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            shareImage(context, resource, scene)
        }
    })
}

/** The app's page SHAREURL + token, with SHAREICON as its picture (left out if it cannot be loaded). */
private fun shareLink(context: Context, token: String, scene: Int) {
    // The token is appended to SHAREURL as is, and the dialog title is the app name.
    val msg = WXMediaMessage(WXWebpageObject(SHAREURL + token))
    msg.title = context.getString(R.string.app_name)
    // The icon is requested at 150x150 px, the size used for thumbnails.
    Glide.with(context).asBitmap().load(SHAREICON).override(150, 150).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            msg.setThumbImage(resource)
            sendToWechat(context, msg, scene)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            sendToWechat(context, msg, scene)
        }
    })
}
