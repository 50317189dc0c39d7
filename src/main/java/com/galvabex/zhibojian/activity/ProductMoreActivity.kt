/*
 * Shows one product type as a paged two-column grid, with the title and type_id taken from intent
 * extras. A pull to refresh resets page to 0, empties the adapter and fetches again. Reaching the
 * list end increments page and fetches the next page. Each successful response appends its data to
 * the adapter.
 */
package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.R
import com.galvabex.zhibojian.adapter.ProductMoreAdapter
import com.galvabex.zhibojian.base.BaseActivity
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.ProductMoreBean
import com.galvabex.zhibojian.mapper.ApiMapper
import kotlinx.android.synthetic.main.activity_productmore.*

class ProductMoreActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener , RecyclerArrayAdapter.OnLoadMoreListener {
    lateinit var adapter : ProductMoreAdapter
    // The page number is zero-based and is sent to the API as a string.
    var page = 0
    var type_id = ""

    override fun startAction() {
        val title = intent.getStringExtra("title")
        setTitleCenter(title)
        showLeftBackButton()
        type_id = intent.getStringExtra("type_id")
        adapter = ProductMoreAdapter(this)
        productmore_recyclerView.setAdapter(adapter)
        val layoutManager = GridLayoutManager(this, 2)
        productmore_recyclerView.setLayoutManager(layoutManager)
        productmore_recyclerView.setRefreshListener(this)
        adapter.setMore(R.layout.easy_recycle_view_more, this)
        // Loads the first page as soon as the screen starts.
        onRefresh()
    }

    override fun onRefresh() {
        page = 0
        adapter.clear()
        getData()
    }

    override fun onLoadMore() {
        // The page is incremented before the request, so the first load-more asks for page "1".
        page++
        getData()
    }

    private fun getData(){
        val user_token = BaseApplication.getUserInfo(this).user_token
        // The user token is read from the stored user info on every request. Results are appended
        // in the order the responses arrive.
        ApiMapper.getProductList(user_token,type_id,"$page",object : OkGoStringCallBack<ProductMoreBean>(this, ProductMoreBean::class.java, false) {
            override fun onSuccess2Bean(bean: ProductMoreBean) {
                adapter.addAll(bean.data)
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_productmore
    }

}
