package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyFollowedShopAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyFollowedShopBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_myfollowedshop.*

/**
 * 关注店铺: the shops I follow, newest first, paged; a row opens the shop or unfollows it (MyFollowedShopHolder).
 */
class MyFollowedShopActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    lateinit var adapter: MyFollowedShopAdapter
    var page = 0

    override fun setLayoutId() = R.layout.activity_myfollowedshop

    override fun startAction() {
        setTitleCenter("关注店铺")
        showLeftBackButton()
        adapter = MyFollowedShopAdapter(this)
        followedshop_recyclerView.setAdapter(adapter)
        followedshop_recyclerView.setLayoutManager(LinearLayoutManager(this))
        followedshop_recyclerView.setRefreshListener(this)
        adapter.setMore(R.layout.easy_recycle_view_more, this)
        onRefresh()
    }

    override fun onRefresh() {
        page = 0
        adapter.clear()
        getData()
    }

    override fun onLoadMore() {
        page++
        getData()
    }

    private fun getData() {
        ApiMapper.getFollowList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<MyFollowedShopBean>(this, MyFollowedShopBean::class.java, false) {
            override fun onSuccess2Bean(bean: MyFollowedShopBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
