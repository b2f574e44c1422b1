// Stand-in for CommonsWare's cwac-endless EndlessAdapter (not served by any registry): a ListAdapter wrapper that loads more rows in the background.
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows the wrapped adapter's rows plus, while more may come, a pending row at the end. When the
 * pending row is first shown, cacheInBackground() runs off the UI thread; if it returns true,
 * appendCachedData() runs on the UI thread and the list refreshes. A false return or an exception
 * removes the pending row for good.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pendingView;
    private boolean keepOnAppending = true;
    private boolean loading;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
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

    /** Fetches the next batch; runs off the UI thread. Returns false when there is nothing more. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the batch fetched by cacheInBackground() to the wrapped adapter; runs on the UI thread. */
    protected abstract void appendCachedData();

    /** The row shown at the end while more data is being fetched. */
    protected abstract View getPendingView(ViewGroup parent);

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    private boolean isPendingRow(int position) {
        return position == wrapped.getCount();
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
        return isPendingRow(position) ? Adapter.IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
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
        }
        if (!loading) {
            loading = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    boolean more;
                    try {
                        more = cacheInBackground();
                    } catch (Exception e) {
                        Log.e("EndlessAdapter", "Exception in cacheInBackground()", e);
                        more = false;
                    }
                    final boolean append = more;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            keepOnAppending = append;
                            if (append) {
                                appendCachedData();
                            }
                            pendingView = null;
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return pendingView;
    }
}
