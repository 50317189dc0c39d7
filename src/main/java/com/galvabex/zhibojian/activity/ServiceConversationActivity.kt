/*
 * Shows the customer-service contact through two chained requests. getServiceInfo names the
 * service account: its name becomes the title and its id goes to getRongInfo. That second answer
 * fills the avatar, name, phone and mail views. The views stay empty until both answers have
 * arrived.
 */
package com.galvabex.zhibojian.activity

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.RongUserInfoBean
import com.galvabex.zhibojian.bean.ServiceRongBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_serviceconversation.*

/**
 * The customer-service conversation: its partner is the service named by getServiceInfo, whose
 * profile (getRongInfo) is shown. There is no messaging SDK in this app, so no messages.
 */
class ServiceConversationActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_serviceconversation

    override fun startAction() {
        // Shown until getServiceInfo's answer replaces it with the service name.
        setTitleCenter("消息")
        showLeftBackButton()
        ApiMapper.getServiceInfo(BaseApplication.getUserInfo(this).user_token, object : OkGoStringCallBack<ServiceRongBean>(this, ServiceRongBean::class.java, false) {
            override fun onSuccess2Bean(bean: ServiceRongBean) {
                setTitleCenter(bean.data.rong_name)
                // The profile request starts only after the first request succeeds, since it needs
                // the id from that answer.
                getRongInfo(bean.data.rong_id)
            }
        })
    }

    private fun getRongInfo(rongId: String) {
        ApiMapper.getRongInfo(rongId, object : OkGoStringCallBack<RongUserInfoBean>(this, RongUserInfoBean::class.java, false) {
            override fun onSuccess2Bean(bean: RongUserInfoBean) {
                service_head.setImageURI(bean.data.user_avatar)
                service_name.text = bean.data.user_name
                service_tel.text = "电话：" + bean.data.user_tel
                service_mail.text = "邮箱：" + bean.data.user_mail
            }
        })
    }
}
