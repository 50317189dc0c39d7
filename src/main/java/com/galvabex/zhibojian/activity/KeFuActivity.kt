/*
 * Shows the customer-service screen with its layout, a centered title and a back button.
 */
package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

class KeFuActivity:BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_kefu
    }

    override fun startAction() {
        setTitleCenter("联系客服")
        showLeftBackButton()
    }
}
