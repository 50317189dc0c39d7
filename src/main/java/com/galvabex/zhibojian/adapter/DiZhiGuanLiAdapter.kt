/*
 * Lists AddressListBean.DataBean entries in a RecyclerArrayAdapter, which keeps the data and
 * requests a holder from OnCreateViewHolder for each new row.
 */
package com.galvabex.zhibojian.adapter

import android.content.Context
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.galvabex.zhibojian.bean.AddressListBean
import com.galvabex.zhibojian.holder.DiZhiGuanLiHolder

public class DiZhiGuanLiAdapter constructor(context: Context) : RecyclerArrayAdapter<AddressListBean.DataBean>(context) {


    /**
     * Returns a new DiZhiGuanLiHolder for any viewType, so all rows share one holder type.
     */
    override fun OnCreateViewHolder(parent : ViewGroup, viewType : Int): BaseViewHolder<AddressListBean.DataBean> {
        return DiZhiGuanLiHolder(parent);
    }
}
