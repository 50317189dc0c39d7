/*
 * Shows DesignListBean.DataBean.ItemImgListBean items through RecyclerArrayAdapter, which holds
 * the item list and calls OnCreateViewHolder whenever a new row view is needed.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.DesignListBean
import com.galvabex.zhibojian.holder.DesignHolder

public class DesignAdapter constructor(context: Context) : RecyclerArrayAdapter<DesignListBean.DataBean.ItemImgListBean>(context) {

    /**
     * viewType is never read, so every row gets a new DesignHolder built on parent.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<DesignListBean.DataBean.ItemImgListBean> {
        return DesignHolder(parent);
    }
}
