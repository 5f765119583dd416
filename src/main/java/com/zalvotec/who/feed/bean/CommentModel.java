/*
 * Carries one comment with nested image and audio parts, a reply target and a styled username, and
 * turns its createTime text into epoch milliseconds. The millisecond value is cached in
 * createTimeTs. setCreateTime parses once and stores the result. getCreateTime returns the cached
 * value when it is positive and otherwise parses createTime again on each call with the same
 * ymd-hms format resource.
 */
package com.zalvotec.who.feed.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.feed.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * 评论model
 */

public class CommentModel implements Serializable{
    public String content;
    public String createTime;
    public String extra;
    public int heatFlag;
    public String id;
    public int likeCount;
    public int likeFlag;
    public Image image;
    public String owner_name;
    public boolean isHotComm;
    /**
     * Maps the JSON key replied_uid onto this field.
     */
    @SerializedName(value = "replied_uid")
    public String repliedUid;
    public String repliedUserName;
    public String uid;
    public String userIcon;
    public String userName;
    public Audio audio;
    public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;

    public class Image implements Serializable{
        public String iconImg;
        public String iconImgLarge;
        public int width;
        public int height;
    }

    public class Audio implements Serializable{
        public String audioUrl;
        public int audioLength;
        public int isPlay;
        public int timeProcess;
        public long audioSize;
    }

    /**
     * Epoch milliseconds, where 0 means empty or unparsed; any value of 0 or below counts as
     * missing in getCreateTime.
     */
    private long createTimeTs;

    /**
     * Returns 0 for empty or unparseable text instead of throwing. It does not write the parsed
     * value back into createTimeTs.
     */
    public long getCreateTime() {
        if (createTimeTs > 0) {
            return createTimeTs;
        }
        DateFormat df = TimeFormatter.getDateFormat(R.string.time_format_ymd_hms);
        if (TextUtils.isEmpty(createTime)) {
            return 0;
        }
        try {
            if (!TextUtils.isEmpty(createTime)) {
                return df.parse(createTime).getTime();
            }
        } catch (ParseException ignored) {
        }
        return 0;
    }

    /**
     * True only when both the replied uid and the replied user name are non-empty; having just one
     * of them gives false.
     */
    public boolean hasCommentReply() {
        return !TextUtils.isEmpty(repliedUid) && !TextUtils.isEmpty(repliedUserName);
    }


    /**
     * Updates the text and the cache together. Empty text or a parse failure stores 0, so a later
     * getCreateTime parses the text again and also yields 0.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
        TimeFormatter.parseDate(createTime, WBContext.getAppContext().getString(R.string.time_format_ymd_hms));
        DateFormat df = TimeFormatter.getDateFormat(R.string.time_format_ymd_hms);
        if (TextUtils.isEmpty(createTime)) {
            this.createTimeTs = 0;
            return;
        }
        try {
            if (!TextUtils.isEmpty(createTime)) {
                this.createTimeTs = df.parse(createTime).getTime();
            } else {
                this.createTimeTs = 0;
            }
        } catch (ParseException e) {
            this.createTimeTs = 0;
        }
    }

    /**
     * Sets the cache directly without touching createTime; any positive value here wins over the
     * text in getCreateTime.
     */
    public void setCreateTimeTs(long createTimeTs) {
        this.createTimeTs = createTimeTs;
    }
}
