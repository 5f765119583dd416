/*
 * Shows the empty-feed placeholder row. onCreateViewHolder inflates the empty layout and keeps the
 * parent's context, and onBindViewHolder sets nothing, so every item shows the same static view.
 * setContext and setSource store their values and return the binder so they can be chained.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class EmptyFeedViewBinder extends ItemViewBinder<FeedModel, EmptyFeedViewBinder.ViewHolder> {

    private Context context;
    private String source;

    public EmptyFeedViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    public EmptyFeedViewBinder setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timeline_empty, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout emptyFeedLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            emptyFeedLayout = (RelativeLayout) itemView.findViewById(R.id.empty_feed);
        }
    }
}
