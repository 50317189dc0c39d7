package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * My collected goods form.
 */
class MyCollectionActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_mycollection

    override fun startAction() {
        setTitleCenter("我的收藏")
        showLeftBackButton()
    }
}
