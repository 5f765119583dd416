/*
 * Shows a nearby-feeds card whose avatar row is filled from each nearby feed's user icon. Tapping
 * the card logs an analytics event, opens NearFeedsActivity, and empties both the avatar row and
 * the item's nearFeeds list. setContext must be called before views are created or clicked, since
 * inflation and the activity start both use that context.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.NearFeedsActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NearByNewsViewBinder extends ItemViewBinder<FeedModel, NearByNewsViewBinder.ViewHolder> {
    private Context context;

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        // nearFeeds must be non-null here, since it is iterated directly.
        List<FeedModel.NearFeed> nearFeeds = item.nearFeeds;
        List<String> urls = new ArrayList<>();
        for (FeedModel.NearFeed nearFeed : nearFeeds) {
            urls.add(nearFeed.userIcon);
        }
        holder.flowLayout.setUrls(urls);
        // throttleFirst lets through the first tap and drops any others within 500 ms.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithSourceOnPage(WBContext.getAppContext(), "nearby_feeds", "nearby_feeds", "");
                Intent intent = new Intent(context, NearFeedsActivity.class);
                context.startActivity(intent);
                // Clearing the model's list too means a later rebind of this item shows no
                // avatars.
                holder.flowLayout.clearUrls();
                item.nearFeeds.clear();
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with the binder's own context instead of the supplied inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.m_feed_nearby_news_layout, parent, false);
        return new ViewHolder(view);
    }

    public NearByNewsViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        FlowLayout flowLayout;


        ViewHolder(View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.m_feed_flow_avatar);
        }
    }

}
