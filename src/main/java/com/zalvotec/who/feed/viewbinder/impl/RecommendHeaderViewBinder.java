/*
 * Supplies a fixed header row for the feed by inflating layout_recommend_header, and binds nothing
 * from the FeedModel, so every item routed here looks the same.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class RecommendHeaderViewBinder extends ItemViewBinder<FeedModel, RecommendHeaderViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_recommend_header, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Nothing from the model is shown, so rebinding a recycled holder leaves its view as it was
     * inflated.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FeedModel item) {

    }

    /**
     * Keeps no view references, since nothing is bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
