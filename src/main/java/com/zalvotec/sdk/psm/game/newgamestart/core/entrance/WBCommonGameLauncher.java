/*
 * Static helpers that turn launch requests into router URIs and hand them to WBRouter.navigate. A
 * request can be a game config string, a game type with a JSON map of game info, or a room id.
 * Each method returns early without navigating when its key input is empty, and appends optional
 * query parameters only when they are non-empty. No state is kept between calls. The query
 * parameter names match the argument keys that the game-start fragments read into their fields.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.entrance;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WBCommonGameLauncher {
    /**
     * 通过 gameConfig 启动游戏
     *
     * @param context  上下文
     * @param gameConf gameConf参数
     */
    public static void launchV2GameConfig(FragmentActivity context, String gameConf) {
        // Delegates with a null source, so no from parameter is added to the URI.
        launchV2GameConfigFrom(context,gameConf,null);
    }

    /**
     * 通过 gameConfig 启动游戏
     *
     * @param context  上下文
     * @param gameConf gameConf参数
     */
    public static void launchV2GameConfigFrom(FragmentActivity context, String gameConf, String from) {
        // An empty or null config produces no navigation at all.
        if(TextUtils.isEmpty(gameConf)){
            return;
        }
        // The config is inserted exactly as passed; no encoding is applied here.
        StringBuilder stringBuilder = new StringBuilder(URIProtocol.GAME_START_GAME_CONF + "?gameConfig=" + gameConf);
        if(!TextUtils.isEmpty(from)){
            stringBuilder.append("&from=");
            stringBuilder.append(from);
        }
        WBRouter.navigate(context, stringBuilder.toString());
    }

    /**
     * <p>通过 游戏信息选单进行 创建房间，加入房间操作</p>
     * <p>需要提供 gameType 参数</p>
     *
     * @param context  上下文
     * @param gameType 游戏类型
     * @param gameInfo 游戏信息，Map<String,String> 类型Json字符串
     */
    public static void startByGameType(FragmentActivity context, String gameType, String gameInfo) {
        // Both an empty type and the literal text "null" are rejected, so nothing is navigated for
        // them.
        if (!TextUtils.isEmpty(gameType) && !"null".equals(gameType)) {
            // Defaults to 2, the join-by-type route. Only a gameInfo whose createRoom entry is
            // exactly "1" switches to 1, the create-room route.
            int typeFlag = 2;    //1，创建房间
            Map<String, String> gameInfoMap = new HashMap<>();
            if (!TextUtils.isEmpty(gameInfo)) {
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // Gson can yield null here, for example for the JSON text null, which the next
                // check replaces with an empty map.
                gameInfoMap = WBGson.getGson().fromJson(gameInfo, mapType);
                if (gameInfoMap == null) {
                    gameInfoMap = new HashMap<>();
                }
                if (gameInfoMap.containsKey("createRoom") && gameInfoMap.get("createRoom").equals("1")) {
                    typeFlag = 1;
                } else {
                    typeFlag = 2;
                }
            }
            StringBuilder stringBuilder = null;
            if (typeFlag == 1) {
                stringBuilder = new StringBuilder(URIProtocol.GAME_START_CREATE_ROOM);
            } else if (typeFlag == 2) {
                stringBuilder = new StringBuilder(URIProtocol.GAME_START_BY_GAME_TYPE);
            }
            // Example: gameType 12 with gameInfo {"createRoom":"1"} gives the create-room URI
            // followed by ?gameType=12&gameinfo={"createRoom":"1"}. With no gameInfo it uses the
            // join-by-type URI and gameinfo={}.
            stringBuilder.append("?");
            stringBuilder.append("gameType");
            stringBuilder.append("=");
            stringBuilder.append(gameType);
            stringBuilder.append("&");
            stringBuilder.append("gameinfo");
            stringBuilder.append("=");
            // The map is serialized again instead of reusing the input string, so an empty
            // gameInfo still sends {}.
            stringBuilder.append(new Gson().toJson(gameInfoMap));
            GameLauncherUtilKt.logDebug("WBCommonGameLauncher#startByGameType方法, 路由： " + stringBuilder.toString());
            WBRouter.navigate(context, stringBuilder.toString());
        }
    }

    /**
     * <p>通过 房间信息进行 加入房间操作</p>
     * <p>需要提供 roomId 参数</p>
     *
     * @param context 上下文
     * @param roomId  房间id
     */
    public static void launchRoom(Context context, String roomId) {
        // Joins with no enterSource or allocatedId, so only roomId appears in the URI.
        launchRoomWithSource(context, roomId, null, null);
    }


    /**
     * <p>通过 房间信息进行 加入房间操作</p>
     * <p>需要提供 roomId 参数</p>
     *
     * @param context     上下文
     * @param roomId      房间id
     * @param enterSource 用于填写路由的enterSource参数
     * @param allocatedId 用于填写路由的allocatedId参数
     */
    public static void launchRoomWithSource(Context context, String roomId, String enterSource, String allocatedId) {
        // Without a room id there is nothing to join, so the call does nothing.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(URIProtocol.GAME_START_JOIN_ROOM + "?roomId=" + roomId);
        if (!TextUtils.isEmpty(enterSource)) {
            stringBuilder.append("&enterSource=");
            stringBuilder.append(enterSource);
        }
        if (!TextUtils.isEmpty(allocatedId)) {
            stringBuilder.append("&allocatedId=");
            stringBuilder.append(allocatedId);
        }
        WBRouter.navigate(context, stringBuilder.toString());
    }
}
