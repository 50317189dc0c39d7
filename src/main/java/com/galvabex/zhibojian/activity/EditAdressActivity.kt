package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * Edit address form; extra "address_id".
 */
class EditAdressActivity : BaseActivity() {
    var addressId = ""

    override fun setLayoutId() = R.layout.activity_editadress

    override fun startAction() {
        setTitleCenter("编辑地址")
        showLeftBackButton()
        addressId = intent.getStringExtra("address_id") ?: ""
    }
}
