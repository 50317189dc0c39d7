package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * Customer-service messages form.
 */
class ServiceConversationActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_serviceconversation

    override fun startAction() {
        setTitleCenter("消息")
        showLeftBackButton()
    }
}
