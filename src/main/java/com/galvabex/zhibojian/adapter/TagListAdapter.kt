/*
 * Displays ElementTypeListBean.DataBean items from the image-edit library's bean package in a
 * RecyclerArrayAdapter that calls OnCreateViewHolder for each row.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.holder.TagListHolder
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean

public class TagListAdapter constructor(context: Context) : RecyclerArrayAdapter<ElementTypeListBean.DataBean>(context){
    
    /**
     * viewType goes unused; each call builds a new TagListHolder on parent, so every tag row
     * shares one holder type.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<ElementTypeListBean.DataBean> {
        return TagListHolder(parent);
    }
}
