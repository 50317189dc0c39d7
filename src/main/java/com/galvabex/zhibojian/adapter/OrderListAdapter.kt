/*
 * Presents OrderListBean.DataBean items in a RecyclerArrayAdapter that holds the list and calls
 * OnCreateViewHolder whenever a row view must be created.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.OrderListBean
import com.galvabex.zhibojian.holder.OrderListHolder

/**
 * 订单列表adapter
 */
public class OrderListAdapter constructor(context: Context) : RecyclerArrayAdapter<OrderListBean.DataBean>(context) {

    /**
     * Every viewType maps to a new OrderListHolder on parent, so all order rows share one holder
     * type.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<OrderListBean.DataBean> {
        return OrderListHolder(parent);
    }
}
