/*
 * Shows TeachBean.DataBean items in a RecyclerArrayAdapter, which holds the data and asks
 * OnCreateViewHolder for each new row holder.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.TeachBean
import com.galvabex.zhibojian.holder.ShouYeJiaoXueHolder

public class ShouYeJiaoXueAdapter constructor(context: Context) : RecyclerArrayAdapter<TeachBean.DataBean>(context) {

    /**
     * viewType is ignored, so every row gets a new ShouYeJiaoXueHolder built on parent.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<TeachBean.DataBean> {
        return ShouYeJiaoXueHolder(parent);
    }
}
