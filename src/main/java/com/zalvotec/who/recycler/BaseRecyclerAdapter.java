/*
 * Generic RecyclerView adapter base that keeps its items in one mutable list and pairs each list
 * change with the matching notify call, so the view learns of inserts and removals by position.
 * Subclasses supply the view type for each position and create the view holders; getItemViewType
 * and onCreateViewHolder only forward to those two methods. Binding is left to subclasses.
 */
package com.zalvotec.who.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {

    protected final LayoutInflater inflater;

    protected final Context context;

    /**
     * Not final, so a subclass may replace it; getItemCount treats a null list as empty.
     */
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(T t) {
        insertItem(t, items.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public void insertItem(T t, int position) {
        // A position equal to the size is allowed and appends; any other out-of-range position is
        // ignored without a notify call.
        if (position < 0 || position > items.size()) {
            return;
        }
        items.add(position, t);
        notifyItemInserted(position);
    }

    public abstract int getItemType(int position);

    public void addItems(List<T> list) {
        insertItems(list, items.size());
    }

    public void insertItems(List<T> list, int position) {
        // Null or empty lists are ignored as well, so notifyItemRangeInserted never gets a count
        // of zero.
        if (position < 0 || position > items.size() || list == null || list.size() <= 0) {
            return;
        }
        items.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void clearItems() {
        int size = items.size();
        if (size > 0) {
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Returns the live list, so changes made through it are not notified to the view.
     */
    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public V onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public abstract V createItemViewHolder(ViewGroup parent, int type);


    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void appendItems(List<T> list){
        insertItemsAndRefresh(list,items.size());
    }

    /**
     * Uses the same checks as insertItems, but marks the whole data set changed instead of only
     * the inserted range.
     */
    public void insertItemsAndRefresh(List<T> list, int position) {
        if (position < 0 || position > items.size() || list == null || list.size() <= 0) {
            return;
        }
        items.addAll(position, list);
        notifyDataSetChanged();
    }

}
