// Replacement for this project of the unserved EasyRecyclerView library: RecyclerArrayAdapter, a
// RecyclerView adapter over a list. Rows come from the subclass's OnCreateViewHolder; a click on a row
// reports its data position. Load-more: after setMore, a "more" footer follows the (non-empty) list;
// when it is scrolled into view the listener's onLoadMore fires once, and fires again only after the
// next addAll. addAll of an empty collection means no more (footer gone); clear() starts over.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_MORE = Integer.MAX_VALUE;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int moreRes;
    private OnLoadMoreListener moreListener;
    private boolean noMore;
    private boolean loading;
    private OnItemClickListener itemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        moreListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void add(T object) {
        objects.add(object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        objects.addAll(collection);
        loading = false;
        noMore = collection.isEmpty();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        objects.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        loading = false;
        noMore = false;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return objects;
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    private boolean showsMore() {
        return moreListener != null && !noMore && !objects.isEmpty();
    }

    @Override
    public int getItemCount() {
        return objects.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < objects.size() ? 0 : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(moreRes, parent, false)) {
            };
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= objects.size()) {
            if (!loading) {
                loading = true;
                // Posted: the footer is bound while the RecyclerView lays out.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading && showsMore()) {
                            moreListener.onLoadMore();
                        }
                    }
                });
            }
            return;
        }
        BaseViewHolder row = (BaseViewHolder) holder;
        row.ownerAdapter = this;
        row.setData(objects.get(position));
    }
}
