package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.ShouYeJiaoXueAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.TeachBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_myteachlist.*

/**
 * 我的课程: the courses I bought, newest first, two per row, paged; a tap opens the course (ShouYeJiaoXueHolder).
 */
class MyTeachListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    lateinit var adapter: ShouYeJiaoXueAdapter
    var page = 0

    override fun setLayoutId() = R.layout.activity_myteachlist

    override fun startAction() {
        setTitleCenter("我的课程")
        showLeftBackButton()
        adapter = ShouYeJiaoXueAdapter(this)
        myteach_recyclerView.setAdapter(adapter)
        myteach_recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        myteach_recyclerView.setRefreshListener(this)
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
        ApiMapper.getMyTeachList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<TeachBean>(this, TeachBean::class.java, false) {
            override fun onSuccess2Bean(bean: TeachBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
