/*
 * Records which game-room entrance led the user into a room and reports it once the room is
 * entered. prepareBuryPointStaticis parses a joingame route, builds a GameConf from the route's
 * parameters, and saveRoomEntrance stores a point name such as "gc_join_<type>" in
 * UserInfoSPManager. Later, startBuryPointJoinGame reads that stored name, sends an enter-room
 * event through SensorsAnalyticsUitl, and then clears the name. The prepare call has to run before
 * the start call, or the start call sends nothing.
 */
package com.zalvotec.who.joingame;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.router.service.GameConf;
import com.zalvotec.who.router.util.URIParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import timber.log.Timber;

/**
 * 加入游戏和创建游戏房间的统计
 */

public class JoinGameBuryPointUtil {

    /**
     * 解析 joingame 路由, 按游戏类型保存房间入口的埋点名称.
     */
    public static void prepareBuryPointStaticis(Context context, String uri) {

        // A null or empty route returns at once and leaves any stored entrance name unchanged.
        if (uri == null || "".equals(uri))
            return;

        // Any failure is caught here and leaves the stored name unchanged. This covers a route
        // with no path segments, where get(0) throws, and parameters that are not valid JSON.
        try {

            Uri uriC = Uri.parse(uri);
            List<String> segs = uriC.getPathSegments();
            // For a path of /joingame/joincocos, partpath is "joingame" and lastPath is
            // "joincocos".
            String partpath = segs.get(0);
            String lastPath = uriC.getLastPathSegment();


            String paramStr = URIParserUtil.getParamInfo(uriC);
            if (partpath.equals("joingame")) {
                // The native cases read the game config from the whole parameter object. The cocos
                // and byinfo cases read it from the nested game-info object. Only createcocos
                // passes true for isCreate. Any other last segment matches no case and saves
                // nothing.
                switch (lastPath) {
                    case "joinnative":
                        JSONObject joinInfoJsonObj = new JSONObject(paramStr);
                        GameConf gameInfoJoin = new GameConf(joinInfoJsonObj);
                        saveRoomEntrance(false, gameInfoJoin.gameType);
                        break;
                    case "createnative":
                        JSONObject createInfoJsonObj = new JSONObject(paramStr);
                        GameConf gameInfoCreate = new GameConf(createInfoJsonObj);
                        saveRoomEntrance(false, gameInfoCreate.gameType);
                        break;
                    case "joincocos":
                        gameInfoJoin = new GameConf(getGameinfoJsonObj(paramStr));
                        saveRoomEntrance(false, gameInfoJoin.gameType);
                        break;
                    case "createcocos":
                        gameInfoCreate = new GameConf(getGameinfoJsonObj(paramStr));
                        saveRoomEntrance(true, gameInfoCreate.gameType);
                        break;
                    case "byinfo":
                        Timber.d("TEST-------uristr:" + uri);
                        joinInfoJsonObj = getGameinfoJsonObj(paramStr);
                        gameInfoJoin = new GameConf(joinInfoJsonObj);
                        saveRoomEntrance(false, gameInfoJoin.gameType);
                        break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the entrance name and overwrites any name already stored. For example, isCreate true
     * with gameType "12" gives "gc_create_12", and false gives "gc_join_12". It returns without
     * storing anything when Validator rejects gameType.
     */
    private static void saveRoomEntrance(boolean isCreate, String gameType) {
        if (!Validator.isNotEmpty(gameType))
            return;

        try {
            Integer.parseInt(gameType);
        } catch (Exception ex) {

        }
        String btName = null;
        if (isCreate)
            btName = "gc_create_" + gameType;
        else
            btName = "gc_join_" + gameType;

        Timber.d("TEST------buryPointName:" + btName);

        UserInfoSPManager.getInstance().setJoinGameBuryPoint(btName);
    }

    /**
     * Sends nothing unless a name was stored by an earlier prepareBuryPointStaticis call.
     */
    public static void startBuryPointJoinGame(Context context, V2GameConfig v2GameConfig) {

        String joinType = UserInfoSPManager.getInstance().getJoinGameBuryPoint();
        if (!TextUtils.isEmpty(joinType)) {
            try {

                // The type and sub-type stay -1, and are sent as "-1", when the game config or the
                // room info is missing.
                int gameTypeInt = -1;
                int gameRoomTypeInt = -1;
                String roomIdStr = null;
                if (v2GameConfig.getGameConf() != null
                        && !TextUtils.isEmpty(v2GameConfig.getGameConf().getGameTypeId())) {
                    // A type id that is not numeric throws NumberFormatException here. The catch
                    // below then skips the event.
                    gameTypeInt = Integer.parseInt(v2GameConfig.getGameConf().getGameTypeId());
                }

                if (v2GameConfig.getRoomInfo() != null) {
                    gameRoomTypeInt = v2GameConfig.getRoomInfo().getSubType();
                    v2GameConfig.getRoomInfo().getMatchId();
                    roomIdStr = v2GameConfig.getRoomInfo().getRoomId();
                }

                SensorsAnalyticsUitl.enterRoom(context, UserInfoSPManager.getInstance().getJoinGameBuryPoint(),
                        roomIdStr, String.valueOf(gameTypeInt), String.valueOf(gameRoomTypeInt));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The name is cleared after the try block, so a stored entrance is used up even when
            // sending the event failed.
            UserInfoSPManager.getInstance().setJoinGameBuryPoint("");
        }
    }


    /**
     * Tries the key "gameinfo" first, then "gameInfo". Returns null when neither key holds an
     * object or the string is not valid JSON.
     */
    private static JSONObject getGameinfoJsonObj(String gameinfoStr) {
        JSONObject gameInfoObjj = null;
        try {

            gameInfoObjj = new JSONObject(gameinfoStr).getJSONObject("gameinfo");
        } catch (JSONException ex) {
            try {
                gameInfoObjj = new JSONObject(gameinfoStr).getJSONObject("gameInfo");
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }

        }
        return gameInfoObjj;
    }

}
