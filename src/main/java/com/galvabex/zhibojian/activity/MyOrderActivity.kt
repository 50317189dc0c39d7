package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * My orders form; extra "page" (Int, the tab to show: 1..4, none = all).
 */
class MyOrderActivity : BaseActivity() {
    var page = 0

    override fun setLayoutId() = R.layout.activity_myorder

    override fun startAction() {
        setTitleCenter("我的订单")
        showLeftBackButton()
        page = intent.getIntExtra("page", 0)
    }
}
