/*
 * Binds the original post shown inside a forwarded feed item, but only when the outer feed's raw
 * type equals FORWARD_FEED_TYPE. If the root feed exists and is flagged valid, its data goes to a
 * ForwardFeedLayout. A click on that layout sends an "enterFeedDetail" analytics event and then
 * may start an activity for the root feed. Otherwise a text view shows the root feed's message or
 * a default string. The class reads context, source, placeOfFeed and onBeforeDetail without
 * declaring them.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;
import com.zalvotec.who.feed.widget.ForwardFeedLayout;

import java.util.HashMap;

/**
 *  动态的转发，被转发的内容
 */
public class FeedForwardViewBinder extends FeedFrameBinder<FeedModel, FeedForwardViewBinder.ViewHolder> {
    /**
     * Compared with TextUtils.equals, so a null raw type never matches and the item is left
     * unbound.
     */
    public static final String FORWARD_FEED_TYPE = "16";
    public Context getContext() {
        return context;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent supplies layout params, while attachToRoot is false because RecyclerView
        // attaches item views itself.
        View itemView = inflater.inflate(R.layout.layout_feed_forward_holder, parent,false);
        FeedForwardViewBinder.ViewHolder viewHolder = new FeedForwardViewBinder.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    protected void bindContent(@NonNull final FeedModel feed, @NonNull ViewHolder holder) {
        // Nothing is reset when this check fails, so a recycled holder keeps the visibility, text
        // and listeners from its previous bind.
        if (feed != null && TextUtils.equals(feed.getFeedRawType(), FORWARD_FEED_TYPE)) {
            FeedModel rootFeed = feed.rootFeed;
            if (rootFeed != null) {
                // Only the exact value 1 shows the root content; 0 or any other value takes the
                // empty-text branch.
                if (1 == rootFeed.rootFeedValid) {
                    holder.forwardLayout.setIsFeedDetail(false);
                    holder.forwardLayout.setSource(source);
                    holder.forwardLayout.setFeedData(feed.rootFeed);
                    // Exactly one of the two views is visible after either branch, so recycled
                    // holders don't show both.
                    holder.forwardLayout.setVisibility(View.VISIBLE);
                    holder.emptyText.setVisibility(View.GONE);


                    // Each bind replaces the previous listener, and the listener captures this
                    // bind's final feed, so a click always refers to the current item.
                    holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no context the click does nothing at all, including the
                            // tracking call.
                            if (context != null) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("event_type", "click");
                                // Any source containing "profile" is reported as "profile_feeds";
                                // for example "user_profile" becomes "profile_feeds" while
                                // "square" is sent unchanged.
                                map.put("page_name", source.contains("profile") ? "profile_feeds" : source);
                                map.put("button_name", "feed_forward_source");
                                map.put("module_name", "");
                                map.put("feed_id",feed.rootFeed.id);
                                // The feed_type and type values describe the root feed, not the
                                // forwarding one.
                                map.put("feed_type", getFeedTypeTag(feed.rootFeed));
                                map.put("type", getSceneType(feed.rootFeed));
                                SensorsAnalyticsUitl.track(context, "enterFeedDetail", map);
                                // The target is chosen by the outer feed's type while the intents
                                // carry rootFeed, and types not listed here are tracked but open
                                // nothing.
                                switch (feed.getFeedType()) {
                                    case STATE:
                                    case IMAGE:
                                    case WEB:
                                    case LOTTERY:
                                    case PAINT:
                                    case NEW_PAINT:
                                    case MULTIIMAGE:
                                    case VOICE:
                                        // Runs only for the detail cases in this group, not for
                                        // BROADCAST or BADGE.
                                        onBeforeDetail();
                                        context.startActivity(IntentManager.createFeedDetailIntentWithSource(context,feed.rootFeed, placeOfFeed,source));
                                        break;
                                    case BROADCAST:
                                        context.startActivity(IntentManager.createBroadCastIntent(context));
                                        break;
                                    case BADGE:
                                        // BADGE passes a fixed 1 where the other detail cases pass
                                        // placeOfFeed.
                                        context.startActivity(IntentManager.createFeedDetailIntentWithSource(context,feed.rootFeed, 1,source));
                                        break;
                                }
                            }
                        }
                    });

                } else {
                    holder.emptyText.setVisibility(View.VISIBLE);
                    holder.forwardLayout.setVisibility(View.GONE);
                    // Setting any listener makes the view clickable, so taps on the empty text are
                    // consumed here rather than reaching the item behind it.
                    holder.emptyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // A null or empty message falls back to the default string resource.
                    if (!TextUtils.isEmpty(feed.rootFeed.message)) {
                        holder.emptyText.setText(feed.rootFeed.message);
                    }else{
                        holder.emptyText.setText(R.string.m_biz_feed_str_auto_1657);
                    }
                }
            } else {
                // The listener is cleared so a recycled holder can't open a feed left over from an
                // earlier bind.
                holder.forwardLayout.setOnClickListener(null);
                holder.forwardLayout.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setText(R.string.m_biz_feed_str_auto_1657);
            }
        }
    }

    /**
     * Looks up the two views once per inflated item, so each bind only toggles and fills them.
     */
    public static class ViewHolder extends ContentHolder {
        private ForwardFeedLayout forwardLayout;
        private TextView emptyText;

        public ViewHolder(View itemView) {
            super(itemView);
            forwardLayout = itemView.findViewById(R.id.forward_layout);
            emptyText = itemView.findViewById(R.id.empty_tv);
        }
    }

    /**
     * Maps the root feed's type to its analytics tag; PAINT, NEW_PAINT and VIDEO all give "paint",
     * and unlisted types such as LOTTERY or BROADCAST give "".
     */
    private String getFeedTypeTag(FeedModel feedModel) {
        String feedTag = "";
        switch (feedModel.getFeedType()) {
            case STATE:
                feedTag = "text";
                break;
            case IMAGE:
                feedTag = "one_pic";
                break;
            case WEB:
                feedTag = "url";
                break;
            case PAINT:
            case NEW_PAINT:
            case VIDEO:
                feedTag = "paint";
                break;
            case MULTIIMAGE:
                feedTag = "more_pic";
                break;
            case VOICE:
                feedTag = "voice";
                break;
            case BADGE:
                feedTag = "medal";
                break;
        }
        return feedTag;
    }

    /**
     * Returns "word_card" only when the type is VOICE and sceneType is exactly 1, otherwise "".
     */
    private String getSceneType(FeedModel feedModel){
        String sceneType ="";
        if (feedModel.getFeedType() == FeedModelShare.FEEDTYPE.VOICE && feedModel.sceneType == 1){
            sceneType = "word_card";
        }
        return sceneType;
    }
}
