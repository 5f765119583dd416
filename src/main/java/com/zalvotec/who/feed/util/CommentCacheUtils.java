/*
 * Keeps one draft comment per feed in UserInfoSPManager as a JSON object keyed by feed id, with
 * the keys "content", "audioUrl" and "imageUrl". Feed ids are also kept in a separate id set so
 * that clearAll can find them. cacheComment replaces a feed's whole entry and adds its id to the
 * set. removeCachedField reads the entry back through getCachedMap, drops one key and writes the
 * rest back.
 */
package com.zalvotec.who.feed.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CommentCacheUtils {
    /**
     * These values choose which key removeCachedField drops: 1 drops "content", 2 drops "imageUrl"
     * and 3 drops "audioUrl". Any other value changes nothing.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * Deletes the cache entry for every id in the set, then clears the stored id set. A null set
     * means nothing was recorded, so the method returns at once.
     */
    public static void clearAll() {
        HashSet<String> idList = getFeedIdSet();
        if (idList == null) {
            return;
        }
        Iterator<String> it = idList.iterator();
        while (it.hasNext()) {
            String key = it.next();
            UserInfoSPManager.getInstance().removeFeedCache(key);
            it.remove();
        }
        UserInfoSPManager.getInstance().clearFeedCacheIds();
    }

    /**
     * Only the cache entry is removed. The id stays in the id set, so clearAll still visits it
     * later.
     */
    public static void removeByFeedId(String feedId) {
        UserInfoSPManager.getInstance().removeFeedCache(feedId);
    }

    /***
     * 移除缓存中对应类型的字段
     * @param feedId
     */
    public static void removeCachedField(String feedId, int sourceType) {
        Gson gson = WBGson.getGson();
        Map<String, String> cachedMap = getCachedMap(feedId);
        // When nothing is cached for the feed, cachedMap is null and no case writes anything. If
        // the removed key was the last one, "{}" is written back rather than the entry being
        // deleted.
        switch (sourceType) {
            case TYPE_AUDIO:
                if (cachedMap != null) {
                    cachedMap.remove("audioUrl");
                    String json = gson.toJson(cachedMap);
                    removeByFeedId(feedId);
                    UserInfoSPManager.getInstance().setFeedCache(feedId, json);
                }
                break;
            case TYPE_IMAGE:
                if (cachedMap != null) {
                    cachedMap.remove("imageUrl");
                    String json = gson.toJson(cachedMap);
                    removeByFeedId(feedId);
                    UserInfoSPManager.getInstance().setFeedCache(feedId, json);
                }
                break;
            case TYPE_CONTENT:
                if (cachedMap != null) {
                    cachedMap.remove("content");
                    String json = gson.toJson(cachedMap);
                    removeByFeedId(feedId);
                    UserInfoSPManager.getInstance().setFeedCache(feedId, json);
                }
                break;
        }
    }

    /**
     * Returns null when no entry exists or it is empty. Otherwise Gson parses the JSON into a raw
     * ArrayMap. The audio value comes back as the JSON string that cacheComment stored, not as an
     * AudioRecoder.
     */
    public static ArrayMap getCachedMap(String feedId) {
        String json = UserInfoSPManager.getInstance().getFeedCache(feedId);
        if (!TextUtils.isEmpty(json)) {
            return WBGson.getGson().fromJson(json, ArrayMap.class);
        }
        return null;
    }

    /**
     * The cast requires getFeedCacheIds to return a HashSet or null.
     */
    private static HashSet<String> getFeedIdSet() {
        return (HashSet) UserInfoSPManager.getInstance().getFeedCacheIds();
    }

    public static void cacheComment(String content, AudioRecoder audio, String imageUrl, String feedId) {
        WBLogger.e("content=====" + content + "====imageUrl====" + imageUrl);
        //先移除旧缓存,视为一次新的覆盖操作
        removeByFeedId(feedId);

        Gson gson = WBGson.getGson();

        // The recorder is stored as its Gson JSON under "audioUrl", so every value in the map
        // stays a String.
        String audioJson = "";
        if (audio != null) {
            audioJson = gson.toJson(audio);
        }

        // Empty fields are left out. For example, text only with no audio and no image gives
        // {"content":"..."}, and all-empty input stores "{}".
        Map<String, String> contentMap = new ArrayMap<>();
        if (!TextUtils.isEmpty(content)) {
            contentMap.put("content", content);
        }
        if (!TextUtils.isEmpty(audioJson)) {
            contentMap.put("audioUrl", audioJson);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            contentMap.put("imageUrl", imageUrl);
        }

        String json = gson.toJson(contentMap);

        // The id is added to the set before the entry is written. Because it is a set, caching the
        // same feed twice keeps its id only once.
        HashSet<String> idList = getFeedIdSet();
        idList.add(feedId);
        UserInfoSPManager.getInstance().setFeedCacheIds(idList);
        UserInfoSPManager.getInstance().setFeedCache(feedId, json);
    }
}
