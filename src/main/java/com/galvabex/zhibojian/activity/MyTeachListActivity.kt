package com.galvabex.zhibojian.activity

import com.galvabex.kanba.http.OkGoStringCallBack
import com.galvabex.zhibojian.adapter.ShouYeJiaoXueAdapter
import com.galvabex.zhibojian.base.BaseApplication
import com.galvabex.zhibojian.bean.TeachBean
import com.galvabex.zhibojian.mapper.ApiMapper

/**
 * 我的课程: the courses I bought, newest first, two per row, paged; a tap opens the course (ShouYeJiaoXueHolder).
 */
class MyTeachListActivity : MyListActivity() {
    override val listTitle = "我的课程"
    override val adapter = ShouYeJiaoXueAdapter(this)

    override fun getData() {
        ApiMapper.getMyTeachList(BaseApplication.getUserInfo(this).user_token, "$page", object : OkGoStringCallBack<TeachBean>(this, TeachBean::class.java, false) {
            override fun onSuccess2Bean(bean: TeachBean) {
                adapter.addAll(bean.data)
            }
        })
    }
}
