/*
 * Tracks how a user came into a game room, through the shared room-entrance value in
 * UserInfoSPManager, and reports it to analytics. handleGameUri parses a 'joingame' URI and,
 * through buryGameStart, stores an entrance label such as 'gc_join_<gameType>'. Later,
 * reportEnterRoom or reportEnterRoomResult reads that label, sends an enter-room event with game
 * and room details, and clears the label. A URI must therefore be handled before an enter-room
 * report for anything to be sent, and each stored label is reported at most once.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.util.URIParserUtil;

import org.json.JSONObject;

/**
 * @function：游戏神策埋点类
 */
public class GameStartBuryPoint {

    /**
     * 成功进入房间打点：SP中有入口标识才打点，打点后清除入口标识
     **/
     public static void reportEnterRoom(Context context, V2GameConfig gameConfig) {
        // An empty entrance means no tracked way in, so nothing is sent.
        String entrance = UserInfoSPManager.getInstance().getRoomEntrance();
        if (!TextUtils.isEmpty(entrance)) {
            try {
                // Fallbacks used when the config lacks data: game type and sub type '-1', and room
                // id null.
                String game_type = "-1";
                String sub_type = "-1";
                String room_id = null;
                if (gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                    game_type = gameConfig.getGameConf().getGameTypeId();
                }
                if (gameConfig.getRoomInfo() != null) {
                    sub_type = String.valueOf(gameConfig.getRoomInfo().getSubType());
                    room_id = gameConfig.getRoomInfo().getRoomId();
                }

                new SensorsAnalyticsUitl.EnterRoomHelper()
                        .roomEntrance(entrance)
                        .roomId(room_id)
                        .gameTypeId(game_type)
                        .gameSubType(sub_type)
                        .track(context == null ? WBContext.getAppContext() : context);
            } catch (Exception e) {
                // A null gameConfig throws above and is only printed here; the entrance is still
                // cleared below.
                e.printStackTrace();
            }
            //不论如何，都要清除入口标识
            UserInfoSPManager.getInstance().setRoomEntrance("");
        }
    }

    /**
     * 成功进入房间打点，具体打点业务逻辑和上一个方法一样
     * 只不过，获取context直接使用WBContext
     */
    public static void reportEnterRoomWithDefaultContext(V2GameConfig gameConfig) {
        reportEnterRoom(WBContext.getAppContext(), gameConfig);
    }

    /**
     * 进入房间结果打点
     */
    public static void reportEnterRoomResult(V2GameConfig gameConfig, boolean success) {
        String entrance = UserInfoSPManager.getInstance().getRoomEntrance();
        if (!TextUtils.isEmpty(entrance)) {
            try {
                // Unlike reportEnterRoom, the game type falls back to '2000' and the room id to an
                // empty string.
                String game_type = "2000";
                String sub_type = "-1";
                String room_id = "";
                if (gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                    game_type = gameConfig.getGameConf().getGameTypeId();
                }
                if (gameConfig.getRoomInfo() != null) {
                    sub_type = String.valueOf(gameConfig.getRoomInfo().getSubType());
                    room_id = gameConfig.getRoomInfo().getRoomId();
                }


                new SensorsAnalyticsUitl.EnterRoomHelper()
                        .roomEntrance(entrance)
                        .roomId(room_id)
                        .gameTypeId(game_type)
                        .gameSubType(sub_type)
                        .result(success)
                        .track(WBContext.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //埋点完后，一定要清除入口入口标识
            UserInfoSPManager.getInstance().setRoomEntrance("");
        }
    }

    /**
     * 处理游戏的URI
     */
    public static void handleGameUri(Context context, String uri) {
        // Null or empty URIs are ignored.
        if (uri == null || "".equals(uri))
            return;
        try {
            String gameType = "";

            Uri uriTemp = Uri.parse(uri);
            // The first path segment is the action and the last is the variant, so
            // '/joingame/createcocos' gives 'joingame' and 'createcocos'; a URI with no path
            // throws here and is caught below.
            String action = uriTemp.getPathSegments().get(0);
            String actionPath = uriTemp.getLastPathSegment();

            // If the decoded info text is not valid JSON, the exception ends the method with no
            // label stored.
            String infoParam = URIParserUtil.decodeInfoParam(uriTemp);
            JSONObject originalGameObject = new JSONObject(infoParam);

            // A top-level gameType wins; otherwise it is read from the nested object, where
            // 'gameInfo' overrides 'gameinfo' if both exist.
            if (originalGameObject.has("gameType")) {
                gameType = originalGameObject.getString("gameType");
            } else {

                JSONObject gameObject = null;
                if (originalGameObject.has("gameinfo")) {
                    gameObject = originalGameObject.getJSONObject("gameinfo");
                }
                if (originalGameObject.has("gameInfo")) {
                    gameObject = originalGameObject.getJSONObject("gameInfo");
                }
                if (gameObject != null && gameObject.has("gameType")) {
                    gameType = gameObject.getString("gameType");
                }
            }
            if ("joingame".equals(action)) {
                int status = -1;
                // An unknown variant leaves status at -1, and no label is stored.
                switch (actionPath) {
                    case "byinfo":
                        status = 0;
                        break;
                    case "joincocos":
                        status = 1;
                        break;
                    case "joinnative":
                        status = 2;
                        break;
                    case "createnative":
                        status = 3;
                        break;
                    case "createcocos":
                        status = 4;
                        break;
                }
                switch (status) {
                    // Only 'createcocos' counts as a create; 'createnative' maps to 3 and is
                    // recorded as a join.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        buryGameStart(false, gameType);
                        break;
                    case 4:
                        buryGameStart(true, gameType);
                        break;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 打点创建和进入事件标识
     */
    private static void buryGameStart(boolean isCreate, String gametype) {
        // Without a game type no label is stored, so any earlier entrance value is kept.
        if (TextUtils.isEmpty(gametype)) {
            return;
        }
        String buryPointName;
        if (isCreate) {
            buryPointName = "gc_create_" + gametype;
        } else {
            buryPointName = "gc_join_" + gametype;
        }
        WBLogger.Local.tag("GameStartBuryPoint").d("TEST------buryPointName:" + buryPointName);
        // Overwrites any earlier unreported label; game type '2000' on a create gives
        // 'gc_create_2000'.
        UserInfoSPManager.getInstance().setRoomEntrance(buryPointName);
    }


}
