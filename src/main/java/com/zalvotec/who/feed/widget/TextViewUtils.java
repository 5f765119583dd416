/*
 * Turns a message into a SpannableStringBuilder in which each mentioned user name found in the
 * text is colored and clickable. buildClickableText clears the static matchedAtInfos list, has
 * recordAtPosition locate each non-empty name and record it, and then spans every recorded
 * position that fits in the text. Because that list is shared static state, calls must not
 * overlap. Tapping a name runs NameClick, which sends analytics and opens the user's profile.
 */
package com.zalvotec.who.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class TextViewUtils {
    public static final int MODE_PLAIN = 100;
    public static final int MODE_AT = 101;
    public static final int MODE_LINK = 102;
    /**
     * Holds the caller's AtInfo objects themselves, so recordAtPosition writes position straight
     * into them.
     */
    private static List<FeedModel.AtInfo> matchedAtInfos = new ArrayList<FeedModel.AtInfo>();
    /**
     * Each tab, CR or LF is matched on its own.
     */
    private static final Pattern lineBreakPattern = Pattern.compile("\t|\r|\n");

    public static SpannableStringBuilder buildClickableText(String sbMessage, List<FeedModel.AtInfo> messageAtUsers, Context context, String source) {
        TextViewUtils.matchedAtInfos.clear();
        // A null list returns an empty builder, not the message text.
        if (messageAtUsers == null) {
            return new SpannableStringBuilder().append((CharSequence)"");
        }
        FeedModel model = new FeedModel();
        for (int i = 0; i < messageAtUsers.size(); ++i) {
            if (TextUtils.isEmpty(messageAtUsers.get(i).userName)) continue;
            TextViewUtils.recordAtPosition(sbMessage, messageAtUsers.get(i), model);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(sbMessage);
        int j = 0;
        while (j < TextViewUtils.matchedAtInfos.size()) {
            // Spans are set only when both the start and the end of the name lie within the
            // message.
            if (TextViewUtils.matchedAtInfos.get(j).position <= sbMessage.length() && TextViewUtils.matchedAtInfos.get(j).position + TextViewUtils.matchedAtInfos.get(j).userName.length() <= sbMessage.length()) {
                // A stored color such as "FF0000" becomes "#FF0000", and an empty one uses
                // "#17B9C9". Color.parseColor throws IllegalArgumentException for an unreadable
                // value.
                String at_color = TextUtils.isEmpty(TextViewUtils.matchedAtInfos.get(j).atColor) ? "#17B9C9" : "#" + TextViewUtils.matchedAtInfos.get(j).atColor;
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the
                // name is not covered by the span.
                builder.setSpan((Object)new NameClick(context, TextViewUtils.matchedAtInfos.get(j).uid, source), TextViewUtils.matchedAtInfos.get(j).position, TextViewUtils.matchedAtInfos.get(j).position + TextViewUtils.matchedAtInfos.get(j).userName.length(), 33);
                builder.setSpan((Object)new ForegroundColorSpan(Color.parseColor(at_color)), TextViewUtils.matchedAtInfos.get(j).position, TextViewUtils.matchedAtInfos.get(j).position + TextViewUtils.matchedAtInfos.get(j).userName.length(), 33);
            }
            ++j;
        }
        return builder;
    }

    /**
     * "a\tb\r\nc" becomes "a b  c", with CR and LF each turned into a space. null gives "".
     */
    public static String stripLineBreaks(String src) {
        return src != null ? lineBreakPattern.matcher((CharSequence)src).replaceAll(" ") : "";
    }

    /**
     * Finds where this mention occurs after any earlier recorded mention whose name contains it,
     * so repeated names land on successive occurrences. A name that is not found gets no position
     * and is not recorded.
     */
    private static List<FeedModel.AtInfo> recordAtPosition(String content, FeedModel.AtInfo userName, FeedModel modelTemp) {
        boolean isMatched = false;
        int position = 0;
        for (FeedModel.AtInfo matchedAtInfo : TextViewUtils.matchedAtInfos) {
            if (TextUtils.isEmpty((CharSequence)userName.userName) || TextUtils.isEmpty((CharSequence)matchedAtInfo.userName) || !matchedAtInfo.userName.contains(userName.userName)) continue;
            position = matchedAtInfo.position;
            isMatched = true;
        }
        // In "Tom and Tom", the first "Tom" has no match, so it searches from 0 and finds 0. The
        // second matches it, sees position 0 with isMatched true, searches from 1 and finds 8. A
        // third would search from 9 and get -1. Because a recorded "Tommy" also contains "Tom", it
        // pushes the search for "Tom" past Tommy's start.
        position = position == 0 ? (isMatched ? content.indexOf(userName.userName, position + 1) : content.indexOf(userName.userName, position)) : content.indexOf(userName.userName, position + 1);
        if (position != -1) {
            userName.position = position;
            TextViewUtils.matchedAtInfos.add(userName);
        }
        return TextViewUtils.matchedAtInfos;
    }

    public static class NameClick
            extends ClickableSpan {
        private Context context;
        private String userId;
        private String source;
        /**
         * onClick does its work only when tryAcquire grants the fixed key. The limiter is built
         * with a 500 ms window and belongs to this span.
         */
        private RateLimiter<String> clickLimiter = new RateLimiter<>(500, TimeUnit.MILLISECONDS);

        public NameClick(Context context, String userId, String source) {
            this.context = context;
            this.userId = userId;
            this.source = source;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View view) {
            if (this.clickLimiter.tryAcquire("clickTag")) {
                String pageName;
                String forwardModule = "";
                // The source "homefeed_forward_sourceshare" splits into "home" and "share".
                // "share" becomes button_name, and the field becomes "home", so later taps on this
                // span skip this branch. "homefeed_forward_source" splits into one piece and stays
                // unchanged.
                if (!TextUtils.isEmpty((CharSequence)this.source) && this.source.contains("feed_forward_source")) {
                    HashMap<String, Object> extendInfo = new HashMap<String, Object>();
                    extendInfo.put("event_type", "click");
                    String moduleName = "feed_forward_source";
                    forwardModule = moduleName;
                    if (null != this.source.split(moduleName) && 2 == this.source.split(moduleName).length) {
                        extendInfo.put("button_name", this.source.split(moduleName)[1]);
                        String name = this.source.split(moduleName)[0];
                        this.source = name;
                    }
                                      // Any source containing "profile" is reported as
                                      // "profile_feeds".
                                      pageName = this.source.contains("profile") ? "profile_feeds" : this.source;
                    extendInfo.put("page_name", pageName);
                    extendInfo.put("module_name", forwardModule);
                    extendInfo.put("to_uid", this.userId);
                    SensorsAnalyticsUitl.track(view.getContext(), "enterProfile", extendInfo);
                }
                String module = "";
                if (!TextUtils.isEmpty((CharSequence)this.source)) {
                    pageName = this.source;
                    // self_profile, friend_profile and other_profile map to "profile_feeds",
                    // "card" maps to "tag", any other source is used as is, and an empty source
                    // gives "".
                    module = !TextUtils.equals((CharSequence)this.source, (CharSequence)"self_profile") && !TextUtils.equals((CharSequence)this.source, (CharSequence)"friend_profile") && !TextUtils.equals((CharSequence)this.source, (CharSequence)"other_profile") ? (TextUtils.equals((CharSequence)this.source, (CharSequence)"card") ? "tag" : pageName) : "profile_feeds";
                }
                // The cast requires the span to have been built with an Activity context,
                // otherwise it throws ClassCastException.
                IntentManager.openUserProfileById((Activity)this.context, this.userId, "entry");
                SensorsAnalyticsUitl.clickToUid(view.getContext(), module, this.userId);
            }
            // This runs on every tap, including taps the limiter turned away.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
