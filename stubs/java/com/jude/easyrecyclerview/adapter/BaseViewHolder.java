// Replacement for this project of the unserved EasyRecyclerView library: BaseViewHolder, a row that
// inflates its layout and is bound by RecyclerArrayAdapter through setData. ownerAdapter (field, for
// Kotlin's `ownerAdapter`) and getOwnerAdapter() (generic, for `getOwnerAdapter<X>()`) both give the
// adapter that bound it; it is set before each setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    protected RecyclerView.Adapter ownerAdapter;

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    protected <A extends RecyclerView.Adapter> A getOwnerAdapter() {
        return (A) ownerAdapter;
    }
}
