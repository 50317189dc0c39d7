package com.galvabex.zhibojian.activity

import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity

/**
 * Goods details form; extra "good_id".
 */
class GoodsDetailsActivity : BaseActivity() {
    var goodId = ""

    override fun setLayoutId() = R.layout.activity_goodsdetails

    override fun startAction() {
        setTitleCenter("商品详情")
        showLeftBackButton()
        goodId = intent.getStringExtra("good_id") ?: ""
    }
}
