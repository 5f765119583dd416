/*
 * Generic adapter that inflates every row from the single itemLayoutId into a BaseRecyclerHolder
 * and hands binding to the subclass's convert. The list, the emptiness check and both listener
 * fields come from DefaultAdapter. Click and long-click listeners are attached once, when a holder
 * is created. They find the item through the holder's position at the moment of the click.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的Adapter抽象类
 */
public abstract class BaseRecyclerAdapter<T> extends DefaultAdapter<T> {

    protected Context context;
    protected final int itemLayoutId;

    public BaseRecyclerAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        // Starts with an empty list, so the adapter has rows only after data is added to dataList.
        dataList = new ArrayList<>();
    }

    public BaseRecyclerAdapter(Context context, int itemLayoutId, List<T> datas) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        // Keeps the caller's list reference as it is, so the caller's later changes to that list
        // are seen by the adapter.
        dataList = datas;
    }

    @Override
    public int getItemCount() {
        // When isEmpty() reports true the count is zero, whatever dataList holds.
        return isEmpty() ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates a BaseRecyclerHolder. A
        // subclass that overrides creation must keep that type.
        convert((BaseRecyclerHolder) holder, dataList.get(position), position);
    }

    public abstract void convert(BaseRecyclerHolder helper, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets layout params from the parent but is not added to
        // it; RecyclerView attaches it itself.
        BaseRecyclerHolder holder = new BaseRecyclerHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        bindItemClickListeners(parent, holder, viewType);
        return holder;
    }

    public void setChildClickListener(BaseRecyclerHolder holder, int childId, View.OnClickListener clickListener) {
        holder.getView(childId).setOnClickListener(clickListener);
    }

    /**
     * 默认所有的条目是可点击的
     * @param viewType viewType
     * @return boolean
     */
    protected boolean isItemClickable(int viewType){
        return true;
    }

    /**
     * Method to bind the item onClick and longClick listeners
     * @param parent parent
     * @param holder holder
     */
    protected void bindItemClickListeners(final ViewGroup parent, final BaseRecyclerHolder holder, int viewType) {
        // A subclass returns false from isItemClickable for a viewType to skip both the click and
        // the long-click listener.
        if (!isItemClickable(viewType)) {
            return;
        }

        //bind the click listener
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than bind time, so it still
                    // matches dataList after rows above were inserted or removed.
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, holder, dataList.get(position), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //bind the long click listener
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    // Returning the listener's result tells Android whether the long press was
                    // consumed. With no listener, false leaves the event unconsumed.
                    return longItemClickListener.onLongItemClick(v, holder, dataList.get(position), position);
                }
                return false;
            }
        });
    }

}
