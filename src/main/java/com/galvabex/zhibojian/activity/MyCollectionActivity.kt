/*
 * Fills the shared paged list with collected goods. getData sends the current page number as a
 * string to getCollectList and appends each answer's rows to the adapter, which the parent clears
 * on refresh. The parent's two-column grid is kept.
 */
package com.galvabex.zhibojian.activity

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.adapter.MyCollectionAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.MyCollectionBean
import com.galvabex.zhibojian.mapper.ApiMapper

/**
 * 我的收藏: the goods I collected, newest first, two per row, paged.
 */
class MyCollectionActivity : MyListActivity() {
    override val listTitle = "我的收藏"
    override val adapter = MyCollectionAdapter(this)

    override fun getData() {
        ApiMapper.getCollectList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<MyCollectionBean>(this, MyCollectionBean::class.java, false) {
            override fun onSuccess2Bean(bean: MyCollectionBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
