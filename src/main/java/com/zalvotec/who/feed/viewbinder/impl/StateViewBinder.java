/*
 * Fills the FeedFrameBinder frame with a fixed content block. It inflates layout_feed_state for
 * the content area and binds nothing from the FeedModel into it.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

public class StateViewBinder extends FeedFrameBinder<FeedModel, StateViewBinder.ViewHolder> {
    @Override
    protected ViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_state, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Nothing is bound, so a recycled holder keeps the content exactly as inflated.
     */
    @Override
    protected void bindContent(@NonNull final FeedModel feedModel, @NonNull ViewHolder holder) {

    }

    /**
     * Keeps no view references, since bindContent uses none.
     */
    static class ViewHolder extends ContentHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
