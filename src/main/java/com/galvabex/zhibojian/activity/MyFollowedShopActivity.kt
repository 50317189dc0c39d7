/*
 * Fills the shared paged list with followed shops, appending each page answer from getFollowList
 * to the adapter. The page number comes from the parent, which resets it to 0 and clears the list
 * on refresh.
 */
package com.galvabex.zhibojian.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.adapter.MyFollowedShopAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyFollowedShopBean
import com.galvabex.zhibojian.mapper.ApiMapper

/**
 * 关注店铺: the shops I follow, newest first, paged; a row opens the shop or unfollows it (MyFollowedShopHolder).
 */
class MyFollowedShopActivity : MyListActivity() {
    override val listTitle = "关注店铺"
    override val adapter = MyFollowedShopAdapter(this)

    /**
     * Replaces the parent's two-column grid with one shop per row.
     */
    override fun layoutManager() = LinearLayoutManager(this)

    override fun getData() {
        ApiMapper.getFollowList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<MyFollowedShopBean>(this, MyFollowedShopBean::class.java, false) {
            override fun onSuccess2Bean(bean: MyFollowedShopBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
