/*
 * Builds small flat JSON request bodies, plus one topic path. Each builder fills a fresh HashMap
 * and serializes it with the shared WBGson instance, so key order in the output follows HashMap
 * iteration, not the order of the put calls. Whether a value comes out as a JSON string or number
 * depends on the map's value type: Map<String, String> builders send numbers as text, while
 * Map<String, Object> builders keep them numeric. Several builders read the current user id, name
 * or avatar from the preference stores at call time instead of taking them as arguments.
 */
package com.zalvotec.sdk.core.protocol.mqtt.util;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomUtils {

    /**
     * Plain string codes. CODE_1 and CODE_1_ALT hold the same value "1", so they compare equal.
     */
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_1_ALT = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";

    /**
     * The int is stored as text, so 7 yields {"sid":"7"} rather than a JSON number.
     */
    public static String buildSidJson(int sid) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(sid));
        return WBGson.getGson().toJson(params);
    }

    public static String buildStrokeJson(String stroke) {
        Map<String, String> params = new HashMap<>();
        params.put("stroke", stroke);
        return WBGson.getGson().toJson(params);
    }

    public static String buildRoomJson(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * uid and paintUid are separate keys, and all three values pass through unchanged as strings.
     */
    public static String buildPaintJson(String uid, String roomId, String paintUid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("paintUid", paintUid);
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The list is serialized as a JSON array, for example "uids":["a","b"], next to the gameType
     * string.
     */
    public static String buildGameUidsJson(ArrayList<String> uids, String gameType) {
        Map<String, Object> params = new HashMap<>();
        params.put("uids", uids);
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }

    public static String buildPaintImageJson(String paintId, String imgUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("paintId", paintId);
        params.put("imgUrl", imgUrl);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The imageUrl argument goes out under the key imgUrl, the same key buildPaintImageJson uses.
     */
    public static String buildPaintImageUrlJson(String uid, String roomId, String imageUrl, String paintUid, String paintId) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        params.put("imgUrl", imageUrl);
        params.put("paintUid", paintUid);
        params.put("paintId", paintId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * uid is not a parameter: it is the stored user id read at call time.
     */
    public static String buildCampJson(String camp, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("campId", camp);
        params.put("roomId", roomId);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        return WBGson.getGson().toJson(params);
    }

    /**
     * Gives the same output as buildRoomJson for the same roomId.
     */
    public static String buildRoomOnlyJson(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The position argument goes out under the key toPosition.
     */
    public static String buildMoveToPositionJson(String position, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("toPosition", position);
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * count is already a String, so it is sent as JSON text, not as a number.
     */
    public static String buildTeaseJson(String teaseId, String toUid, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("teaseId", teaseId);
        params.put("toUid", toUid);
        params.put("count", count);
        return WBGson.getGson().toJson(params);
    }

    public static String buildSongJson(String songId, String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("songId", songId);
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }

    public static String buildUserJson(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        return WBGson.getGson().toJson(params);
    }

    /**
     * editorSid becomes the string value of key sid, so 3 gives "sid":"3".
     */
    public static String buildEditorContentJson(String content, int editorSid) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("sid", String.valueOf(editorSid));
        return WBGson.getGson().toJson(params);
    }

    /**
     * The roomId argument is sent as toRoomId, not roomId.
     */
    public static String buildRoomTransferJson(String roomId, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("toRoomId", roomId);
        params.put("from", from);
        return WBGson.getGson().toJson(params);
    }

    public static String buildGameTypeJson(String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Same keys and output as buildUserJson.
     */
    public static String buildUserQueryJson(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The map holds Objects, so numbers stay numeric: (2, 20) gives "page":2 and "pageSize":20.
     */
    public static String buildPageJson(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Unlike buildPageJson, page and pageSize become strings here through concatenation: (2, 20)
     * gives "page":"2" and "pageSize":"20".
     */
    public static String buildSearchUserJson(int page, int pageSize, String word) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("searchUserName", word);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The gameType argument is sent under bizType, msgType is fixed to voice, and voiceLength
     * stays a string.
     */
    public static String buildVoiceMessageJson(String gameType, String voiceUrl, String voiceLength) {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", gameType);
        params.put("msgType", "voice");
        params.put("voiceUrl", voiceUrl);
        params.put("voiceLength", voiceLength);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Both ints become strings, so sentenceId 12 and isPass 1 give "12" and "1".
     */
    public static String buildSentencePassJson(String uid, int sentenceId, int isPass) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sentenceId", String.valueOf(sentenceId));
        params.put("isPass", String.valueOf(isPass));
        return WBGson.getGson().toJson(params);
    }

    public static String buildUserGameJson(String uid, String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }

    /**
     * The map holds Objects, so positionCount is a JSON number.
     */
    public static String buildPositionCountJson(int positionCount) {
        Map<String, Object> params = new HashMap<>();
        params.put("positionCount", positionCount);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Besides the arguments, username comes from the user store and avatarUrl from the app store,
     * both read at call time.
     */
    public static String buildTextMessageJson(String gameType, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", gameType);
        params.put("msgType", "text");
        params.put("message", message);
        params.put("username", UserInfoSPManager.getInstance().getUsername());
        params.put("avatarUrl", AppInfoSPManager.getInstance().getAvatarUrl());
        return WBGson.getGson().toJson(params);
    }

    public static String buildWordRoomJson(String word, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("word", word);
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * cardNum stays a JSON number because the map holds Objects.
     */
    public static String buildCardNumJson(int cardNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardNum", cardNum);
        return WBGson.getGson().toJson(params);
    }

    /**
     * msgType is fixed to dice, and diceNumber passes through as the given text.
     */
    public static String buildDiceMessageJson(String gameType, String diceNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", gameType);
        params.put("msgType", "dice");
        params.put("diceNumber", diceNumber);
        return WBGson.getGson().toJson(params);
    }

    /**
     * position is added only when non-empty. For null or empty input the key is absent from the
     * output, not present with an empty value.
     */
    public static String buildPositionJson(String roomId, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        return WBGson.getGson().toJson(params);
    }

    public static String buildTransferJson(String toUid, String amount, String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("toUid", toUid);
        params.put("amount", amount);
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }


    /**
     * Wraps the topic in slashes with a c2s suffix: "room1" gives "/room1/c2s".
     */
    public static String buildC2sTopic(String topic) {
        return "/" + topic + "/c2s";
    }


    /**
     * Serializes an empty map, giving {}.
     */
    public static String buildEmptyMapJson() {
        Map<String, String> params = new HashMap<>();
        return WBGson.getGson().toJson(params);
    }

    /**
     * Builds the same {} as buildEmptyMapJson.
     */
    public static String buildEmptyObjectJson() {
        Map<String, String> params = new HashMap<>();
        return WBGson.getGson().toJson(params);
    }

    /**
     * Same keys and output as buildWordRoomJson.
     */
    public static String buildWordSubmitJson(String word, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("word", word);
        params.put("roomId", roomId);
        return WBGson.getGson().toJson(params);
    }

    // msgType: 0 文字消息, 1 图片消息, 2 语音消息, 6 骰子消息
    public static String buildChatMessageJson(String uid, String text, String roomId, String msgType, String voiceUrl, String dice, String imageUrl, String urlLarge, String thumbnailUrl, String voiceLength) {
        // msgType must parse as an int, or parseInt throws NumberFormatException before anything
        // is returned.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        // msgType is sent as the original string, not the parsed int.
        params.put("msgType", msgType);
        params.put("uid", uid);
        // Only 0, 1, 2 and 6 add content keys; any other number leaves just roomId, msgType and
        // uid. Example: "2" adds voiceUrl and voiceLength, and the other content arguments are
        // ignored.
        switch (Integer.parseInt(msgType)) {
            case 0:
                params.put("message", text);
                break;
            case 1:
                params.put("imageUrl", imageUrl);
                params.put("urlLarge", urlLarge);
                params.put("thumbnailUrl", thumbnailUrl);
                break;
            case 2:
                params.put("voiceUrl", voiceUrl);
                params.put("voiceLength", voiceLength);
                break;
            case 6:
                params.put("diceNumber", dice);
                break;
        }
        return WBGson.getGson().toJson(params);
    }

    /**
     * isEmoji is a JSON number because the map holds Objects, and msgType is fixed to image.
     */
    public static String buildImageMessageJson(String gameType, String thumbnailUrl, String urlLarge, int isEmoji) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizType", gameType);
        params.put("msgType", "image");
        params.put("thumbnailUrl", thumbnailUrl);
        params.put("urlLarge", urlLarge);
        params.put("isEmoji", isEmoji);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Both values are JSON numbers, so (4, 1) gives "sid":4 and "status":1. This differs from
     * buildSidJson, which sends sid as a string.
     */
    public static String buildSidStatusJson(int sid, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        params.put("status", status);
        return WBGson.getGson().toJson(params);
    }

    public static String buildInputContentJson(String inputContent) {
        Map<String, String> params = new HashMap<>();
        params.put("inputContent", inputContent);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Same keys and output as buildUserGameJson.
     */
    public static String buildUserGameQueryJson(String uid, String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("gameType", gameType);
        return WBGson.getGson().toJson(params);
    }

    /**
     * Adds the stored user id as uid alongside the three arguments.
     */
    public static String buildGradeJson(String roomId, String word, String grade) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("word", word);
        params.put("grade", grade);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        return WBGson.getGson().toJson(params);
    }

    /**
     * Compared with buildRoomJson, this adds the stored user id as uid.
     */
    public static String buildRoomUidJson(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        return WBGson.getGson().toJson(params);
    }

    public static String buildRoomUserJson(String roomId, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", uid);
        return WBGson.getGson().toJson(params);
    }

    public static String buildRoomTipJson(String roomId, String toUid, String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("toUid", toUid);
        params.put("amount", amount);
        return WBGson.getGson().toJson(params);
    }

    public static String buildTeasePurchaseJson(String roomId, String teaseId, String priceId, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("count", count);
        params.put("teaseId", teaseId);
        params.put("priceId", priceId);
        return WBGson.getGson().toJson(params);
    }

    /**
     * isPeakUp is a JSON number, while roomId, from and the stored uid are strings.
     */
    public static String buildPeakUpJson(String roomId, int isPeakUp, String from) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("isPeakUp", isPeakUp);
        params.put("from", from);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        return WBGson.getGson().toJson(params);
    }

    /**
     * The int position is sent as text: 3 gives "position":"3".
     */
    public static String buildPositionIndexJson(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("position", String.valueOf(position));
        return WBGson.getGson().toJson(params);
    }

    /**
     * joinRoomType always has the fixed value joinVoiceRoom, and uid is the stored user id.
     */
    public static String buildJoinVoiceRoomJson(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("joinRoomType", "joinVoiceRoom");
        params.put("roomId", roomId);
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        return WBGson.getGson().toJson(params);
    }

    /**
     * position is already a String, so String.valueOf only changes a null into the text "null".
     */
    public static String buildToPositionJson(String toUid, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("toUid", toUid);
        params.put("toPosition", String.valueOf(position));
        return WBGson.getGson().toJson(params);
    }
}
