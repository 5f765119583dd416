/*
 * Parses a route URI and turns it into a navigation to a game or voice-room screen. launch takes
 * the first path segment as target and the last as action. It Base64-decodes the _info query
 * parameter into a JSONObject and hands both to dispatchAction for joingame or to handleGameCenter
 * for gamecenter. Those dispatchers pick a launch helper. Most helpers read the JSON through
 * JoinGameConf, pass any room entrance to saveRoomEntrance before navigating, and build a route
 * string for WBRouter.navigate. Unrecognised paths, actions and join types are only logged through
 * reportUnknownPath.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.entrance

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.GsonBuilder
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinGameConf
import com.zalvotec.sdk.psm.game.newgamestart.core.util.logDebug
import com.zalvotec.sdk.psm.game.newgamestart.core.util.logError
import com.zalvotec.sdk.psm.game.newgamestart.core.util.saveRoomEntrance
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.router.util.URIProtocol
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager

import org.json.JSONException
import org.json.JSONObject

/**
 * 跳转创建房间、加入房间统一入口的解析跳转逻辑
 */
@Route(path = "/gamelauncher/joingame")
class JoinGameCenterServiceImpl : JoinGameCenterService {

    /**
     * Holds the type values that dispatchByType compares, plus the name of the query parameter
     * that launch decodes.
     */
    companion object {
        /**
         *  Base64编码的JSON字符串，JSON包含几个常用字段，详见JoinGameConf类
         */
        private const val INFO_PARAM = "_info"
        /**
         * type : 跳转游戏房间页
         */
        private const val TYPE_GAME_ROOM = 3
        /**
         * type : 跳转游戏大厅
         */
        private const val TYPE_GAME_CENTER = 7
        /**
         * type : 跳转游戏启动页
         */
        private const val TYPE_LAUNCH_PAGE = 8
        /**
         * type : 跳转jumpUrl链接
         */
        private const val TYPE_JUMP_URL = 10
        /**
         * Handled exactly like TYPE_JUMP_URL: both navigate straight to conf.jumpUrl.
         */
        private const val TYPE_JUMP_URL_ALT = 11
    }

    /**
     * IProvider requires this method. There is nothing to set up, because each call to launch
     * works only from its own arguments.
     */
    override fun init(context: Context?) {
    }

    @Throws(JSONException::class)
    override fun launch(context: Context, uriStr: String) {
        // An empty string ends here with no navigation and no log.
        if (TextUtils.isEmpty(uriStr)) {
            return
        }
        try {
            val uriObj = Uri.parse(uriStr)
            // For a path such as /joingame/byid, target is "joingame" and action is "byid". With a
            // single segment /joingame, both are "joingame", which dispatchAction routes to
            // dispatchByJoinType. A URI with no path segments throws IndexOutOfBoundsException
            // here, and the catch at the end of launch swallows it.
            val target = uriObj.getPathSegments()[0]
            val action = uriObj.lastPathSegment
            val infoStr = uriObj.getQueryParameter(INFO_PARAM)
            val infoDecodeStr = if (!TextUtils.isEmpty(infoStr)) {
                try {
                    // Query decoding turns a literal '+' into a space, so spaces are turned back
                    // into '+' before Base64 decoding. Malformed Base64 raises
                    // IllegalArgumentException and leaves an empty string.
                    String(Base64.decode(infoStr?.replace(" ", "+"), Base64.DEFAULT), Charsets.UTF_8)
                } catch (e: IllegalArgumentException) {
                    ""
                }
            } else {
                ""
            }

            logDebug(
                "WBGameLauncher--launchGame--\n统一跳转:  $uriStr\n_info:  $infoDecodeStr\ntarget: $target\taction: $action"
            )

            // An empty or non-JSON decoded string throws JSONException and falls back to an empty
            // object. The handlers still run and read every field as absent.
            val info: JSONObject = try {
                JSONObject(infoDecodeStr)
            } catch (e: JSONException) {
                JSONObject()
            }

            when (target) {
                "joingame" -> {
                    dispatchAction(context, info, infoDecodeStr, target, action)
                }
                "gamecenter" -> handleGameCenter(
                    context,
                    uriObj,
                    action,
                    info,
                    infoDecodeStr
                )
                else -> reportUnknownPath(target, action, infoDecodeStr)
            }
        } catch (e: RuntimeException) {
            // Only RuntimeExceptions, such as a failed index or cast, are caught and printed. A
            // JSONException thrown in handleGameCenter is not a RuntimeException, so it leaves
            // launch, as its @Throws declares.
            e.printStackTrace()
        }
    }

    /**
     * 打开简易游戏场景
     */
    private fun launchSimpleScene(infoJson: JSONObject, context: Context) {
        val conf = JoinGameConf(infoJson)
        // gameType is appended as is, while gameName and ext go through Uri.encode.
        val stringBuffer = StringBuffer(URIProtocol.SIMPLE_SCENE).append("?gameType=${conf.gameType}")
            .append("&gameName=${Uri.encode(conf.gameName)}")
            .append("&ext=${Uri.encode(conf.ext)}")
        // putNonEmpty leaves out null or empty values, so gameinfo carries only the fields that
        // are set. createRoom is always "1" here.
        val contactMap = HashMap<String, String>()
        contactMap.putNonEmpty("gameType", conf.gameType)
        contactMap.putNonEmpty("createRoom", "1")
        contactMap.putNonEmpty("ext", conf.ext)
        // The entrance is handed to saveRoomEntrance before navigating, the same order every
        // JoinGameConf-based helper here uses.
        conf.roomEntrance?.let {
            saveRoomEntrance(it)
        }
        val gameInfoStr =
            GsonBuilder().enableComplexMapKeySerialization().create()
                .toJson(contactMap)

        // gameinfo is the JSON of contactMap, URI-encoded so its quotes and braces survive as one
        // query value.
        stringBuffer.append("&gameinfo=${Uri.encode(gameInfoStr)}")
        WBRouter.navigate(context, stringBuffer.toString())
    }

    /**
     * byinfo 流程
     */
    private fun dispatchByType(info: JSONObject, context: Context) {
        val conf = JoinGameConf(info)
        // The entrance is saved before the type switch, so even a type that leads nowhere still
        // passes its entrance to saveRoomEntrance.
        conf.roomEntrance?.let {
            saveRoomEntrance(it)
        }
        val type = conf.type
        // Any type other than 3, 7, 8, 10 or 11 falls into the empty else branch and does nothing,
        // not even a log.
        when (type) {
            TYPE_GAME_ROOM -> {
                // A non-empty createRoom switches the route from JOIN_GAME_ROOM to
                // CREATE_GAME_ROOM and also puts createRoom=1 into gameinfo below. toUid is sent
                // either way.
                var stringBuffer = StringBuffer(URIProtocol.JOIN_GAME_ROOM)
                if (!TextUtils.isEmpty(conf.createRoom)) {
                    stringBuffer = StringBuffer(URIProtocol.CREATE_GAME_ROOM)
                }
                stringBuffer.append("?gameType=${conf.gameType}")
                    .append("&gameName=${Uri.encode(conf.gameName)}")
                    .append("&ext=${Uri.encode(conf.ext)}")

                val contactMap = HashMap<String, String>()
                contactMap.putNonEmpty("gameType", conf.gameType)
                contactMap.putNonEmpty("ext", conf.ext)
                contactMap.putNonEmpty("toUid", conf.toUid)
                if (!TextUtils.isEmpty(conf.createRoom)) {
                    contactMap.putNonEmpty("createRoom", "1")
                }
                val gameInfoStr =
                    GsonBuilder().enableComplexMapKeySerialization().create()
                        .toJson(contactMap)
                stringBuffer.append("&gameinfo=${Uri.encode(gameInfoStr)}")
                WBRouter.navigate(context, stringBuffer.toString())
            }
            TYPE_LAUNCH_PAGE -> {
                WBRouter.navigate(context, URIProtocol.GAME_LAUNCH_PAGE)
            }
            TYPE_GAME_CENTER -> {
                // gameCenterType is appended without encoding.
                WBRouter.navigate(context, URIProtocol.GAME_CENTER + "?gameCenterType=${conf.gameCenterType}")
            }
            TYPE_JUMP_URL, TYPE_JUMP_URL_ALT -> {
                WBRouter.navigate(context, conf.jumpUrl)
            }
            else -> {

            }
        }
    }

    /**
     * 处理joingame 类型的跳转
     */
    private fun dispatchAction(context: Context, info: JSONObject, infoDecodeStr: String, target: String?, action: String?) {
        // Several actions share a helper: createnative and createcocos both create a room,
        // joinnative and joincocos both do a native join, and byid joins by room id.
        when (action) {
            "byid" -> launchJoinRoom(info, context)
            "byinfo" -> dispatchByType(info, context)
            "createnative" -> launchCreateRoom(info, context)
            "createcocos" -> launchCreateRoom(info, context)
            "joingame" -> dispatchByJoinType(info, context, target, action, infoDecodeStr)
            "joinnative" -> launchNativeJoin(info, context)
            "joincocos" -> launchNativeJoin(info, context)
            "simplescene" -> launchSimpleScene(info, context)
            else -> {
                reportUnknownPath(target, action, infoDecodeStr)
            }
        }
    }

    /**
     *  取决于 infojson 中的 joinType 字段确定跳转节点
     *  根据joinType区分
     JoinType	说明
     0	本地原生游戏
     1	cocos游戏跳转加入房间
     2	cocos游戏跳转创建房间
     3	不处理
     4	不处理
     5	跳转语音房内的游戏
     6	简易游戏场景
     */
    private fun dispatchByJoinType(info: JSONObject, context: Context, target: String?, action: String?, infoDecodeStr: String) {
        // optInt returns 0 when joinType is missing or not numeric. An info object without it,
        // including the empty one from a failed decode, therefore goes to launchNativeJoin.
        val jointype = info.optInt("joinType")
        when (jointype) {
            0 -> launchNativeJoin(info, context)
            1 -> launchJoinRoom(info, context)
            2 -> launchCreateRoom(info, context)
            // Join types 3 and 4 are accepted and do nothing, and unlike unknown values they are
            // not logged.
            3, 4 -> Unit
            5 -> launchVoiceRoom(info, context)
            6 -> launchSimpleScene(info, context)
            else -> {
                reportUnknownPath(target, action, infoDecodeStr)
            }
        }
    }

    private fun launchVoiceRoom(info: JSONObject, context: Context) {
        val gameType = info.optString("gameType", "")
        val roomId = info.optString("roomId", "")
        val recomendId = info.optString("recommendId", "")
        val roomUid = info.optString("roomUid", "")
        val ext = info.optString("ext", "")
        // The lowercase key roomentrance is read first. The camel-case roomEntrance is used only
        // when the first is missing or empty.
        var roomEntrance = info.optString("roomentrance", "")
        if (TextUtils.isEmpty(roomEntrance)) {
            roomEntrance = info.optString("roomEntrance", "")
        }

        // 构造游戏参数
        val gameConfVoiceRoom = GameConfVoiceRoom()
        gameConfVoiceRoom.gameType = "2000" // 语音房中的统一传递 2000
        gameConfVoiceRoom.roomUid = roomUid
        gameConfVoiceRoom.roomId = roomId
        gameConfVoiceRoom.recommendId = recomendId
        gameConfVoiceRoom.ext = ext
        gameConfVoiceRoom.roomEntrance = roomEntrance
        // Only a non-empty entrance is saved, while the config always receives the value, even
        // when it is empty.
        if (!TextUtils.isEmpty(roomEntrance)) {
            saveRoomEntrance(roomEntrance)
        }

        // 调用语音房入口
        val voiceRoomProvider = ARouter.getInstance().build("/voiceRoom/provider").navigation() as IVoiceRoomProvider
        // The game is shown on the foreground activity from ActivityManager, not on the context
        // passed to launch.
        voiceRoomProvider.showVoiceRoomGameConf(ActivityManager.getForegroundActivity(), gameConfVoiceRoom)
    }

    /**
     * 游戏大厅
     */
    @Throws(JSONException::class)
    private fun handleGameCenter(
        context: Context,
        uriObj: Uri,
        action: String?,
        info: JSONObject,
        infoDecodeStr: String
    ) {
        // Lowercase gamecentertype is read from the raw URI, not from _info. When it is absent,
        // the string templates below write the text null.
        val gameCenterType =
            uriObj.getQueryParameter("gamecentertype")
        when (action) {
            "gohome" -> {
                // gohome finishes the screen only when the context is a FragmentActivity. Any
                // other context is left as it is.
                if (context is FragmentActivity) {
                    context.finish()
                }
                return
            }
            "sheet" -> {
                val stringBuffer = StringBuffer(URIProtocol.GAME_SHEET).append("?type=sheet")
                    .append("&gameCenterType=$gameCenterType")

                // The whole decoded _info text is forwarded, URI-encoded, as secondGameList for
                // the sheet screen to read.
                stringBuffer.append("&secondGameList=${Uri.encode(infoDecodeStr)}")
                WBRouter.navigate(context, stringBuffer.toString())
                return
            }
            "creategamesheet" -> {
                // A gamelist that is absent or not a JSON array ends the call. An empty array
                // matches neither branch below and also does nothing.
                if (!info.has("gamelist")) {
                    return
                }
                val gameSheetListJson =
                    info.optJSONArray("gamelist") ?: return

                // With two or more games, the sheet screen is opened. With exactly one, that
                // item's info object creates the room directly, so {"gamelist":[{"info":{...}}]}
                // skips the sheet.
                if (gameSheetListJson.length() > 1) {
                    val stringBuffer = StringBuffer(URIProtocol.GAME_SHEET).append("?type=creategamesheet")
                        .append("&gameCenterType=$gameCenterType")

                    stringBuffer.append("&secondGameList=${Uri.encode(infoDecodeStr)}")
                    WBRouter.navigate(context, stringBuffer.toString())
                } else if (gameSheetListJson.length() == 1) {
                    val firstItemJson =
                        gameSheetListJson.getJSONObject(0)
                    // getJSONObject throws JSONException when the item or its info is missing or
                    // is not an object, and that exception propagates out of launch.
                    val firstItemInfoJson = firstItemJson.getJSONObject("info")
                    launchCreateRoom(firstItemInfoJson, context)
                }

            }
            else -> {
                // The target is written literally because this method is reached only for the
                // gamecenter target.
                reportUnknownPath("gamecenter", action, infoDecodeStr)
            }
        }
    }

    /**
     * 0 跳转本地原生游戏
     */
    private fun launchNativeJoin(info: JSONObject, context: Context) {
        // Builds the same query and gameinfo as the join branch of dispatchByType without
        // createRoom: gameinfo holds gameType, ext and toUid when each is non-empty.
        val conf = JoinGameConf(info)
        val stringBuffer = StringBuffer(URIProtocol.JOIN_GAME_ROOM).append("?gameType=${conf.gameType}")
            .append("&gameName=${Uri.encode(conf.gameName)}")
            .append("&ext=${Uri.encode(conf.ext)}")
        val contactMap = HashMap<String, String>()
        contactMap.putNonEmpty("gameType", conf.gameType)
        contactMap.putNonEmpty("ext", conf.ext)
        contactMap.putNonEmpty("toUid", conf.toUid)
        conf.roomEntrance?.let {
            saveRoomEntrance(it)
        }
        val gameInfoStr =
            GsonBuilder().enableComplexMapKeySerialization().create()
                .toJson(contactMap)
        stringBuffer.append("&gameinfo=${Uri.encode(gameInfoStr)}")
        WBRouter.navigate(context, stringBuffer.toString())
    }

    /**
     * 创建房间
     */
    private fun launchCreateRoom(infoJson: JSONObject, context: Context) {
        val conf = JoinGameConf(infoJson)
        // Unlike the join routes, isPrivate is appended, and gameinfo carries createRoom=1 but no
        // toUid.
        val stringBuffer = StringBuffer(URIProtocol.CREATE_GAME_ROOM).append("?gameType=${conf.gameType}")
            .append("&gameName=${Uri.encode(conf.gameName)}")
            .append("&ext=${Uri.encode(conf.ext)}")
            .append("&isPrivate=${conf.isPrivate}")
        val contactMap = HashMap<String, String>()
        contactMap.putNonEmpty("gameType", conf.gameType)
        contactMap.putNonEmpty("createRoom", "1")
        contactMap.putNonEmpty("ext", conf.ext)
        conf.roomEntrance?.let {
            saveRoomEntrance(it)
        }
        val gameInfoStr =
            GsonBuilder().enableComplexMapKeySerialization().create()
                .toJson(contactMap)
        stringBuffer.append("&gameinfo=${Uri.encode(gameInfoStr)}")
        WBRouter.navigate(context, stringBuffer.toString())
    }

    private fun launchJoinRoom(infoJson: JSONObject, context: Context) {
        val conf = JoinGameConf(infoJson)
        // Joining by id sends only roomId, unencoded, and ext, which is added only when non-empty.
        // No gameinfo is built.
        val stringBuffer = StringBuffer(URIProtocol.JOIN_ROOM_BY_ID).append("?roomId=${conf.roomId}")
        if (!TextUtils.isEmpty(conf.ext)) {
            stringBuffer.append("&ext=${Uri.encode(conf.ext)}")
        }
        conf.roomEntrance?.let {
            saveRoomEntrance(it)
        }
        WBRouter.navigate(context, stringBuffer.toString())
    }

    private fun reportUnknownPath(target: String?, action: String?, infoDecodeStr: String) {
        // Logs the path as /target/action together with the decoded _info, the only trace left for
        // an unrecognised route.
        logError("不认识的path: /$target/$action\uFF0C _info=$infoDecodeStr")
    }
}
