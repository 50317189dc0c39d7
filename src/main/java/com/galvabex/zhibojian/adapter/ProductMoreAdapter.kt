/*
 * Lists ProductMoreBean.DataBean items with a RecyclerArrayAdapter that stores them and calls
 * OnCreateViewHolder to make row holders.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.ProductMoreBean
import com.galvabex.zhibojian.holder.ProductMoreHolder

public class ProductMoreAdapter constructor(context: Context) : RecyclerArrayAdapter<ProductMoreBean.DataBean>(context) {
    /**
     * Regardless of viewType, returns a fresh ProductMoreHolder on parent, so every row uses the
     * same holder type.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<ProductMoreBean.DataBean> {
        return ProductMoreHolder(parent);
    }
    
}
