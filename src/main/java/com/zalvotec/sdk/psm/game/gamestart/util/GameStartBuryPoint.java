/*
 * Records which game a user is about to join or create, and later reports the entry to analytics.
 * trackGameUri parses a game URI and, for the "joingame" group, stores a name such as
 * "gc_join_<type>" through UserInfoSPManager. reportGameEntry reads that stored name when a game
 * starts, sends an enterRoom event with room id, game type and room subtype, and then clears it. A
 * stored name is therefore sent at most once, by the next reportGameEntry call, and an entry with
 * no stored name sends nothing.
 */
package com.zalvotec.sdk.psm.game.gamestart.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.router.service.GameConf;
import com.zalvotec.who.router.util.URIParserUtil;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * @文件说明：游戏打点
 */
public class GameStartBuryPoint {
    /**
     * 处理游戏uri 并进行打点
     *
     * @param mContext
     * @param uriString
     */
    public static void trackGameUri(Context mContext, String uriString) {
        // A null or empty URI leaves any stored name untouched.
        if (uriString == null || "".equals(uriString)) {
            return;
        }
        // Any failure below, such as a URI with no path segment or bad JSON, is caught and
        // printed, and no name is stored.
        try {
            Uri uri = Uri.parse(uriString);
            String uriPress = uri.getPathSegments().get(0);
            String action = uri.getLastPathSegment();
            String gamejsoninfo = URIParserUtil.getParamInfo(uri);

            // Only a first path segment of "joingame" is handled; the last segment picks the
            // action, and other values store nothing.
            switch (uriPress) {
                case "joingame":
                    switch (action) {
                        // "byinfo", "joincocos" and "createcocos" read the game from a nested
                        // gameinfo object, while the two native actions parse the whole parameter
                        // string; only "createcocos" counts as a create.
                        case "byinfo":
                            Timber.d("TEST-------uristr:" + uriString);
                            recordBuryPoint(false, new GameConf(getGameInfoJson(gamejsoninfo)).gameType);
                            break;
                        case "joinnative":
                            recordBuryPoint(false, new GameConf(new JSONObject(gamejsoninfo)).gameType);
                            break;
                        case "createnative":
                            recordBuryPoint(false, new GameConf(new JSONObject(gamejsoninfo)).gameType);
                            break;
                        case "joincocos":
                            recordBuryPoint(false, new GameConf(getGameInfoJson(gamejsoninfo)).gameType);
                            break;
                        case "createcocos":
                            recordBuryPoint(true, new GameConf(getGameInfoJson(gamejsoninfo)).gameType);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void recordBuryPoint(boolean isCreateGame, String gameType) {
        // A type that Validator counts as empty stores nothing, so the previous name stays.
        if (!Validator.isNotEmpty(gameType))
            return;
        try {
            Integer.parseInt(gameType);
        } catch (Exception e) {
        }
        // Join actions give "gc_join_<type>" and createcocos gives "gc_create_<type>"; for
        // example, game type "7" from createcocos gives "gc_create_7".
        String bgc = "gc_" + ((isCreateGame) ? "create_" : "join_") + gameType;
        Timber.d("TEST------buryPointName:" + bgc);
        // Overwrites any name not yet reported.
        UserInfoSPManager.getInstance().setBuryPointName(bgc);
    }

    /**
     * Accepts the nested object under "gameinfo" or, failing that, "gameInfo"; returns null when
     * neither exists or the string is not JSON.
     */
    private static org.json.JSONObject getGameInfoJson(String gamejsoninfo) {
        org.json.JSONObject gamejson = null;
        try {
            gamejson = new org.json.JSONObject(gamejsoninfo).getJSONObject("gameinfo");
        } catch (org.json.JSONException e) {
            try {
                gamejson = new org.json.JSONObject(gamejsoninfo).getJSONObject("gameInfo");
            } catch (org.json.JSONException e1) {
                e1.printStackTrace();
            }
        }
        return gamejson;
    }

    /**
     * 用户进入游戏打点 - 神策打点
     */
    public static void reportGameEntry(V2GameConfig gameConfig) {
        String buryPointName = UserInfoSPManager.getInstance().getBuryPointName();
        // Nothing is sent unless trackGameUri stored a name first.
        if (!TextUtils.isEmpty(buryPointName)) {
            try {
                // -1 stands for an unknown game type or room type when the config lacks them.
                int gameType = -1;
                if (gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                    // A non-numeric type id throws NumberFormatException, which is caught below,
                    // so no event is sent.
                    gameType = Integer.parseInt(gameConfig.getGameConf().getGameTypeId());
                }
                String roomId = null;
                int roomType = -1;
                if (gameConfig.getRoomInfo() != null) {
                    roomType = gameConfig.getRoomInfo().getSubType();
                    roomId = gameConfig.getRoomInfo().getRoomId();
                }
                SensorsAnalyticsUitl.enterRoom(WBContext.getAppContext(), buryPointName, roomId, String.valueOf(gameType), String.valueOf(roomType));
            } catch (Exception e) {
                // Any failure, a null gameConfig included, only skips the event; the stored name
                // is still cleared afterwards.
                e.printStackTrace();
            }
            //清除游戏打点标识
            UserInfoSPManager.getInstance().setBuryPointName("");
        }
    }
}
