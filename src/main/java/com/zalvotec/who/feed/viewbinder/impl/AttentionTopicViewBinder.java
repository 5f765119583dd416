/*
 * Binds a feed item that shows the user's followed topics as a horizontal strip of chips, with an
 * arrow that opens the tag list screen on its first tab. A full bind sets the strip's visibility
 * from the item's tag list and attaches a new inner adapter. A payload bind only pushes new topics
 * into the adapter already attached. The inner adapter shows each topic name without '#' and opens
 * that topic's page on a tap. Taps are throttled by a rate limiter. The shared context field feeds
 * the click handlers, new adapters and the optional tip popup, so it must be set before any of
 * them run.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.FeedTagListActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.util.IntentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AttentionTopicViewBinder extends ItemViewBinder<FeedModel, AttentionTopicViewBinder.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder or given through setContext, whichever ran last.
     * It is used to start activities, build adapters and inflate the tip, so it must be set before
     * binding or showing tips.
     */
    private Context context;

    /**
     * Holds the most recently shown tip. Each showMoreTopicTips call replaces it, and the tip's
     * own click handler and the delayed runnable read it at run time.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull FeedModel entity) {
        // A null or empty tag list hides the strip and its divider line. The arrow listener and a
        // new adapter are still set up below, so the item is ready if tags appear later.
        if (entity.tagList == null || entity.tagList.size() == 0) {
            vh.topicLayout.setVisibility(View.GONE);
            vh.focusLine.setVisibility(View.GONE);
        } else {
            vh.topicLayout.setVisibility(View.VISIBLE);
            vh.focusLine.setVisibility(View.VISIBLE);
        }
        vh.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickPageButton(context, "moment", "tag_follow_more");
                Intent intent = new Intent(context, FeedTagListActivity.class);
                intent.putExtra("tab_pos", 0);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Each full bind creates a fresh layout manager and adapter, so the previous adapter and
        // its topics are dropped. The payload path below keeps the existing one instead.
        vh.topicRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        FeedFocusTopicAdapter adapter = new FeedFocusTopicAdapter(context);
        vh.topicRecyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.setTopics(entity.tagList);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull AttentionTopicViewBinder.ViewHolder vh, @NonNull FeedModel feedModel, List<Object> payloads) {
        // Non-empty payloads mean a partial update: topics are swapped into the adapter already
        // attached to this holder, with no new adapter or listeners. If no adapter is attached,
        // nothing is refreshed. Null or empty payloads fall back to the full bind.
        if (payloads != null && !payloads.isEmpty()) {
            FeedFocusTopicAdapter holderAdapter = (FeedFocusTopicAdapter) vh.topicRecyclerView.getAdapter();
            if (holderAdapter != null) {
                holderAdapter.setTopics(feedModel.tagList);
            }
        } else {
            onBindViewHolder(vh, feedModel);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timeline_attention, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView topicRecyclerView;
        private FrameLayout topicLayout;
        private View focusLine;
        private ImageView arrowView;

        ViewHolder(View itemView) {
            super(itemView);
            topicRecyclerView = itemView.findViewById(R.id.m_feed_focus_topic);
            topicLayout = itemView.findViewById(R.id.m_feed_focus_topic_ly);
            focusLine = itemView.findViewById(R.id.line_focus_height);
            arrowView = itemView.findViewById(R.id.m_feed_right_arrow);
        }
    }

    static class FeedFocusTopicAdapter extends RecyclerView.Adapter<TopicTextViewHolder> {

        List<TopicModel> topics = new ArrayList<>();
        /**
         * Throttles tag taps under the single key "clickTag" with a 500 ms window, so every chip
         * in this adapter shares one limit.
         */
        private RateLimiter<String> rateLimiter = new RateLimiter<>(500, TimeUnit.MILLISECONDS);

        private Context context;

        FeedFocusTopicAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getItemCount() {
            // Guards a null list and reports zero items in that case.
            return topics == null ? 0 : topics.size();
        }

        @Override
        public void onBindViewHolder(final TopicTextViewHolder holder, final int position) {
            // Every '#' is stripped from the shown name, so "#travel#" becomes "travel". An empty
            // or null name sets empty text, so a recycled chip does not keep an earlier topic's
            // label.
            if (!TextUtils.isEmpty(topics.get(position).name)) {
                String ztNameWithoutPound = topics.get(position).name.replaceAll("#", "");
                holder.tagTextView.setText(ztNameWithoutPound);
            } else {
                holder.tagTextView.setText("");
            }
            holder.tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Throttled taps skip the analytics and navigation but still reach the
                    // auto-tracker call below. A null id or name is sent to the tag-module event
                    // as an empty string. The topic intent gets the raw id and the whole model.
                    if (rateLimiter.tryAcquire("clickTag")) {
                        SensorsAnalyticsUitl.clickPageButton(context, "moment", "tag_follow");
                        String topicName = topics.get(position).name;
                        String resourceId = topics.get(position).id;
                        SensorsAnalyticsUitl.enterSquareTagModule(context, "tag", "followed", resourceId == null ? "" : resourceId, topicName == null ? "" : topicName, null);
                        context.startActivity(IntentManager.createTopicIntentWithModel(context, topics.get(position).id, "tag", topics.get(position), "", "tag_moment_follow"));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });
        }

        @Override
        public TopicTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_topic_text, parent, false);
            return new TopicTextViewHolder(view);
        }

        /**
         * A null list leaves the current topics untouched. Otherwise the adapter's own list is
         * cleared and refilled with the given elements, so later changes to the caller's list
         * object do not alter it. notifyDataSetChanged then redraws every chip.
         */
        public void setTopics(List<TopicModel> data) {
            if (data == null) {
                return;
            }
            if (topics != null) {
                topics.clear();
                topics.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    static class TopicTextViewHolder extends RecyclerView.ViewHolder {

        private TextView tagTextView;

        TopicTextViewHolder(View itemView) {
            super(itemView);
            tagTextView = itemView.findViewById(R.id.feed_tag_tv);
        }
    }

    /**
     * Returns this so it can be chained. The value is replaced again the next time
     * onCreateViewHolder runs.
     */
    public AttentionTopicViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    // Shows a tip below the arrow that dismisses itself after five seconds.
    public void showMoreTopicTips(ViewHolder viewHolder) {
        // Any exception while inflating or showing the tip is caught and printed, so a failure
        // here does not break the feed.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_topic_right_tips, null, false);
            TextView tipsView = view.findViewById(R.id.tv_tips);
            tipsView.setText(context.getResources().getText(R.string.m_feed_click_more_topic));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The -20 dp offset, converted to pixels, lifts the popup so it overlaps the arrow's
            // lower edge instead of sitting fully below it.
            int yOffset = DisplayUtil.dip2px(context, -20.0F);
            popupWindow.showAsDropDown(viewHolder.arrowView, 0, yOffset);
            popupWindow.update();
            // The runnable is posted on the arrow view, so it runs on that view's UI thread after
            // 5000 ms. It dismisses whatever popup the field holds at that moment.
            viewHolder.arrowView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
