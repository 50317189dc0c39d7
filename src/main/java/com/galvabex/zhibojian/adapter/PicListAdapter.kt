/*
 * Shows PicListBean items through RecyclerArrayAdapter, which keeps the list and gets each row
 * holder from OnCreateViewHolder.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.PicListBean
import com.galvabex.zhibojian.holder.PicListHolder

public class PicListAdapter constructor(context: Context) : RecyclerArrayAdapter<PicListBean>(context) {

    /**
     * viewType is not read; each call returns a new PicListHolder built on parent.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<PicListBean> {
        return PicListHolder(parent);
    }
}
