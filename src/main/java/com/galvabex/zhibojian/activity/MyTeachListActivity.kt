package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * My courses form.
 */
class MyTeachListActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_myteachlist

    override fun startAction() {
        setTitleCenter("我的课程")
        showLeftBackButton()
    }
}
