package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * New address form.
 */
class AddAdressActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_addadress

    override fun startAction() {
        setTitleCenter("新增地址")
        showLeftBackButton()
    }
}
