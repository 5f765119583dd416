/*
 * Static helpers that turn game-start requests into router URIs and hand them to WanbaEntryRouter
 * together with the calling activity. Each method first returns silently on empty required input,
 * then builds the query string by plain concatenation. routeToGameStart parses an optional JSON
 * gameinfo map, uses it to pick the create-room or want-join target, and writes the map back into
 * the URI. routeToVoiceRoom also checks network availability and shows a toast when offline.
 */
package com.zalvotec.sdk.psm.game.gamestart.single;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WBGameStart {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private WBGameStart() {

    }

    /**
     * 进入相应输入房间号码页面
     * 输入房间号，接着进入相应游戏
     * @param activity
     */
    public static void routeToJoinRoomById(FragmentActivity activity, String roomId){
        // A null or empty roomId ends the call with no navigation and no feedback.
        if(TextUtils.isEmpty(roomId)){
            return;
        }
        WanbaEntryRouter.router(activity, URIProtocol.TARGET_URI_GAMESTARTJOINROOM + "?" + "roomId=" + roomId);
    }

    /**
     * 进入相应输入房间号码页面
     * 输入房间号，接着进入相应游戏
     * @param activity
     */
    public static void routeToJoinRoomWithSource(FragmentActivity activity, String roomId, String enterSource, String allocatedId){
        if(TextUtils.isEmpty(roomId)){
            return;
        }
        // enterSource and allocatedId are appended without checks, so a null value becomes the
        // text "null" in the query.
        WanbaEntryRouter.router(activity, URIProtocol.TARGET_URI_GAMESTARTJOINROOM + "?" + "roomId=" + roomId + "&enterSource=" + enterSource + "&allocatedId=" + allocatedId);
    }

    public static void routeToGameStartWithExtra(FragmentActivity activity, String gameType, String extra){
        // Passes empty gameName and ext, so routeToGameStart leaves both parameters out of the
        // URI, and extra is parsed as the gameinfo JSON.
        routeToGameStart(activity,gameType,"","",extra);
    }



    /**
     * 进入相应游戏开始页面
     * gameinfo中createRoom为1时进入创建房间页面，否则进入申请加入页面
     * @param activity
     * @param gameType
     * @param gameinfo
     */
    public static void routeToGameStart(FragmentActivity activity, String gameType, String gameName, String ext, String gameinfo){
        // The literal string "null" is rejected in the same way as an empty gameType.
        if(TextUtils.isEmpty(gameType) || "null".equals(gameType)){
            return ;
        }

        Map<String, String> gameinfoMap = new HashMap<String, String>();

        // result 2 selects the want-join target by default. Only a createRoom entry equal to "1"
        // switches it to 1, the create-room target; for example, gameinfo {"createRoom":"1"} gives
        // result 1.
        int result = 2;
        StringBuilder builder = null;
        if(!TextUtils.isEmpty(gameinfo)){
            Type type = new TypeToken<HashMap<String,String>>() {}.getType();
            // Gson returns null for input such as the JSON literal null, and the next check swaps
            // in an empty map so that the later get and toJson calls work; malformed JSON throws
            // from here, because nothing catches it.
            gameinfoMap = WBGson.getGson().fromJson(gameinfo, type);
            if (gameinfoMap == null) {
                gameinfoMap = new HashMap<String, String>();
            }
            if("1".equals(gameinfoMap.get("createRoom"))){
                result = 1;
            }
        }

        // result is only ever 1 or 2 at this point, so builder is always set before the appends
        // below.
        if (result == 1) {
            builder = new StringBuilder(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
        } else if (result == 2) {
            builder = new StringBuilder(URIProtocol.TARGET_URI_GAMESTARTWANTJOIN);
        }


        builder.append("?gameType=").append(gameType);
        if (!TextUtils.isEmpty(gameName)) {
            builder.append("&gameName=").append(gameName);
        }
        if (!TextUtils.isEmpty(ext)) {
            builder.append("&ext=").append(ext);
        }
        // The map is written back as JSON even when gameinfo was empty. For example, gameType 5
        // with no name, ext or info gives the want-join URI followed by ?gameType=5&gameinfo={}.
        builder.append("&gameinfo=").append(new Gson().toJson(gameinfoMap));

        WanbaEntryRouter.router(activity, builder.toString());
    }

    public static void routeToVoiceRoom(FragmentActivity activity, GameConfVoiceRoom gameConf) {
        // Any missing gameType, roomUid or roomId ends the call silently; only a network failure
        // shows the user a toast.
        if(gameConf == null) return;
        if(TextUtils.isEmpty(gameConf.gameType)) return;
        if(TextUtils.isEmpty(gameConf.roomUid)) return;
        if(TextUtils.isEmpty(gameConf.roomId)) return;
        if(!NetworkUtils.isNetworkAvailable(activity)){
            ToastManager.showToast(activity.getString(R.string.network_error));
            return;
        }
        // ext, fromFloat, isVoiceMaster and isFormCloseRecommend are appended unconditionally,
        // whatever values they hold.
        WanbaEntryRouter.router(activity, new StringBuilder(URIProtocol.TARGET_URI_GAMESTARTVOICEROOM)
                .append("?gameType=").append(gameConf.gameType)
                .append("&roomUid=").append(gameConf.roomUid)
                .append("&roomId=").append(gameConf.roomId)
                .append("&ext=").append(gameConf.ext)
                .append("&fromFloat=").append(gameConf.fromFloat)
                .append("&isVoiceMaster=").append(gameConf.isVoiceMaster)
                .append("&isFormCloseRecommend=").append(gameConf.isFormCloseRecommend)
                .toString());
    }

    /**
     * 根据游戏配置进入相应游戏
     * @param activity
     * @param gameConfig
     */
    public static void routeToGameConf(FragmentActivity activity, String gameConfig){
        if(TextUtils.isEmpty(gameConfig)){
            return ;
        }
        WanbaEntryRouter.router(activity, URIProtocol.TARGET_URI_GAMESTARTGAMECONF + "?" + "gameConfig=" + gameConfig);
    }

    /**
     * 根据游戏配置进入相应游戏，并带上来源
     * @param activity
     * @param gameConfig
     */
    public static void routeToGameConfFrom(FragmentActivity activity, String gameConfig,String from){
        if(TextUtils.isEmpty(gameConfig)){
            return ;
        }
        // Same as routeToGameConf plus a from parameter, which is appended even when it is empty
        // or null.
        WanbaEntryRouter.router(activity, URIProtocol.TARGET_URI_GAMESTARTGAMECONF + "?" + "gameConfig=" + gameConfig+"&from="+from);
    }
}
