/*
 * Holds the tag data and a set of positions to check, and calls its single registered listener
 * when either changes. TagFlowLayout registers as that listener, builds children from getCount,
 * getItem and getView, and checks a child if getPreCheckedList holds its position or setSelected
 * returns true.
 */
package com.zalvotec.sdk.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies tag views to a {@link TagFlowLayout}.
 */
public abstract class TagAdapter<T> {
    private List<T> tagDatas;
    private OnDataChangedListener onDataChangedListener;
    /**
     * Positions to check on the next rebuild; setSelectedList replaces the whole set.
     */
    private final Set<Integer> checkedPosList = new HashSet<>();

    /**
     * The list is kept as given, not copied.
     */
    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into an ArrayList, so later writes to the array are not seen.
        this.tagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /**
     * Null leaves the set empty; either way the listener rebuilds the layout, e.g.
     * setSelectedList(1, 3) checks children 1 and 3.
     */
    public void setSelectedList(Set<Integer> set) {
        checkedPosList.clear();
        if (set != null) {
            checkedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy.
     */
    Set<Integer> getPreCheckedList() {
        return checkedPosList;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /**
     * Returning true checks the position at build time, in addition to the pre-checked set.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
