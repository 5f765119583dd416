/*
 * Inbox entry model: type tells which kind of message it is, and the isX methods compare it with
 * the INBOX_TYPE_ codes. Gson maps insert_time and insert_time_ts onto createdAt and createdAtTs.
 * getCreatedAtAsTimestamp resolves them to one number, which getCreatedAtAsFeedTimeString turns
 * into list text.
 */
package com.zalvotec.who.friend.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.who.friend.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * des:对应收件箱中的一个条目
 */

public class InboxModel {
    public static final int INBOX_TYPE_NONE = 0;//null
    public static final int INBOX_TYPE_FEED_COMMENT = 1;//weak hint form feed
    public static final int INBOX_TYPE_FEED_ROSE = 2;//weak hint form feed
    public static final int INBOX_TYPE_OPT = 3; //operation type
    public static final int INBOX_TYPE_JUMP = 7;//jump to target direct by url
    public static final int INBOX_TYPE_BROAD_CAST = 8;//broadcast
    public static final int INBOX_TYPE_LIVE_ROOM = 9;//直播间邀请
    public static final int INBOX_TYPE_FEED_COMMENT_LIKE = 10;//评论点赞
    public static final int INBOX_TYPE_FEED_LIKE = 11;//动态点赞

    /**
     * Each string is a JSON-style array of type codes; "[1,2,8]" covers feed comment, feed rose
     * and broadcast.
     */
    public static final String INBOX_REQUEST_PARAM_INTERACT_MESSAGE = "[1,2,8]";
    public static final String INBOX_REQUEST_PARAM_SOCIAL_NOTIFICATION = "[5,9]";
    public static final String INBOX_REQUEST_PARAM_SYSTEM_MESSAGE = "[0,7]";

    public static final int INBOX_TYPE_SUB_PAGE = 20;//二级页面

    public String iconImg;//图像图片
    public String feedOwnerId;
    public String feedId;
    public String opt;
    public String desc;//描述
    public int groupIndex = -1; //-1位默认 最新的组。
    public int isRead;
    public int type;//1,2,3,7,8 某一种消息
    @SerializedName("insert_time")
    public String createdAt;//创建时间
    @SerializedName("insert_time_ts")
    public long createdAtTs;//创建时间
    public String username;
    public String uid;
    public int roseCount;//玫瑰数量（仅限于收到鲜花）
    public String comment;//评论内容
    public String sourceId;
    public String sourceType;
    public String msgId;
    public String title;//消息标题
    public String groupBizType;//跳转类型:"teamEventJump"

    /**
     * Any non-zero value counts as read, so 2 gives true just as 1 does.
     */
    public boolean isRead() {
        return isRead != 0;
    }

    public boolean isFeedLike(){
        return INBOX_TYPE_FEED_LIKE == this.type;
    }

    public boolean isCommentLike(){
        return INBOX_TYPE_FEED_COMMENT_LIKE == this.type;
    }


    public boolean isLiveRoom() {
        return INBOX_TYPE_LIVE_ROOM == this.type;
    }

    public boolean isRoseType() {
        return INBOX_TYPE_FEED_ROSE == this.type;
    }

    public boolean isCommentType() {
        return INBOX_TYPE_FEED_COMMENT == this.type;
    }

    public boolean isOptType() {
        return INBOX_TYPE_OPT == this.type;
    }

    public boolean isJumpType() {
        return INBOX_TYPE_JUMP == this.type;
    }

    public boolean isBroadCastType() {
        return INBOX_TYPE_BROAD_CAST == this.type;
    }

    /**
     * A range test, unlike the exact checks above: every type of 20 or more is a sub-page, while a
     * type of 8 is broadcast and not a sub-page.
     */
    public boolean isSubPage() {
        return this.type >= INBOX_TYPE_SUB_PAGE;
    }

    /**
     * When no time can be resolved, 0 is passed on to formatListTime.
     */
    public String getCreatedAtAsFeedTimeString(Context context) {
        long createdAtTs = getCreatedAtAsTimestamp();
        String result = TimeFormatter.formatListTime(createdAtTs, context);
        return result;
    }

    // Prefers the server timestamp, else parses the formatted creation time
    public long getCreatedAtAsTimestamp() {
        // Only a positive timestamp is returned as is, so 5000 yields 5000; 0 or a negative value
        // falls through to parsing createdAt.
        if (this.createdAtTs > 0) {
            return this.createdAtTs;
        }
        if (TextUtils.isEmpty(this.createdAt)) {
            return 0;
        }
        // The pattern comes from a string resource. A string that does not parse returns 0, as
        // does a null or empty createdAt. A parsed date yields milliseconds from Date.getTime.
        DateFormat df = TimeFormatter.getDateFormat(R.string.time_format_ymd_hms);
        try {
            Date d = df.parse(this.createdAt);
            return d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
