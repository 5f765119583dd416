/*
 * Holds one row view together with the BaseRvItem that built it and the adapter that owns it. bind
 * hands the data and position to that item, so holders made with the view-only constructor have no
 * item and ignore bind.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MvvmViewHolder<DATA> extends RecyclerView.ViewHolder {

    public MVVMAdapter adapter;
    BaseRvItem<DATA> item;

    public MvvmViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public MvvmViewHolder(BaseRvItem<DATA> baseRvItem) {
        // Reads the item's view, so the item's createView must have run first.
        super(baseRvItem.getView());
        this.item = baseRvItem;
    }

    public void bind(DATA data, int position) {
        if (item != null) {
            item.bindData(this, data, position);
        }
    }

    public void setAdapter(MVVMAdapter adapter) {
        this.adapter = adapter;
    }
}
