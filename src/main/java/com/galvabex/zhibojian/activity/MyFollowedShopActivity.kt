package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * Followed shops form.
 */
class MyFollowedShopActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_myfollowedshop

    override fun startAction() {
        setTitleCenter("关注店铺")
        showLeftBackButton()
    }
}
