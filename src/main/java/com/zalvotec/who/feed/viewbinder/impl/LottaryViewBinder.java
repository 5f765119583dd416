/*
 * Fills a lottery feed card from FeedModel.lottery: a shortened description, the poster's saved
 * remark or username, a closed marker, the topic and avatar images, a drawn or not-drawn flag and
 * the prize text. When lottery is null, each lottery field gets an empty or default value, so a
 * recycled holder keeps none of the previous item's lottery data. Tapping the card opens the
 * lottery detail page through the router.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

/**
 * 说明:彩彩抽奖
 */

public class LottaryViewBinder extends FeedFrameBinder<FeedModel, LottaryViewBinder.ViewHolder> {

    /**
     * Binds each field on its own, checking lottery for null separately at every step.
     */
    @Override
    protected void bindContent(@NonNull final FeedModel feedModel, @NonNull LottaryViewBinder.ViewHolder holder) {
        //只保留描述中该文案之前的部分
        String str = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1658);
        String desc = "";
        // Keeps only the text before the first occurrence of the resource string. For example,
        // "Prize details" followed by that string and then "rules" becomes "Prize details". A
        // description that is null, empty or lacks the string gives an empty text.
        if (feedModel.lottery != null && !TextUtils.isEmpty(feedModel.lottery.desc) && feedModel.lottery.desc.contains(str)) {
            desc = feedModel.lottery.desc;
            int position = desc.indexOf(str);
            desc = desc.substring(0, position);
        }
        holder.lotteryDesc.setText(desc);
        // A saved remark for the user, looked up by uid and username, replaces the username when
        // one is found.
        RemarkDWDataResult dwDataResult = RemarkDWManager.getInstance().getRemark(feedModel.uid, feedModel.username);
        if (dwDataResult != null && dwDataResult.found) {
            holder.userName.setText(dwDataResult.remark);
        } else {
            holder.userName.setText(feedModel.username);
        }
        if (feedModel.lottery != null) {
            holder.closeIcon.setVisibility(feedModel.lottery.isClosed() ? View.VISIBLE : View.GONE);
        } else {
            holder.closeIcon.setVisibility(View.GONE);
        }
        if (feedModel.lottery != null) {
            ImageLoaderUtils.loadUrl(context,feedModel.lottery.topic_url,holder.caicaiImage);
        } else {
            holder.caicaiImage.setImageDrawable(null);
        }
        if (feedModel.lottery != null) {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context,feedModel.lottery.iconImg,holder.userIcon);
        } else {
            holder.userIcon.setImageDrawable(null);
        }
        // A new listener replaces the old one on each bind and captures this feedModel, so a
        // recycled holder navigates for the item it was last bound to.
        holder.lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (feedModel.lottery != null) {
                    // topic_url is URI-encoded so its own query characters do not break the detail
                    // route's parameters.
                    WBRouter.navigate(context, URIProtocol.LOTTERY_DETAIL + "?lotteryId=" + feedModel.lottery.lotteryId + "&lotterImageStr=" + Uri.encode(feedModel.lottery.topic_url));
                }
                // The click is reported to analytics even when lottery is null and no navigation
                // happens.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A finished value of "0" shows the not-yet-drawn flag; any other value, or a null
        // lottery, shows the finished flag.
        if (feedModel.lottery != null && feedModel.lottery.finished.equals("0")) {
            holder.caicaiFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.m_feed_caicai_flag_no_open));
        } else {
            holder.caicaiFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.m_feed_caicai_finished_flag));
        }
        if (feedModel.lottery != null) {
            holder.lotteryContent.setText(feedModel.lottery.content);
        } else {
            holder.lotteryContent.setText("");
        }
    }

    @Override
    protected ViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_lottery, parent, false);
        return new LottaryViewBinder.ViewHolder(view);
    }

    /**
     * Looks up the card's views once per holder, so each bind only sets content.
     */
    static class ViewHolder extends ContentHolder {
        private ImageView caicaiImage;
        private TextView caicaiFlag;//已开奖还是未开奖
        private TextView lotteryContent;//奖品内容
        private TextView lotteryDesc;//抽奖描述
        private TextView userName;
        private ImageView userIcon;
        private FrameLayout lotteryLayout;//整个布局点击
        private ImageView closeIcon;//已关闭图标


        ViewHolder(View view) {
            super(view);
            caicaiImage = view.findViewById(R.id.image_caicai);
            caicaiFlag = view.findViewById(R.id.caicai_flag);
            lotteryContent = view.findViewById(R.id.lottery_content_tv);
            userIcon = view.findViewById(R.id.caicai_user_icon);
            userName = view.findViewById(R.id.caicai_user_name);
            lotteryDesc = view.findViewById(R.id.lottery_desc_tv);
            closeIcon = view.findViewById(R.id.lottery_close_icon);
            lotteryLayout = view.findViewById(R.id.lottery_layout);
        }
    }
}
