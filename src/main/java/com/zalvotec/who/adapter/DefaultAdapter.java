/*
 * Holds a RecyclerView adapter's backing list and its two click listeners, and leaves view
 * creation and binding to subclasses. Most of the mutators pair a list change with a RecyclerView
 * notify call that uses the same position and count. dataList stays null until setDataList
 * receives a non-null list, and the add, insert and remove methods need it to be set.
 */
package com.zalvotec.who.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 默认的adapter，提供数据的添加、插入、移除等操作
 */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnItemClickListener itemClickListener;
    protected OnLongItemClickListener longItemClickListener;

    /**
     * Null until setDataList is called. The add, insert and remove methods dereference it
     * directly, while isEmpty treats null as empty.
     */
    protected List<T> dataList;

    /**
     * 添加数据
     */
    public void addData(List<T> dates) {
        // Delegates to appendAll, which refreshes the whole list.
        appendAll(dates, false);
    }

    /**
     * 插入数据
     */
    public void insertData(List<T> dates, int position) {
        // Null or empty input changes nothing. The notice covers the inserted range: inserting 3
        // items at position 2 reports positions 2 to 4 as new.
        if (dates == null || dates.size() == 0) return;
        this.dataList.addAll(position, dates);
        notifyItemRangeInserted(position, dates.size());
    }

    public void appendAll(List<T> dates, boolean isNotify) {
        if (dates == null || dates.size() == 0) return;
        this.dataList.addAll(dates);
        notifyDataSetChanged();
    }

    /**
     * 添加单条数据
     */
    public void addItem(T t) {
        if (t == null) return;
        this.dataList.add(t);
        // The new item is the last one, so its index is the size minus one.
        notifyItemInserted(this.dataList.size() - 1);
    }

    /**
     * 插入单条数据
     */
    public void insertItem(T t, int position) {
        // The position must lie between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException.
        this.dataList.add(position, t);
        notifyItemInserted(position);
    }


    /**
     * 清除数据
     */
    public void clearData() {
        // Returning early also avoids calling clear on a null list.
        if (this.isEmpty()) return;
        this.dataList.clear();
    }


    /**
     * 获取数据
     */
    public List<T> getDataList() {
        return dataList;
    }


    /**
     * 判断数据是否为空
     */
    public boolean isEmpty() {
        return dataList == null || dataList.size() == 0;
    }

    /**
     * 根据位置移除数据
     */
    public void removeItemAt(int position) {
        this.dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 通知该数据所在位置已被移除
     */
    public void removeItem(T t) {
        notifyItemRemoved(this.dataList.indexOf(t));
    }

    /**
     * 移除数据
     */
    public void removeItems(List<T> dates, int position) {
        if (dates == null || dates.size() == 0) return;
        // removeAll drops every equal element wherever it is. The notice reports dates.size() rows
        // starting at position, so position must be the index where the removed block began.
        this.dataList.removeAll(dates);
        notifyItemRangeRemoved(position, dates.size());
    }

    /**
     * 设置数据
     */
    public void setDataList(List<T> datas) {
        // Null is ignored and the old list is kept. A non-null list is stored by reference, so
        // later edits through this adapter change the caller's list as well.
        if (datas == null) return;
        this.dataList = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.longItemClickListener = onLongItemClickListener;
    }

    public interface OnItemClickListener<T> {
        /**
         * 点击事件
         *
         * @param view     ：点击的view
         * @param viewHold ：当前view对应的ViewHold
         * @param t        ：数据对象
         * @param position ：行位置
         */
        void onItemClick(View view, RecyclerView.ViewHolder viewHold, T t, int position);
    }

    public interface OnLongItemClickListener<T> {

        /**
         * 长按事件
         *
         * @param view     ：点击的view
         * @param viewHold ：当前view对应的ViewHold
         * @param t        ：数据对象
         * @param position ：行位置
         */
        boolean onLongItemClick(View view, RecyclerView.ViewHolder viewHold, T t, int position);

    }

}
