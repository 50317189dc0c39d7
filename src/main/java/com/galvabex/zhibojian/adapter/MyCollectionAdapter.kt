/*
 * Feeds MyCollectionBean.DataBean items to a RecyclerArrayAdapter, which keeps the list and
 * obtains each row's holder from OnCreateViewHolder.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.MyCollectionBean
import com.galvabex.zhibojian.holder.MyCollectionHolder

/**
 * 我的收藏
 */
public class MyCollectionAdapter constructor(context: Context) : RecyclerArrayAdapter<MyCollectionBean.DataBean>(context) {

    /**
     * Any viewType yields a new MyCollectionHolder on parent; supporting another row layout would
     * need a branch on viewType here.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<MyCollectionBean.DataBean> {
        return MyCollectionHolder(parent);
    }
}
