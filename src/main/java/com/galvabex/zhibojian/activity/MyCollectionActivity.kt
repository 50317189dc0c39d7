package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.MyCollectionAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyCollectionBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_mycollection.*

/**
 * 我的收藏: the goods I collected, newest first, two per row, paged.
 */
class MyCollectionActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    lateinit var adapter: MyCollectionAdapter
    var page = 0

    override fun setLayoutId() = R.layout.activity_mycollection

    override fun startAction() {
        setTitleCenter("我的收藏")
        showLeftBackButton()
        adapter = MyCollectionAdapter(this)
        mycollection_recyclerView.setAdapter(adapter)
        mycollection_recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        mycollection_recyclerView.setRefreshListener(this)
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
        ApiMapper.getCollectList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<MyCollectionBean>(this, MyCollectionBean::class.java, false) {
            override fun onSuccess2Bean(bean: MyCollectionBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
