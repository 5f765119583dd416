/*
 * A raw-typed adapter over the shared BaseAdapter. Its bind overrides leave every row unchanged,
 * and it reports layout id 0 for each item.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;

public class PopWindowAdapter extends BaseAdapter {

    public PopWindowAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object data, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected int getItemLayoutId(int position, Object data) {
        return 0;
    }
}
