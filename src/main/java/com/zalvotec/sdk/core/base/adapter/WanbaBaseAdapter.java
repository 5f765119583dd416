/*
 * Generic list adapter that keeps the data list and a row layout id, reuses rows through
 * ViewHolder.obtain, and leaves binding one item to a subclass's convert. getView obtains or
 * creates the holder, calls convert only when getItem yields a non-null item, and returns the
 * holder's root view.
 */
package com.zalvotec.sdk.core.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WanbaBaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> datas;
    protected final int mItemLayoutId;


    public WanbaBaseAdapter(Context context, List<T> datas, int itemId) {
        this.context = context;
        this.datas = datas;
        this.mItemLayoutId = itemId;
    }

    public WanbaBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        // With this constructor the layout id is 0, and that is the id getViewHolder passes to
        // ViewHolder.obtain.
        this.mItemLayoutId=0;
    }


    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, position, convertView, parent, mItemLayoutId);
    }


    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public List<T> getDatas() {
        if (datas != null) {
            return datas;
        }
        return null;
    }

    public T getItem(int position) {
        // Gives null for a null or empty list, for a position at or past the end, or for a null
        // element.
        if (datas != null && datas.size() > 0) {
            if (position < datas.size()) {
                return datas.get(position);
            }
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = getViewHolder(position, convertView, parent);
        // A null item is skipped, so its row is returned without being bound by convert.
        if (getItem(position) != null) {
            {
                convert(holder, getItem(position), position);
            }
        }
        return holder.getItemView();
    }

    protected abstract void convert(ViewHolder helper, T item, int position);



}
