/*
 * Reads feed-publishing and square settings from JSON strings kept in UserInfoSPManager and
 * returns them as typed values. Per-game settings come from the game feed config, an object keyed
 * by game id whose entries hold isPublic, source and tag objects. The other getters read flat keys
 * from the feed card or square config. Each parser catches exceptions and returns a default
 * instead of throwing, and a few methods only set or read first-use flags in the same store.
 */
package com.zalvotec.who.feed.util;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedPublishConfig {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_PAINT = "paint";
    public static final String TYPE_AUDIO = "audio";

    /**
     * 设置首次发布的标志位
     *
     * @param flag
     */
    public static void setFirstPublishFlag(boolean flag) {
        UserInfoSPManager.getInstance().setFirstEnterPublish(flag);
    }

    /**
     * 设置首次输入内容时弹窗提醒的标志位
     *
     * @param flag
     */
    public static void setFirstPublishTipFlag(boolean flag) {
        UserInfoSPManager.getInstance().setTextCardFirst(flag);
    }

    /**
     * 获取默认的公开配置
     *
     * @param gameId
     * @return
     */
    public static int getDefaultPublicState(String gameId) {
        // The result stays 1 when the config is empty, lacks gameId, or lacks an isPublic object;
        // in that last case optJSONObject gives null and the exception is caught. When isPublic
        // exists without a default key, optInt gives 0.
        int result = 1;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return result;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return result;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("isPublic");
            result = jsonObject.optInt("default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据游戏id获取引用的默认文字
     *
     * @param gameId
     * @return
     */
    public static String getDefaultSourceText(String gameId) {
        // Returns null for an empty config, a missing game or a missing source object. It returns
        // an empty string when source exists without defaultText.
        String result = null;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return result;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return result;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("source");
            result = jsonObject.optString("defaultText");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据游戏id获取配置的可编辑类型
     *
     * @param gameId
     * @return
     */
    public static ArrayList<String> getEditableTypes(String gameId) {
        ArrayList<String> resultList = null;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return resultList;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return resultList;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("source");
            // Types are returned only when source.edit is 1 and allowType is a non-empty array;
            // otherwise the result is null, never an empty list. For example, edit 1 with
            // allowType ["text","image"] gives a two-element list.
            int edit = jsonObject.optInt("edit");
            if (edit == 1) {
                JSONArray allowType = jsonObject.optJSONArray("allowType");
                if (allowType != null && allowType.length() > 0) {
                    resultList = new ArrayList<>();
                    for (int i = 0; i < allowType.length(); i++) {
                        resultList.add(allowType.optString(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 公开选项是否可编辑
     *
     * @param gameId
     * @return
     */
    public static boolean isPublicEditable(String gameId) {
        boolean result = false;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return false;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return false;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("isPublic");
            // This is true only when isPublic.edit is exactly 1. A missing key gives 0 and so
            // false.
            result = jsonObject.optInt("edit") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取配置的默认标签
     *
     * @param gameId
     * @return
     */
    public static ArrayList<String> getDefaultTags(String gameId) {
        // The result is null unless tag.default is a non-empty array, and its elements are
        // converted with optString.
        ArrayList<String> resultList = null;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return resultList;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return resultList;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("tag");
            JSONArray defaultTag = jsonObject.optJSONArray("default");
            if (defaultTag != null && defaultTag.length() > 0) {
                resultList = new ArrayList<>();
                for (int i = 0; i < defaultTag.length(); i++) {
                    resultList.add(defaultTag.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 判断标签是否可编辑
     *
     * @param gameId
     * @return
     */
    public static boolean isTagEditable(String gameId) {
        boolean result = false;
        try {
            String configJson = FeedPublishConfig.readConfigJson();
            if (TextUtils.isEmpty(configJson)) {
                return false;
            }
            JSONObject cfgJsonObj = new JSONObject(configJson);
            if (!cfgJsonObj.has(gameId)) {
                return false;
            }
            JSONObject jsonObject = cfgJsonObj.optJSONObject(gameId).optJSONObject("tag");
            result = jsonObject.optInt("edit") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取发布页的icon
     */
    public static String getPubIcon() {
        return getStringConfig("pubIcon");
    }

    public static int getOpValue() {
        return getIntConfig("op");
    }

    /**
     * 通过key获取sp中配置的数值
     */
    private static int getIntConfig(String key) {
        // -1 means either a missing key or a feed card config that isn't valid JSON. getInt
        // accepts numbers and numeric strings, and any other value throws, is caught and also
        // leaves -1.
        int result = -1;
        try {
            String feedCardLegacy = UserInfoSPManager.getInstance().getFeedCardLegacy();
            JSONObject jsonObject = new JSONObject(feedCardLegacy);
            if (jsonObject.has(key)) {
                result = jsonObject.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取贡献按钮的配置
     *
     * @return
     */
    public static String getContributeText() {
        return getStringConfig("contribute");
    }

    /**
     * 通过key获取sp中配置的字符
     */
    private static String getStringConfig(String key) {
        // Returns an empty string when the key is missing or parsing fails. getString turns
        // non-string values into their text form.
        String result = "";
        try {
            String feedCardLegacy = UserInfoSPManager.getInstance().getFeedCardLegacy();
            JSONObject jsonObject = new JSONObject(feedCardLegacy);
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取配置的optUrl
     *
     * @return
     */
    public static String getOptUrl() {
        return getStringConfig("optUrl");
    }

    /**
     * 获取配置的optUrlNew
     *
     * @return
     */
    public static String getOptUrlNew() {
        return getStringConfig("optUrlNew");
    }

    /**
     * 是否首次进入时刻
     *
     * @return
     */
    public static boolean isConfigFlagY() {
        // This reads the first-enter-moment flag, which is not the first-publish flag that
        // setFirstPublishFlag writes.
        return UserInfoSPManager.getInstance().isFirstEnterMoment();
    }

    /**
     * 是否第一次输入内容，需要弹窗提示
     */
    public static boolean isConfigFlagZ() {
        // This reads the same text-card flag that setFirstPublishTipFlag writes.
        return UserInfoSPManager.getInstance().isTextCardFirst();
    }

    /**
     * 广场中设置最大标签个数
     *
     * @return
     */
    public static int getMaxTagCount() {
        return getSquareIntConfig("maxTagCount");
    }

    public static String getPrivateToast() {
        return getSquareStringConfig("privateToast");
    }

    /**
     * 获取读取广场时候配置的json
     */
    private static String readSquareConfigJson() {
        return UserInfoSPManager.getInstance().getSquareConfig();
    }

    /**
     * 有新动态时的提示文字
     *
     * @return
     */
    public static String getSquareFreshText() {
        return getSquareStringConfig("squareFreshText");
    }

    /**
     * 通过key值获取广场配置的int值
     */
    private static int getSquareIntConfig(String key) {
        // -1 comes back only when the square config fails to parse. A missing key gives optInt's
        // 0, so callers such as getMaxTagCount can't tell an absent key from a zero.
        int result = -1;
        try {
            String configJson = readSquareConfigJson();
            JSONObject cfgJsonObj = new JSONObject(configJson);
            result = cfgJsonObj.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 通过key值获取广场配置的string
     */
    private static String getSquareStringConfig(String key) {
        // optString gives an empty string for an absent key, the same value a parse failure
        // leaves.
        String result = "";
        try {
            String configJson = readSquareConfigJson();
            JSONObject cfgJsonObj = new JSONObject(configJson);
            result = cfgJsonObj.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 广场等级配置
     *
     * @return
     */
    public static int getSquareLv() {
        return getSquareIntConfig("squareLv");
    }

    /**
     * 广场等级的提示文字
     *
     * @return
     */
    public static String getSquareLvText() {
        return getSquareStringConfig("squareLvText");
    }

    /**
     * 附近动态的提示文字
     *
     * @return
     */
    public static String getShowNearFeedsText() {
        return getSquareStringConfig("showNearFeeds");
    }

    /**
     * 标签个数的提示文字
     *
     * @return
     */
    public static String getTagCountText() {
        return getSquareStringConfig("tagCountText");
    }

    /**
     * 从sp中读取json
     */
    private static String readConfigJson() {
        return UserInfoSPManager.getInstance().getGameFeedConfig();
    }
}
