/*
 * Adds paging to any ListAdapter by wrapping it and reporting one extra row after its data.
 * getView on that row creates the pending view and starts a fetch. The fetch runs either on a new
 * thread that posts its result back to the main thread or directly through cacheInBackground. Data
 * changes in the wrapped adapter are passed on as this adapter's own. keepOnAppending and
 * pendingView together decide whether the extra row exists and whether a fetch is already under
 * way.
 */
package com.zenrerio.boards.ie.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter and adds a pending row at its end. When that row is first shown,
 * cacheInBackground asks for more; the subclass calls onDataReady once the new rows are in the
 * wrapped adapter, and the next showing of the pending row asks again. cacheInBackground returning
 * false ends the paging and removes the row.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    /**
     * Non-null while a fetch for the current pending row is running, so redrawing that row doesn't
     * start a second fetch.
     */
    private View pendingView;
    private boolean keepOnAppending = true;
    private boolean runInBackground = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        // Forwarding the wrapped adapter's notices makes its added rows show up through this
        // adapter too.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The row shown while more data is on its way.
     */
    protected abstract View getPendingView(ViewGroup parent);

    /**
     * Asks for more data; on a worker thread when running in the background, else on the main
     * thread. Returns whether more may follow.
     */
    protected abstract boolean cacheInBackground();

    /**
     * Moves the data fetched by cacheInBackground into the wrapped adapter, on the main thread.
     */
    protected abstract void appendCachedData();

    /**
     * When false, cacheInBackground runs on the main thread and the subclass calls onDataReady
     * itself when its data arrives.
     */
    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    /**
     * The new rows are in: the pending row goes to the end again and asks anew when shown.
     */
    public void onDataReady() {
        pendingView = null;
        notifyDataSetChanged();
    }

    private boolean isPendingRow(int position) {
        // With 20 wrapped rows and paging on, getCount is 21 and position 20 is the pending row;
        // once paging ends, no position matches.
        return keepOnAppending && position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPendingRow(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPendingRow(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row is never recycled into a data row.
        return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the pending row is disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingRow(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPendingRow(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
            // In the background path everything follows from fetchInBackground. In the other path,
            // a true result leaves the pending view in place until the subclass calls onDataReady,
            // and this class does not call appendCachedData.
            if (runInBackground) {
                fetchInBackground();
            } else if (!cacheInBackground()) {
                // The row count may change only together with a change notice, so the row goes
                // once this layout pass is over.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        keepOnAppending = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return pendingView;
    }

    private void fetchInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the list is changed only in the block posted to the
                // main thread.
                final boolean more = cacheInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: the paging state is settled and the data appended before
                        // onDataReady clears the pending view and notifies. The list then redraws
                        // with the new rows and, if more may follow, a fresh pending row that will
                        // fetch again.
                        keepOnAppending = more;
                        appendCachedData();
                        onDataReady();
                    }
                });
            }
        }).start();
    }
}
