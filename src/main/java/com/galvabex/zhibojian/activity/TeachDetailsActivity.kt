package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * Course details form; extra "teachId".
 */
class TeachDetailsActivity : BaseActivity() {
    var teachId = ""

    override fun setLayoutId() = R.layout.activity_teachdetails

    override fun startAction() {
        setTitleCenter("课程详情")
        showLeftBackButton()
        teachId = intent.getStringExtra("teachId") ?: ""
    }
}
