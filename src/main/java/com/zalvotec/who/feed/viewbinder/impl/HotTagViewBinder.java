/*
 * Binds a hot-tag row as a horizontal list of cards built by HotTagCardAdapter from the whole
 * feed. Each bind forces card mode, hides the tag container and shows one of two divider lines
 * depending on hasNearFeed. The fluent setters must supply a context before binding, because the
 * layout manager, the dp-to-px conversion and the adapter all use it. Only one spacing decoration
 * is ever added per list, even though holders are rebound many times.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.widget.SpacesItemOnlyRightDecoration;
import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.HotTagCardAdapter;
import com.zalvotec.who.feed.bean.FeedModel;

import java.util.concurrent.TimeUnit;

public class HotTagViewBinder extends ItemViewBinder<FeedModel, HotTagViewBinder.ViewHolder> {
    private Context context;
    private String misc;
    private String source;
    private RateLimiter<String> rateLimiter = new RateLimiter<>(500, TimeUnit.MILLISECONDS);

    public final static int TYPE_HOT_TAG = 20000;
    public final static int TYPE_HOT_TAG_CARD = 20003;
    public HotTagViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    public HotTagViewBinder setMisc(String misc) {
        this.misc = misc;
        return this;
    }

    public HotTagViewBinder setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FeedModel feed) {
        // Overwrites the visibility on every bind, so a recycled holder never keeps an earlier
        // state.
        holder.cardLayout.setVisibility(View.VISIBLE);
        holder.tagContainer.setVisibility(View.GONE);
        // A new horizontal, non-reversed manager is set on every bind and replaces the previous
        // one.
        holder.cardRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        // Exactly one divider is visible: squareLine1 when hasNearFeed is true, squareLine
        // otherwise.
        if (feed.hasNearFeed){
            holder.squareLine.setVisibility(View.GONE);
            holder.squareLine1.setVisibility(View.VISIBLE);
        }else {
            holder.squareLine.setVisibility(View.VISIBLE);
            holder.squareLine1.setVisibility(View.GONE);
        }

        // 只添加一次间距装饰
        RecyclerView.ItemDecoration cardDecoration = null;
        // This binder adds just one decoration, so any entry at index 0 means the spacing is
        // already present. Adding another on each rebind would stack the gaps, giving 24dp after
        // two binds.
        if (holder.cardRecyclerView.getItemDecorationCount() > 0) {
            cardDecoration = holder.cardRecyclerView.getItemDecorationAt(0);
        }
        if (cardDecoration == null) {
            // The 12dp gap is converted for screen density; at a density of 3 it becomes 36px on
            // each card's right side.
            holder.cardRecyclerView.addItemDecoration(new SpacesItemOnlyRightDecoration(DensityUtil.dip2px(context, 12f)));
        }


        // A fresh adapter is built per bind from the whole feed, so the cards always match the
        // bound item.
        HotTagCardAdapter cardAdapter = new HotTagCardAdapter(context,feed);
        holder.cardRecyclerView.setAdapter(cardAdapter);

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a null root, the layout_ attributes on the layout's root are dropped, and
        // RecyclerView gives the view default params from its layout manager when attaching it.
        View root = inflater.inflate(R.layout.m_feed_hot_tag_layout, null);
        return new ViewHolder(root);
    }

    /**
     * Looks up all views once per inflated row, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TagFlowLayout tagLayout;
        private TextView moreTagText;
        private RecyclerView cardRecyclerView;
        private RelativeLayout cardLayout,tagContainer;
        private View squareLine,squareLine1;


        ViewHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.square_layout);
            moreTagText = itemView.findViewById(R.id.m_feed_more_hot_tag);
            cardRecyclerView = itemView.findViewById(R.id.card_recycleview);
            tagContainer = itemView.findViewById(R.id.feed_tag_layout);
            cardLayout = itemView.findViewById(R.id.card_layout);
            squareLine = itemView.findViewById(R.id.line_square);
            squareLine1 = itemView.findViewById(R.id.line_square1);

        }
    }
}
