/*
 * Shows a paged, single-column list of orders, optionally filtered by keywords, for an order type
 * that a subclass supplies through getMyType. onViewCreated sets up the adapter and starts with a
 * refresh. onRefresh clears the list and asks for page 0, onLoadMore asks for the next page, and
 * getData appends each answer to the adapter.
 */
package com.galvabex.zhibojian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.OrderListAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.OrderListBean
import com.galvabex.zhibojian.mapper.ApiMapper

open class OrderFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
   lateinit var adapter: OrderListAdapter
    var page = 0

    /**
     * Overwritten by getMyType in onViewCreated before any request, so this "0" is never sent. The
     * base getMyType gives "".
     */
    var type = "0"

    var keywords = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = getMyType()
        adapter = OrderListAdapter(requireContext())
        requireView().findViewById<EasyRecyclerView>(R.id.order_recyclerView).setAdapter(adapter)
        requireView().findViewById<EasyRecyclerView>(R.id.order_recyclerView).setLayoutManager(LinearLayoutManager(requireContext()))
        requireView().findViewById<EasyRecyclerView>(R.id.order_recyclerView).setRefreshListener(this)
        adapter.setMore(R.layout.easy_recycle_view_more, this)
        onRefresh()
    }

    open fun getMyType(): String {
        return ""
    }

    override fun onRefresh() {
        // Resetting the page and clearing the list before the request makes page 0 results replace
        // the old list.
        page = 0
        adapter.clear()
        getData()
    }

    override fun onLoadMore() {
        page++
        getData()
    }

    /**
     * Stores the search text and reloads from page 0 with it.
     */
    fun resetKeywords(keyword: String) {
        keywords = keyword
        onRefresh()
    }

    private fun getData() {
        ApiMapper.getOrderList(BaseApplication.getUserInfo(requireContext()).user_token, page.toString()+"",type,keywords,object : OkGoStringCallBack<OrderListBean>(requireContext(),OrderListBean::class.java,false){
            override fun onSuccess2Bean(bean: OrderListBean) {
                // Each answer is appended as it arrives.
                adapter.addAll(bean.data)
            }
        })

    }
}
