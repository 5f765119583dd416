/*
 * Footer row binder that inflates the item_feed_foot layout and binds no per-item data, so each
 * footer looks the same whichever feed it is given.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class FootViewBinder extends ItemViewBinder<FeedModel, FootViewBinder.ViewHolder> {
    private Context context;
    private String source;
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_feed_foot, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Nothing depends on the feed, so the inflated layout is shown as is.
     */
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel feed) {

    }

    /**
     * Both setters store the value and return this, so calls can be chained when the binder is
     * built.
     */
    public FootViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    public FootViewBinder setSource(String source) {
        this.source = source;
        return this;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
