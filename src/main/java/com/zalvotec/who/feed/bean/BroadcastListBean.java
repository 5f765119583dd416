/*
 * Gson-mapped model of a page of broadcasts. The outer class holds the list, and each
 * BroadcastBean holds one entry's sender, an optional friend, jump targets, icons, head dresses
 * and comments. Fields keep their JSON names except the two time fields, which @SerializedName
 * maps from insert_time and insert_time_ts. Every field is read through a getter, and only
 * comments can be replaced afterwards. Display time comes from getCreatedAtAsFeedTimeString, which
 * turns the two time fields into one timestamp and hands it to TimeFormatter.
 */
package com.zalvotec.who.feed.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.feed.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.List;

/**
 * A page of broadcasts (gift and intimacy announcements).
 */
public class BroadcastListBean {

    /**
     * Null, not empty, when the JSON has no feeds key, so callers must check before iterating.
     */
    public List<BroadcastBean> feeds;

    public static class BroadcastBean {
        private String id;
        private String feedId;
        /**
         * Missing numeric keys such as this one stay at the int default of 0.
         */
        private int sourceType;
        private String uid;
        private String username;
        private String userIcon;
        private String userGender;
        private String bgUrl;
        private String desc;
        private String content;
        /**
         * Counts such as continueCount and fabulous arrive as strings and are returned unparsed.
         */
        private String continueCount;
        private String fabulous;
        private int commentPrivilege;
        private int fromMsgGift;
        private String streamingJump;
        private String intimacyJump;
        private String relationIcon;
        private String relationIconSvga;
        private String ringIcon;
        private String ringJump;
        private String friendUid;
        private String friendName;
        private String friendIcon;
        private String friendGender;
        private List<HeadDressBean> headDressList;
        private List<HeadDressBean> friendHeadDressList;
        private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
        private UserInfo.ColorfulUsernameInfo friendColorfulUsernameInfo;
        /**
         * This is the only field with a setter, so a caller can swap in a new comment list after
         * loading. getComments hands out this same list, not a copy.
         */
        private List<CommentModel> comments;
        @SerializedName(value = "insert_time")
        private String createdAt;
        @SerializedName(value = "insert_time_ts")
        private long createdAtTs;

        public String getId() {
            return id;
        }

        public String getFeedId() {
            return feedId;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserGender() {
            return userGender;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }

        public String getContinueCount() {
            return continueCount;
        }

        public String getFabulous() {
            return fabulous;
        }

        public int getCommentPrivilege() {
            return commentPrivilege;
        }

        public int getFromMsgGift() {
            return fromMsgGift;
        }

        public String getStreamingJump() {
            return streamingJump;
        }

        public String getIntimacyJump() {
            return intimacyJump;
        }

        public String getRelationIcon() {
            return relationIcon;
        }

        public String getRelationIconSvga() {
            return relationIconSvga;
        }

        public String getRingIcon() {
            return ringIcon;
        }

        public String getRingJump() {
            return ringJump;
        }

        public String getFriendUid() {
            return friendUid;
        }

        public String getFriendName() {
            return friendName;
        }

        public String getFriendIcon() {
            return friendIcon;
        }

        public String getFriendGender() {
            return friendGender;
        }

        public List<HeadDressBean> getHeadDressList() {
            return headDressList;
        }

        public List<HeadDressBean> getFriendHeadDressList() {
            return friendHeadDressList;
        }

        public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
            return colorfulUsernameInfo;
        }

        public UserInfo.ColorfulUsernameInfo getFriendColorfulUsernameInfo() {
            return friendColorfulUsernameInfo;
        }

        public List<CommentModel> getComments() {
            return comments;
        }

        public void setComments(List<CommentModel> comments) {
            this.comments = comments;
        }

        public String getCreatedAtAsFeedTimeString(Context context) {
            // The formatter receives 0 when neither time field is usable, so it decides how such
            // an entry is shown.
            return TimeFormatter.formatFeedTime(getCreatedAtAsTimestamp(), context);
        }

        /**
         * A positive createdAtTs wins; otherwise createdAt is parsed, 0 when it is missing or bad.
         */
        private long getCreatedAtAsTimestamp() {
            // Example: with createdAtTs 0 and createdAt empty, the next check returns 0. With
            // createdAtTs 0 and text in the resource's format, the text is parsed instead. Both
            // branches feed the same formatter, and the parse branch yields Date.getTime() epoch
            // milliseconds, so createdAtTs is taken on that scale too.
            if (createdAtTs > 0) {
                return createdAtTs;
            }
            if (TextUtils.isEmpty(createdAt)) {
                return 0;
            }
            // The pattern is read through TimeFormatter from the string resource
            // time_format_ymd_hms, so createdAt must match that resource.
            DateFormat df = TimeFormatter.getDateFormat(R.string.time_format_ymd_hms);
            try {
                // DateFormat.parse reads from the start and may stop before the end, so trailing
                // text after a valid date is ignored. Text that fails at the start throws
                // ParseException.
                return df.parse(createdAt).getTime();
            } catch (ParseException ignored) {
            }
            // Reached only when parsing failed.
            return 0;
        }
    }
}
