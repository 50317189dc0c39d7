/*
 * Displays MyFollowedShopBean.DataBean items with a RecyclerArrayAdapter, which stores the data
 * and asks OnCreateViewHolder for a holder per created row view.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.MyFollowedShopBean
import com.galvabex.zhibojian.holder.MyFollowedShopHolder

public class MyFollowedShopAdapter constructor(context: Context) : RecyclerArrayAdapter<MyFollowedShopBean.DataBean>(context) {
    /**
     * viewType goes unused, so each created row becomes a new MyFollowedShopHolder built on
     * parent.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<MyFollowedShopBean.DataBean> {
        return MyFollowedShopHolder(parent);
    }
}
