package com.galvabex.zhibojian.activity

import android.view.inputmethod.EditorInfo
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyCFragmentPagerAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.fragment.OrderStatusFragment
import kotlinx.android.synthetic.main.activity_myorder.*

/**
 * My orders: a tab for all orders, then one per order_status ("0" 待付款 … "3" 交易完成); extra "page"
 * (Int) is the tab shown first (none = all). The search box filters every tab.
 */
class MyOrderActivity : BaseActivity() {
    private val mFragments = ArrayList<OrderStatusFragment>()

    override fun setLayoutId() = R.layout.activity_myorder

    override fun startAction() {
        setTitleCenter("我的订单")
        showLeftBackButton()
        for (type in listOf("", "0", "1", "2", "3")) mFragments.add(OrderStatusFragment.newInstance(type))
        orderViewpager.adapter = MyCFragmentPagerAdapter(supportFragmentManager, mFragments, listOf("全部", "待付款", "待发货", "待确认", "交易完成"))
        orderSlidingTab.setViewPager(orderViewpager)
        orderViewpager.currentItem = intent.getIntExtra("page", 0)
        sousuo_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                for (fragment in mFragments) {
                    // resetKeywords needs the page's list; a page not built yet loads with keywords
                    // when it is.
                    if (fragment.view != null) fragment.resetKeywords(sousuo_et.text.toString()) else fragment.keywords = sousuo_et.text.toString()
                }
            }
            false
        }
    }
}
