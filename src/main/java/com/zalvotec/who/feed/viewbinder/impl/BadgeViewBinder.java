/*
 * Fills the content area of a framed feed item that announces a badge. It shows the badge name, a
 * multiplier when the count is above one, the description, a point label and the icon. Tapping the
 * badge block opens the user-badge route for the item's uid. The frame's share layout is hidden
 * for this item type. The context used for analytics, routing and image loading is inherited from
 * the frame binder.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

public class BadgeViewBinder extends FeedFrameBinder<FeedModel, BadgeViewBinder.ViewHolder> {

    @Override
    protected void bindContent(@NonNull final FeedModel entity, @NonNull ViewHolder vh) {
        // medalInfo and its name are dereferenced without checks below, so any model routed to
        // this binder must carry medal info with a non-null name.
        final FeedModel.MedalInfo medalInfo = entity.medalInfo;

        vh.badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickButtonOnPage(context,
                        "feed_badge", null);
                WBRouter.navigate(context, URIProtocol.USER_BADGE + "?uid=" + entity.uid);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        vh.nameView.setText(medalInfo.getMedalName().trim());
        // The typeface is created from app assets on every bind and applied only to the count
        // view.
        Typeface tf = Typeface.createFromAsset(WBContext.getAppContext().getAssets(), "fonts/DINNextW1G-BoldItalic.ttf");
        vh.countView.setTypeface(tf);
        // A count of 0 or 1 hides the counter, while a count of 3 shows "x3".
        if (medalInfo.getCount() <= 1) {
            vh.countView.setVisibility(View.GONE);
        } else {
            vh.countView.setVisibility(View.VISIBLE);
            vh.countView.setText("x" + medalInfo.getCount());
        }
        vh.descView.setText(medalInfo.getDesc());

        // The localized prefix string is joined directly with the numeric point value.
        String pointStr = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1659)+ medalInfo.getPoint();
        vh.pointView.setText(pointStr);

        // An empty icon URL clears any pending Glide load, so a recycled view does not show a
        // previous badge's icon.
        if (!TextUtils.isEmpty(medalInfo.getMedalIcon())) {
            Glide.with(context).load(medalInfo.getMedalIcon()).into(vh.iconView);
        } else {
            Glide.with(context).clear(vh.iconView);
        }
        // The share layout sits in the surrounding frame holder, not the content view, so it is
        // looked up through getFrameHolder().
        vh.getFrameHolder().itemView.findViewById(R.id.shareLayout).setVisibility(View.GONE);
    }

    @Override
    protected ViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_timeline_badge, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends ContentHolder {
        private ImageView iconView;

        private TextView nameView;

        private TextView countView;

        private TextView descView;

        private TextView pointView;

        private RelativeLayout badgeLayout;

        ViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.header_icon);
            nameView = (TextView) view.findViewById(R.id.achievement);
            countView = (TextView) view.findViewById(R.id.achievement_num);
            descView = (TextView) view.findViewById(R.id.friend_number);
            pointView = (TextView) view.findViewById(R.id.achievement_value);
            badgeLayout = (RelativeLayout) view.findViewById(R.id.badge);
        }
    }
}
