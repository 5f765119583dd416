/*
 * Binds the content area of a feed item as a tappable reference card with an image, title and
 * description, placed inside the frame FeedFrameBinder builds through createContentHolder and
 * bindContent. A tap first logs a feed click. It then either follows optInfo.unifyJump through the
 * router, or, when that link is empty, posts an OfficePushActionEvent on RxBus carrying optInfo
 * and its opt value. For links containing the joingame path, a room entrance string derived from
 * the inherited source is stored in UserInfoSPManager before navigating.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

public class ReferenceViewBinder extends FeedFrameBinder<FeedModel, ReferenceViewBinder.ViewHolder> {

    @Override
    protected void bindContent(@NonNull final FeedModel feedModel, @NonNull ViewHolder holder) {
        holder.title.setText(feedModel.title);
        holder.subtitle.setText(feedModel.desc);
        // context is the one held by FeedFrameBinder.
        ImageLoaderUtils.loadUrl(context, feedModel.icon, holder.image);
        // The lambda captures the model bound now, and each bind replaces it, so a recycled holder
        // never acts on an earlier item.
        holder.layout.setOnClickListener(view -> handleClick(feedModel, view));
    }

    @SensorsDataInstrumented
    private void handleClick(final FeedModel feedModel, View view) {
        // The click is logged before optInfo is checked, so it is recorded even when nothing
        // follows.
        SensorsAnalyticsUitl.feedClick(context, feedModel.id, feedModel.feedType, "skip", feedModel.uid, feedModel.topicId);
        if (feedModel.optInfo != null && !TextUtils.isEmpty(feedModel.optInfo.unifyJump)) {
            // For web jumps the feed id is stored in WebViewArgumentsManager before navigation.
            if (WebViewArgumentsManager.isWebJump(feedModel.optInfo.unifyJump)) {
                WebViewArgumentsManager.getInstance().putParam("feedId", feedModel.id);
            }

            // Square sources map to square_feed, moment to friend_feed and profile sources to
            // profile_albumn; for example, source "square_hot" stores square_feed. Any other
            // source leaves the entrance empty and nothing is stored.
            if (feedModel.optInfo.unifyJump.contains("/joingame/joingame")) {//自动加入房间
                String roomEntrance = "";
                //入口
                if (TextUtils.equals(source, "square_new")
                        || TextUtils.equals(source, "square_hot")
                        || TextUtils.equals(source, "square")) {//广场
                    roomEntrance = "square_feed";

                }

                if (TextUtils.equals(source, "moment")) {//动态
                    roomEntrance = "friend_feed";

                }

                if (TextUtils.equals(source, "self_profile")
                        || TextUtils.equals(source, "friend_profile")
                        || TextUtils.equals(source, "other_profile")) {//个人主页
                    roomEntrance = "profile_albumn";
                }

                if (!TextUtils.isEmpty(roomEntrance)) {
                    UserInfoSPManager.getInstance().setRoomEntrance(roomEntrance);
                }
            }

            WBRouter.navigateVia(context, feedModel.optInfo.unifyJump, CoreRouterImpl.getInstance());
        } else if (feedModel.optInfo != null) {
            // Reached only when optInfo exists but has no jump link; a null optInfo does nothing
            // beyond logging the click.
            RxBus.get().post(new OfficePushActionEvent(feedModel.optInfo, feedModel.optInfo.opt));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_reference, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the image, title, subtitle and clickable layout once per inflated content view.
     */
    static class ViewHolder extends ContentHolder {

        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private LinearLayout layout;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ref_image_iv);
            title = (TextView) view.findViewById(R.id.ref_title_tv);
            subtitle = (TextView) view.findViewById(R.id.ref_subtitle_tv);
            layout = (LinearLayout) view.findViewById(R.id.reference_layout);
        }
    }
}
