// Replacement for this project of the unserved EasyRecyclerView library: EasyRecyclerView, a FrameLayout
// holding a SwipeRefreshLayout around a RecyclerView. Pull-to-refresh (enabled by setRefreshListener)
// calls the refresh listener; any change of the adapter's data stops the spinner and shows the list,
// or, when the adapter is empty, calls showEmpty() (no empty view is set in this project, so the list
// area is left blank; subclasses may override showEmpty). With a GridLayoutManager the load-more
// footer of a RecyclerArrayAdapter spans the whole row.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Moves one observer from adapter to adapter in setAdapter, so every data change of the current
 * adapter runs update, which stops the spinner and makes the list invisible while the item count
 * is zero. setAdapter and setLayoutManager both set the span lookup, so either call order gives
 * it; positions at or past getAllData's size take the grid's full span count, e.g. 2 of 2.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipe;
    private final RecyclerView recycler;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swipe = new SwipeRefreshLayout(context);
        swipe.setEnabled(false);
        recycler = new RecyclerView(context);
        swipe.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recycler.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        recycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        spanMoreFooter();
        update();
    }

    public RecyclerView.Adapter getAdapter() {
        return recycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
        spanMoreFooter();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recycler.getLayoutManager();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipe.setEnabled(true);
        swipe.setOnRefreshListener(listener);
    }

    public void showEmpty() {
        recycler.setVisibility(INVISIBLE);
    }

    public void showRecycler() {
        recycler.setVisibility(VISIBLE);
    }

    private void update() {
        swipe.setRefreshing(false);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void spanMoreFooter() {
        if (recycler.getLayoutManager() instanceof GridLayoutManager && recycler.getAdapter() instanceof RecyclerArrayAdapter) {
            final GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
            final RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) recycler.getAdapter();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < adapter.getAllData().size() ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
