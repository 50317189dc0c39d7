/*
 * Lists MuBanBean.DataBean items through RecyclerArrayAdapter, which keeps the list and obtains
 * row holders from OnCreateViewHolder.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.MuBanBean
import com.galvabex.zhibojian.holder.ShouYeMuBanHolder

public class ShouYeMuBanAdapter constructor(context: Context) : RecyclerArrayAdapter<MuBanBean.DataBean>(context) {
    /**
     * Any viewType produces a new ShouYeMuBanHolder on parent, giving all rows one holder type.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<MuBanBean.DataBean> {
        return ShouYeMuBanHolder(parent);
    }
}
