/*
 * Holds one topic: display fields, a numeric type tested by the is...Type predicates, a status
 * that gates posting, and an extra JSON string from which getExtraName and getExtraURL read
 * detail.name and detail.url. Equality and hashing use only the name, with a leading # added when
 * absent, so "#music" and "music" count as the same topic wherever equals or hashCode is used.
 */
package com.zalvotec.who.feed.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicModel implements Serializable{

    @SerializedName("unifyJump")
    public String unifyJump;
    public static final int TOPIC_TYPE_ALL = 0;//泛
    public static final int TOPIC_TYPE_TEXT = 1;//文字
    public static final int TOPIC_TYPE_IMAGE = 2;//图片
    public static final int TOPIC_TYPE_RECORD = 3;

    public static final int TOPIC_TYPE_VOICE = 5;//语音
    public static final int TOPIC_TYPE_VOICE_CONTENT_IMG = 6;//语音图文
    public static final int TOPIC_TYPE_VOICE_IMG = 7;//语音配图片

    public String id;
    public String name;
    public String desc;
    public String tagMark;
    public String feedCount;
    public int followFlag;
    public String imgUrl;
    public String bannerId;
    /**
     * JSON text expected to hold a detail object with name and url; it is parsed again on every
     * getExtraName or getExtraURL call, never cached.
     */
    private String extra;

    //权限:是否允许发布
    private static final int AUTHORITY_ENABLE_POST_FEED = 1;
    /**
     * Posting is allowed only when this equals AUTHORITY_ENABLE_POST_FEED (1); any other value,
     * including the default 0, blocks it.
     */
    private int status;

    public String feed_count;

    /**
     * Gson fills this from the img_url key, separately from imgUrl.
     */
    @SerializedName("img_url")
    public String imageURL;

    public TopicContent content;
    public int type;//话题类型

    public static class TopicContent implements Serializable {
        public String recName;
        public String recUrl;
        public String topicId;// 话题ID
    }

    private static final String KEY_NAME = "name";

    private static final String KEY_URL = "url";

    private static final String KEY_DETAIL = "detail";

    public boolean enablePostFeed() {
        return status == AUTHORITY_ENABLE_POST_FEED;
    }

    public boolean isAllType() { return type == TOPIC_TYPE_ALL;}
    public boolean isTextType() {
        return TOPIC_TYPE_TEXT == type;
    }
    public boolean isImageType() {
        return TOPIC_TYPE_IMAGE == type;
    }
    public boolean isVoiceType() {  return TOPIC_TYPE_VOICE == type;  }
    public boolean isVoiceImageContentType() {  return TOPIC_TYPE_VOICE_CONTENT_IMG == type;  }
    public boolean isVoiceImageType() {  return TOPIC_TYPE_VOICE_IMG == type;  }


    /**
     * Returns null for a null or empty extra, and also when the JSON can't be parsed or lacks
     * detail or detail.name, because the JSONException is caught and only logged. Example:
     * {"detail":{"name":"A"}} gives "A".
     */
    public String getExtraName() {
        if (extra == null || "".equals(extra)) {
            return null;
        }
        String name = null;
        try {
            name = new JSONObject(extra).getJSONObject(KEY_DETAIL).getString(KEY_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Same path as getExtraName but reads detail.url, so it returns null in the same cases.
     */
    public String getExtraURL() {
        if (extra == null || "".equals(extra)) {
            return null;
        }
        String url = null;
        try {
            url = new JSONObject(extra).getJSONObject(KEY_DETAIL).getString(KEY_URL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TopicModel model = (TopicModel) o;
        String name = this.name;
        String topicName = model.name;

        // Prefixing both sides before comparing makes "abc" equal "#abc"; TextUtils.equals makes a
        // null name equal only another null name.
        if (name != null && !name.startsWith("#")) {
            name = "#" + name;
        }

        if (topicName != null && !topicName.startsWith("#")) {
            topicName = "#" + topicName;
        }

        return TextUtils.equals(name, topicName);
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // Uses the same normalization as equals, so equal topics share a hash; a null name hashes
        // to 0.
        if (name != null && !name.startsWith("#")) {
            name = "#" + name;
        }

        return name != null ? name.hashCode() : 0;
    }
}
