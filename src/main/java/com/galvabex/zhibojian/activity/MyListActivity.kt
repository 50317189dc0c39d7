package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mylist.*

/**
 * A paged list of mine (我的收藏, 关注店铺, 我的课程): pull to refresh, the next page on scrolling to the end,
 * pages from 0; the subclass asks for a page and adds its rows to the adapter.
 */
abstract class MyListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    var page = 0
    abstract val listTitle: String
    abstract val adapter: RecyclerArrayAdapter<*>

    open fun layoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 2)

    abstract fun getData()

    override fun setLayoutId() = R.layout.activity_mylist

    override fun startAction() {
        setTitleCenter(listTitle)
        showLeftBackButton()
        mylist_recyclerView.setAdapter(adapter)
        mylist_recyclerView.setLayoutManager(layoutManager())
        mylist_recyclerView.setRefreshListener(this)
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
}
