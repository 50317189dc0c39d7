/*
 * Shows and edits the signed-in user's account details. startAction loads the profile through
 * ApiMapper.getMyInfo, fills the text views and keeps the avatar URL in headUrl, then wires the
 * click handlers. Nickname and mail edits are written into their views first and then sent by
 * upInfo, which reads every value back from those views and from headUrl. A new avatar passes from
 * the picker to ossUpload, whose success callback sets headUrl and calls upInfo. headUrl is the
 * state these paths share, and upInfo sends whatever it holds when called.
 */
package com.galvabex.zhibojian.activity

import android.net.Uri
import android.widget.Toast

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.base.BaseBean
import com.galvabex.zhibojian.bean.MyInfoBean
import com.galvabex.zhibojian.mapper.ApiMapper
import com.galvabex.zhibojian.utils.GlideEngine
import com.galvabex.zhibojian.utils.SingleSelectCallBack
import com.galvabex.zhibojian.utils.showInputDialog
import com.galvabex.zhibojian.utils.startMyActivity
import com.galvabex.zhibojian.utils.startMyActivityWithOneParm
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.belbevia.imageeditlibrary.editimage.OssConfig
import com.belbevia.imageeditlibrary.utils.OssService
import kotlinx.android.synthetic.main.activity_myinfo.*

class AccountManageActivity : BaseActivity() {
    // getInfo answers asynchronously while clickSet wires handlers at once, so an edit made before
    // the profile arrives is overwritten when onSuccess2Bean fills the views.
    override fun startAction() {
        showLeftBackButton()
        setTitleCenter("账号管理")
        getInfo()
        clickSet()
    }
    // Set from the loaded profile, or after an upload to the OSS base URL plus the uploaded file
    // name.
    var headUrl = ""
    private fun getInfo(){
        ApiMapper.getMyInfo(BaseApplication.getUserInfo(this).user_token, object : OkGoStringCallBack<MyInfoBean>(this, MyInfoBean::class.java, showProgress = false,needFail = false){
            override fun onSuccess2Bean(bean: MyInfoBean) {
                head.setImageURI(bean.data.user_avatar)
                headUrl = bean.data.user_avatar
                myinfo_nickname.setText(bean.data.user_name)
                myinfo_phone.setText(bean.data.user_tel)
                myinfo_id.setText(bean.data.user_id)
                myinfo_mail.setText(bean.data.user_mail)
            }
        })
    }

    // Always resends all three fields, taking nickname and mail as the views currently show them;
    // the success handler is empty, so nothing is shown on the screen.
    fun upInfo(){
        ApiMapper.upUserInfo(BaseApplication.getUserInfo(this).user_token,myinfo_nickname.text.toString(),headUrl,myinfo_mail.text.toString(), object : OkGoStringCallBack<BaseBean>(this, BaseBean::class.java, showProgress = false,needFail = false){
            override fun onSuccess2Bean(bean: BaseBean) {
            }
        })
    }

    // upInfo is called from here only inside the success callback, so the new avatar URL is sent
    // only once an upload has reported success.
    fun ossUpload(filePath:String,fileName:String){

        var ossService =  OssService.getInstance(BaseApplication.mcontext)
        // The callback is set first: beginupload keeps the one set when the upload begins.
        ossService.setSuccessCallback(object : OssService.SuccessCallback {
            override fun onSuccessCallback() {
                // runOnUiThread keeps the view change and upInfo on the main thread, whatever
                // thread the callback arrives on.
                runOnUiThread {
                    val uri = Uri.parse("file://" + filePath)
                    headUrl = OssConfig.ossImgBaseUrl + fileName
                    head.setImageURI(uri)
                    upInfo()
                }
            }
        })
        ossService.beginupload(this, fileName, filePath)
    }

    private fun clickSet(){
        myinfo_zhuxiao.setOnClickListener{
            Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show()
        }
        headLl.setOnClickListener{
            PictureSelector.create(this@AccountManageActivity)
                .openGallery(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1).forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        try {
                            // Only the first pick is used, since maxSelectNum is 1. A null or
                            // empty result throws and is caught below. A null or empty realPath
                            // skips the upload.
                            if (result!![0].realPath != null && !result[0].realPath.isEmpty()) {
                                var path = result[0].realPath
                                var fileName = result[0].fileName
                                ossUpload(path,fileName)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    override fun onCancel() {
                    }
                })
        }

        myinfo_nickname.setOnClickListener{
            // The dialog is prefilled with the current nickname. The view is updated before upInfo
            // runs because upInfo reads the value from the view.
            showInputDialog("修改昵称","请输入昵称",myinfo_nickname.text.toString(),this,object : SingleSelectCallBack {
                override fun getSelect(sel: String) {
                    myinfo_nickname.text = sel
                    upInfo()
                }
            })
        }
        myinfo_mail.setOnClickListener{
            showInputDialog("修改邮箱","请输入邮箱",myinfo_mail.text.toString(),this,object : SingleSelectCallBack {
                override fun getSelect(sel: String) {
                    myinfo_mail.text = sel
                    upInfo()
                }
            })
        }
        myinfo_address.setOnClickListener{
            startMyActivityWithOneParm(this, XuanDizhiActivity::class.java,"isEdit",true)
        }

        myinfo_xieyi.setOnClickListener{
            startMyActivityWithOneParm(this,YongHuXieYiActivity::class.java,"type","1")
        }
        myinfo_yinsi.setOnClickListener{
            startMyActivity(YongHuXieYiActivity::class.java)
        }

        // Clears the stored user and finishes each activity in activityList before opening login.
        logut.setOnClickListener{
            BaseApplication.clearUserInfo(this)
            for(activity in BaseApplication.activityList){
                activity.finish()
            }
            startMyActivity(LoginActivity::class.java)
        }

    }


    // Supplies the layout whose views the synthetic imports reach by id.
    override fun setLayoutId(): Int {
        return R.layout.activity_myinfo
    }
}
