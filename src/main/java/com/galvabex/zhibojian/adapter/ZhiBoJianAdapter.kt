/*
 * Shows BFragmentItemListBean.DataBean items from the image-edit library's bean package through a
 * RecyclerArrayAdapter that requests row holders from OnCreateViewHolder.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.holder.ZhiBoJianHolder
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean

public class ZhiBoJianAdapter constructor(context: Context) : RecyclerArrayAdapter<BFragmentItemListBean.DataBean>(context) {
    /**
     * viewType is never read, so each created row becomes a fresh ZhiBoJianHolder built on parent.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<BFragmentItemListBean.DataBean> {
        return ZhiBoJianHolder(parent);
    }
}
