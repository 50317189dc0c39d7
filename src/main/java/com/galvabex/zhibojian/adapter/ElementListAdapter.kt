/*
 * Binds ElementGoodsBean.DataBean.GoodListBean items to rows through RecyclerArrayAdapter, which
 * owns the list and calls OnCreateViewHolder when it creates row views.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.ElementGoodsBean
import com.galvabex.zhibojian.holder.ElementListHolder

public class ElementListAdapter constructor(context: Context) : RecyclerArrayAdapter<ElementGoodsBean.DataBean.GoodListBean>(context) {
    /**
     * The viewType argument is ignored; each call builds a fresh ElementListHolder attached to
     * parent, so all rows look alike.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<ElementGoodsBean.DataBean.GoodListBean> {
        return ElementListHolder(parent);
    }
}
