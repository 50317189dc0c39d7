/*
 * Top-level helpers build and show small dialogs themed with ActionSheetDialogStyle. Each inflates
 * its own layout, wires its buttons and reports the user's choice as a string through
 * SingleSelectCallBack.getSelect. Every option click reports first and then dismisses, while
 * cancel buttons only dismiss and report nothing. The create dialogs pass the typed text, and the
 * others pass fixed keys such as "del", "top", "local" or "wechat", so callers must compare
 * against these exact strings. Naming and editing dialogs are centered, and the picture and share
 * dialogs sit at the bottom of the window.
 */
package com.galvabex.zhibojian.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.galvabex.zhibojian.R

/**
 * Both wrappers delegate to the four-argument overload and differ only in title and hint text.
 */
fun showCreateProjectDialog(context: Context,singleSelectCallBack: SingleSelectCallBack) {
    showCreateProjectDialog(context, "新建项目", "请输入项目名称",singleSelectCallBack)
}

fun showCreateDesignDialog(context: Context,singleSelectCallBack: SingleSelectCallBack) {
    showCreateProjectDialog(context, "新建设计稿", "请输入设计稿名称",singleSelectCallBack)
}

/**
 * The hint doubles as the toast message shown when OK is pressed with blank input.
 */
fun showCreateProjectDialog(context: Context, title: String, hint: String, singleSelectCallBack: SingleSelectCallBack) {
    val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.dialog_type1, null)
    val dEdit: EditText = view.findViewById(R.id.d_edit)
    val dTitle: TextView = view.findViewById(R.id.d_title)
    val dCancel: TextView = view.findViewById(R.id.d_cancel)
    val dOk: TextView = view.findViewById(R.id.d_ok)
    dTitle.text = title
    dEdit.hint = hint
    dCancel.setOnClickListener { dialog.dismiss() }
    dOk.setOnClickListener(View.OnClickListener {
        // The check uses the trimmed text but the callback gets the untrimmed text. For example, "
        // a " is accepted and delivered as "  a ", while "   " keeps the dialog open and shows the
        // toast.
        if (dEdit.text.toString().trim().isEmpty()) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show()
        } else {
            singleSelectCallBack.getSelect(dEdit.text.toString())
            dialog.dismiss()
        }
    })
    dialog.setContentView(view)
    // The !! throws if the dialog has no window.
    val dialogWindow: Window = dialog.window!!
    dialogWindow.setGravity(Gravity.CENTER)
    val lp: WindowManager.LayoutParams = dialogWindow.getAttributes()
    dialogWindow.setAttributes(lp)
    dialog.show()
}

/**
 * showDetails only controls whether the details option is visible, so when it is false the
 * callback can never receive "more". The other keys are "del", "top" and "name".
 */
fun showEditProjectDialog(context: Context, showDetails: Boolean, singleSelectCallBack: SingleSelectCallBack) {
    val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.dialog_editpro, null)
    val editProName = view.findViewById<TextView>(R.id.editProName)
    val editProDel = view.findViewById<TextView>(R.id.editProDel)
    val editProTop = view.findViewById<TextView>(R.id.editProTop)
    val editProCancel = view.findViewById<TextView>(R.id.editProCancel)
    val editProSeeDetails = view.findViewById<TextView>(R.id.editProSeeDetails)

    if (showDetails) {
        editProSeeDetails.visibility = View.VISIBLE
    } else {
        editProSeeDetails.visibility = View.GONE
    }

    editProDel.setOnClickListener {
        singleSelectCallBack.getSelect("del")
        dialog.dismiss()
    }

    editProTop.setOnClickListener {
        singleSelectCallBack.getSelect("top")
        dialog.dismiss()
    }

    editProName.setOnClickListener {
        singleSelectCallBack.getSelect("name")
        dialog.dismiss()
    }

    editProSeeDetails.setOnClickListener {
        singleSelectCallBack.getSelect("more")
        dialog.dismiss()
    }

    editProCancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
    dialog.setContentView(view)
    val dialogWindow: Window = dialog.window!!
    dialogWindow.setGravity(Gravity.CENTER)
    val lp: WindowManager.LayoutParams = dialogWindow.getAttributes()
    dialogWindow.setAttributes(lp)
    dialog.show()
}

/**
 * This dialog wires no cancel view, so only "local" or "take" is ever reported, and closing it any
 * other way reports nothing.
 */
fun showGetPicDialog(context: Context, singleSelectCallBack: SingleSelectCallBack) {
    val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.dialog_add_pic, null)
    val localPic = view.findViewById<TextView>(R.id.localPic)
    val takePhoto = view.findViewById<TextView>(R.id.takePhoto)
    localPic.setOnClickListener {
        singleSelectCallBack.getSelect("local")
        dialog.dismiss()
    }
    takePhoto.setOnClickListener {
        singleSelectCallBack.getSelect("take")
        dialog.dismiss()
    }

    dialog.setContentView(view)
    val dialogWindow: Window = dialog.window!!
    dialogWindow.setGravity(Gravity.BOTTOM)
    val lp: WindowManager.LayoutParams = dialogWindow.getAttributes()
    dialogWindow.setAttributes(lp)
    dialog.show()
}


/**
 * 分享直播间给朋友
 */
fun showShareZhibojianDialog(context: Context, singleSelectCallBack: SingleSelectCallBack){
    // The keys are "wechat" and "wechatmoment". The window is read as nullable and then asserted
    // non-null, so it throws just as the other helpers do when no window exists.
    val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.dialog_sharewechat, null)
    val shareWechat = view.findViewById<TextView>(R.id.shareWechat)
    val shareWechatMoment = view.findViewById<TextView>(R.id.shareWechatMoment)
    shareWechat.setOnClickListener {
        singleSelectCallBack.getSelect("wechat")
        dialog.dismiss()
    }
    shareWechatMoment.setOnClickListener {
        singleSelectCallBack.getSelect("wechatmoment")
        dialog.dismiss()
    }

    dialog.setContentView(view)
    val dialogWindow: Window? = dialog.window
    dialogWindow!!.setGravity(Gravity.BOTTOM)
    val lp = dialogWindow.attributes
    dialogWindow.attributes = lp
    dialog.show()
}
