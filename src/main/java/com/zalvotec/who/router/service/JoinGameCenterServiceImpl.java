/*
 * Turns a game URI into an in-app navigation: the first path segment picks a family, gamecenter or
 * joingame, and the last segment picks the action. Most actions parse the URI's param info as
 * JSON, often through GameConf, then build a target from a URIProtocol constant with gameType,
 * URI-encoded gameName and ext, and a Gson-built gameinfo JSON string, and hand it to
 * WanbaEntryRouter. The target constant decides join versus create: want-join targets carry no
 * createRoom, create-room targets carry createRoom 1. Every exception is caught and printed inside
 * joinGame, so a malformed URI ends the call quietly, usually before any routing.
 */
package com.zalvotec.who.router.service;

import android.content.Context;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.GsonBuilder;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers obtain this provider from ARouter by this path and call joinGame; init does no setup, so
 * no call order is required.
 */
@Route(path = "/service/joingame")
public class JoinGameCenterServiceImpl implements JoinGameCenterService {


    /**
     * Values of GameConf.type compared only in the byinfo action: 3 opens the want-join or
     * create-room page, 7 the second home page, 8 the battle center.
     */
    private static final int GAMEINFO_TYPE_GAME = 3;
    private static final int GAMEINFO_TYPE_GAMECENTER = 7;
    private static final int GAMEINFO_TYPE_BATTLEGAMECENTER = 8;

    /**
     * Types 10 and 11 both route to the jumpUrl carried in the game info, unchanged.
     */
    private static final int GAMEINFO_TYPE_UNFIYJUMP = 10;
    private static final int GAMEINFO_TYPE_COLLECTIONJUMP = 11;



    @Override
    public void init(Context context) {

    }

    /**
     * Returns quietly on null or empty uri; otherwise everything runs inside one try, so any
     * exception prints a stack trace and stops the call at that point.
     */
    @Override
    public void joinGame(Context context, String uri) {

        if (uri == null || "".equals(uri)) {
            return;
        }

        try {

            // Logs the raw incoming uri on every call under the tag TEST.
            Log.d("TEST", "TEST" + "---" + "uriStr:" + uri);
            Uri parsedUri = Uri.parse(uri);
            List<String> params = parsedUri.getPathSegments();
            // The first segment selects the family and the last selects the action; with a single
            // segment both are the same, so a path of just /joingame runs the joingame action of
            // the joingame family.
            String secondPageType = params.get(0);
            String tererType = parsedUri.getLastPathSegment();
            // Parsed as JSON text by every action below except gohome.
            String paramsInfo = URIParserUtil.getParamInfo(parsedUri);
            // Null when the query has no gamecentertype, and StringBuffer.append then writes the
            // text null into the sheet and creategamesheet targets.
            String gamecentertype = parsedUri.getQueryParameter("gamecentertype");

            // Families other than gamecenter and joingame, and unknown actions within them, fall
            // to default and do nothing.
            switch (secondPageType) {
                case "gamecenter": //游戏大厅

                    switch (tererType) {

                        case "gohome": //游戏大厅首页
                            // Only a FragmentActivity context is finished; with any other context
                            // gohome does nothing, and it never routes.
                            if (context instanceof FragmentActivity) {
                                ((FragmentActivity) context).finish();
                            }

                            break;
                        case "sheet": //*complete 游戏内容列表版本

                            // The whole parameter object is parsed and re-serialized, then
                            // appended URI-encoded as secondGameList.
                            JSONObject gameSheetObj = new JSONObject(paramsInfo);

                            // Same target and parameter layout as the multi-game creategamesheet
                            // branch, told apart only by the type value.
                            StringBuffer sheetJumpTargetUri = new StringBuffer(URIProtocol.TARGET_URI_INNERGAMECHOICE);
                            sheetJumpTargetUri.append("?");
                            sheetJumpTargetUri.append("type=").append("sheet");
                            sheetJumpTargetUri.append("&");
                            sheetJumpTargetUri.append("gameCenterType=").append(gamecentertype);
                            sheetJumpTargetUri.append("&");
                            sheetJumpTargetUri.append("secondGameList=").append(Uri.encode(gameSheetObj.toString()));

                            WanbaEntryRouter.router(context, sheetJumpTargetUri.toString());

                            break;

                        case "creategamesheet": //*complete 入口类型为创建房间
                            JSONObject gameSheetObj1 = new JSONObject(paramsInfo);
                            JSONArray secondGameListArray1 = null;

                            // Without a gamelist key the action returns without routing; a
                            // gamelist that is not an array throws out to the catch.
                            if (gameSheetObj1.has("gamelist")) {
                                secondGameListArray1 = gameSheetObj1.getJSONArray("gamelist");
                            }

                            if (secondGameListArray1 == null) {
                                return;
                            }

                            // The list size picks the path: more than one game opens the choice
                            // page with the whole param object, exactly one opens the create-room
                            // page directly, and an empty list routes nothing.
                            if (secondGameListArray1.length() > 1) {
                                StringBuffer jumpTargetUri = new StringBuffer(URIProtocol.TARGET_URI_INNERGAMECHOICE);
                                jumpTargetUri.append("?");
                                jumpTargetUri.append("type=").append("creategamesheet");
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("gameCenterType=").append(gamecentertype);
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("secondGameList=").append(Uri.encode(gameSheetObj1.toString()));
                                WanbaEntryRouter.router(context, jumpTargetUri.toString());
                            } else if (secondGameListArray1.length() == 1) {

                                JSONObject gameInfoObj = secondGameListArray1.getJSONObject(0);
                                // The single entry must hold an info object; GameConf reads
                                // gameType, gameName and ext from it.
                                JSONObject gameInfoWantJoinObj = gameInfoObj.getJSONObject("info");
                                GameConf gameConf = new GameConf(gameInfoWantJoinObj);

                                StringBuffer jumpTargetUri = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
                                jumpTargetUri.append("?");
                                // gameType is appended as is while gameName and ext are
                                // URI-encoded; Uri.encode returns null for null input, so a
                                // missing gameName or ext appears as the text null.
                                jumpTargetUri.append("gameType=").append(gameConf.gameType);
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("gameName=").append(Uri.encode(gameConf.gameName));
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("ext=").append(Uri.encode(gameConf.ext));

                                // The same values are also sent as one JSON string in gameinfo,
                                // with createRoom fixed at 1 on this create-room path.
                                Map<String, String> gameinfoMap = new HashMap<>();
                                gameinfoMap.put("gameType", gameConf.gameType);
                                gameinfoMap.put("createRoom", "1");
                                gameinfoMap.put("ext", gameConf.ext);

                                // Gson leaves out null map values by default, so for gameType 12
                                // and no ext, gameinfo holds only gameType 12 and createRoom 1, in
                                // HashMap iteration order.
                                String gameinfo = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMap);

                                jumpTargetUri.append("&");
                                jumpTargetUri.append("gameinfo=").append(Uri.encode(gameinfo));

                                WanbaEntryRouter.router(context, jumpTargetUri.toString());

                            } else if (secondGameListArray1.length() == 0) {
                                return;
                            }

                            break;

                        default:
                            break;
                    }


                    break;

                case "joingame":

                    switch (tererType) {

                        case "joinnative": //*complete 游戏内容列表版本入口1
                            // Reads gameType, gameName and ext from the top-level param object and
                            // opens the want-join page; unlike the create paths its gameinfo has
                            // no createRoom key.
                            JSONObject jsonObjectWantJoin = new JSONObject(paramsInfo);
                            GameConf gameConfWantJoin = new GameConf(jsonObjectWantJoin);

                            StringBuffer jumpTargetUriWantJoin = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTWANTJOIN);
                            jumpTargetUriWantJoin.append("?");
                            jumpTargetUriWantJoin.append("gameType=").append(gameConfWantJoin.gameType);
                            jumpTargetUriWantJoin.append("&");
                            jumpTargetUriWantJoin.append("gameName=").append(Uri.encode(gameConfWantJoin.gameName));
                            jumpTargetUriWantJoin.append("&");
                            jumpTargetUriWantJoin.append("ext=").append(Uri.encode(gameConfWantJoin.ext));

                            Map<String, String> gameinfoMapWantJoin = new HashMap<>();
                            gameinfoMapWantJoin.put("gameType", gameConfWantJoin.gameType);
                            gameinfoMapWantJoin.put("ext", gameConfWantJoin.ext);

                            String gameinfoWantJoin = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMapWantJoin);

                            jumpTargetUriWantJoin.append("&");
                            jumpTargetUriWantJoin.append("gameinfo=").append(Uri.encode(gameinfoWantJoin));

                            WanbaEntryRouter.router(context, jumpTargetUriWantJoin.toString());

                            break;
                        case "joingame": //*complete 游戏内容列表版本入口2
                            String uriParamInfo = URIParserUtil.getParamInfo(parsedUri);
                            JSONObject jsonObject = new JSONObject(uriParamInfo);
                            String gameType = "";
                            String gameName = "";
                            String ext = "";
                            StringBuffer joinGameJumpTargetUri = new StringBuffer();
                            // optInt yields 0 when joinType is absent or not a number, so such
                            // input takes the case 0 want-join path; values other than 0, 1, 2 and
                            // 5 build nothing and route nothing.
                            switch (jsonObject.optInt("joinType")) {
                                case 0:
                                    // getString throws when gameType, gameName or ext is missing,
                                    // ending the call before routing; case 5 uses optString
                                    // instead and never fails on absent keys.
                                    gameType = jsonObject.getString("gameType");
                                    gameName = jsonObject.getString("gameName");
                                    ext = jsonObject.getString("ext");


                                    joinGameJumpTargetUri.append(URIProtocol.TARGET_URI_GAMESTARTWANTJOIN);
                                    joinGameJumpTargetUri.append("?");
                                    joinGameJumpTargetUri.append("gameType=").append(gameType);
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("gameName=").append(Uri.encode(gameName));
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("ext=").append(Uri.encode(ext));

                                    Map<String, String> joinGameinfoMap = new HashMap<>();
                                    joinGameinfoMap.put("gameType", gameType);
                                    joinGameinfoMap.put("ext", ext);


                                    String joingameinfo = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(joinGameinfoMap);

                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("gameinfo=").append(Uri.encode(joingameinfo));

                                    WanbaEntryRouter.router(context, joinGameJumpTargetUri.toString());
                                    break;

                                case 1:
                                    // Joins a room by id: roomId wins over roomid when both are
                                    // present because it is checked second, and with neither the
                                    // URI carries roomId=null.
                                    joinGameJumpTargetUri.append(URIProtocol.TARGET_URI_GAMESTARTJOINROOM);
                                    String roomid = null;
                                    if (jsonObject.has("roomid")) {
                                        roomid = jsonObject.optString("roomid");
                                    }
                                    if (jsonObject.has("roomId")) {
                                        roomid = jsonObject.optString("roomId");
                                    }
                                    joinGameJumpTargetUri.append("?");
                                    joinGameJumpTargetUri.append("roomId=").append(roomid);
                                    // Here ext must be a JSON object, not a string as in cases 0
                                    // and 2; it is re-serialized and URI-encoded, and a non-object
                                    // ext throws before routing.
                                    if (jsonObject.has("ext")) {
                                        JSONObject jsonExtObj = jsonObject.getJSONObject("ext");
                                        joinGameJumpTargetUri.append("&");
                                        joinGameJumpTargetUri.append("ext=").append(Uri.encode(jsonExtObj.toString()));
                                    }

                                    WanbaEntryRouter.router(context, joinGameJumpTargetUri.toString());
                                    break;

                                case 2:
                                    gameType = jsonObject.getString("gameType");
                                    gameName = jsonObject.getString("gameName");
                                    ext = jsonObject.getString("ext");

                                    // Same fields as case 0, but targets the create-room page and
                                    // adds createRoom 1 to gameinfo.
                                    joinGameJumpTargetUri.append(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
                                    joinGameJumpTargetUri.append("?");
                                    joinGameJumpTargetUri.append("gameType=").append(gameType);
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("gameName=").append(Uri.encode(gameName));
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("ext=").append(Uri.encode(ext));

                                    Map<String, String> joinGameinfoMap2 = new HashMap<>();
                                    joinGameinfoMap2.put("gameType", gameType);
                                    joinGameinfoMap2.put("ext", ext);
                                    joinGameinfoMap2.put("createRoom", "1");

                                    String joingameinfo2 = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(joinGameinfoMap2);

                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("gameinfo=").append(Uri.encode(joingameinfo2));

                                    WanbaEntryRouter.router(context, joinGameJumpTargetUri.toString());
                                    break;
                                case 5:
                                    // optString gives an empty string for absent keys, so this
                                    // case never fails on them; roomId and roomUid go in unencoded
                                    // while ext is URI-encoded, to the voice-room target.
                                    gameType = jsonObject.optString("gameType");
                                    String roomId = jsonObject.optString("roomId");
                                    String roomUid = jsonObject.optString("roomUid");
                                    ext = jsonObject.optString("ext");

                                    joinGameJumpTargetUri.append(URIProtocol.TARGET_URI_GAMESTARTVOICEROOM);
                                    joinGameJumpTargetUri.append("?");
                                    joinGameJumpTargetUri.append("gameType=").append(gameType);
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("roomId=").append(roomId);
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("roomUid=").append(roomUid);
                                    joinGameJumpTargetUri.append("&");
                                    joinGameJumpTargetUri.append("ext=").append(Uri.encode(ext));

                                    WanbaEntryRouter.router(context, joinGameJumpTargetUri.toString());
                                    break;
                            }

                            break;

                        case "createnative": //*complete 游戏内容列表版本入口3
                            JSONObject jsonObjectCreateNative = new JSONObject(paramsInfo);
                            // Like joinnative, reading the top-level param object, but opens the
                            // create-room page and adds createRoom 1 to gameinfo.
                            GameConf gameConfCreateNative = new GameConf(jsonObjectCreateNative);

                            StringBuffer jumpTargetUriCreateNative = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
                            jumpTargetUriCreateNative.append("?");
                            jumpTargetUriCreateNative.append("gameType=").append(gameConfCreateNative.gameType);
                            jumpTargetUriCreateNative.append("&");
                            jumpTargetUriCreateNative.append("gameName=").append(Uri.encode(gameConfCreateNative.gameName));
                            jumpTargetUriCreateNative.append("&");
                            jumpTargetUriCreateNative.append("ext=").append(Uri.encode(gameConfCreateNative.ext));



                            Map<String, String> gameinfoMapCreateNative = new HashMap<>();
                            gameinfoMapCreateNative.put("gameType", gameConfCreateNative.gameType);
                            gameinfoMapCreateNative.put("createRoom", "1");
                            gameinfoMapCreateNative.put("ext", gameConfCreateNative.ext);

                            String gameinfoCreateNative = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMapCreateNative);

                            jumpTargetUriCreateNative.append("&");
                            jumpTargetUriCreateNative.append("gameinfo=").append(Uri.encode(gameinfoCreateNative));

                            WanbaEntryRouter.router(context, jumpTargetUriCreateNative.toString());
                            break;

                        case "joincocos":
                            // Game fields come from a nested gameinfo or gameInfo object rather
                            // than the top level; if neither exists, GameConf gets null and throws
                            // NullPointerException, which the catch swallows.
                            GameConf gameConfJoinCocos = new GameConf(getGameinfoJsonObj(paramsInfo));

                            StringBuffer jumpTargetUriJoinCocos = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTWANTJOIN);
                            jumpTargetUriJoinCocos.append("?");
                            jumpTargetUriJoinCocos.append("gameType=").append(gameConfJoinCocos.gameType);
                            jumpTargetUriJoinCocos.append("&");
                            jumpTargetUriJoinCocos.append("gameName=").append(Uri.encode(gameConfJoinCocos.gameName));
                            jumpTargetUriJoinCocos.append("&");
                            jumpTargetUriJoinCocos.append("ext=").append(Uri.encode(gameConfJoinCocos.ext));

                            Map<String, String> gameinfoMapJoinCocos = new HashMap<>();
                            gameinfoMapJoinCocos.put("gameType", gameConfJoinCocos.gameType);
                            gameinfoMapJoinCocos.put("ext", gameConfJoinCocos.ext);

                            String gameinfoJoinCocos = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMapJoinCocos);

                            jumpTargetUriJoinCocos.append("&");
                            jumpTargetUriJoinCocos.append("gameinfo=").append(Uri.encode(gameinfoJoinCocos));

                            WanbaEntryRouter.router(context, jumpTargetUriJoinCocos.toString());
                            break;

                        case "createcocos":
                            // Nested-object counterpart of createnative: create-room page with
                            // createRoom 1 in gameinfo.
                            GameConf gameConfCreateCocos = new GameConf(getGameinfoJsonObj(paramsInfo));

                            StringBuffer jumpTargetUriCreateCocos = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
                            jumpTargetUriCreateCocos.append("?");
                            jumpTargetUriCreateCocos.append("gameType=").append(gameConfCreateCocos.gameType);
                            jumpTargetUriCreateCocos.append("&");
                            jumpTargetUriCreateCocos.append("gameName=").append(Uri.encode(gameConfCreateCocos.gameName));
                            jumpTargetUriCreateCocos.append("&");
                            jumpTargetUriCreateCocos.append("ext=").append(Uri.encode(gameConfCreateCocos.ext));

                            Map<String, String> gameinfoMapCreateCocos = new HashMap<>();
                            gameinfoMapCreateCocos.put("gameType", gameConfCreateCocos.gameType);
                            gameinfoMapCreateCocos.put("createRoom", "1");
                            gameinfoMapCreateCocos.put("ext", gameConfCreateCocos.ext);

                            String gameinfoCreateCocos = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMapCreateCocos);

                            jumpTargetUriCreateCocos.append("&");
                            jumpTargetUriCreateCocos.append("gameinfo=").append(Uri.encode(gameinfoCreateCocos));

                            WanbaEntryRouter.router(context, jumpTargetUriCreateCocos.toString());
                            break;

                        case "byid":
                            // Joins a room from roomid or roomId at the top level, roomId taking
                            // precedence; the value is appended unencoded, and with neither key
                            // the URI carries roomId=null.
                            JSONObject jsonObjectById = new JSONObject(paramsInfo);
                            String roomIdById = null;
                            if (jsonObjectById.has("roomid")) {
                                roomIdById = jsonObjectById.getString("roomid");
                            }
                            if (jsonObjectById.has("roomId")) {
                                roomIdById = jsonObjectById.getString("roomId");
                            }

                            StringBuffer jumpTargetUriById = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTJOINROOM);
                            jumpTargetUriById.append("?");
                            jumpTargetUriById.append("roomId=").append(roomIdById);

                            WanbaEntryRouter.router(context, jumpTargetUriById.toString());

                            break;
                        case "byinfo": //*complete 游戏内容列表版本入口4
                            // Dispatches on the nested game info's type field, 0 when absent; a
                            // type matching none of the constants routes nothing.
                            GameConf gameConf = new GameConf(getGameinfoJsonObj(paramsInfo));

                            if (gameConf.type == GAMEINFO_TYPE_GAME) { //找活动

                                // Starts on the want-join page and swaps to the create-room page
                                // when createRoom is non-empty; any non-empty createRoom value is
                                // sent on as 1 in gameinfo.
                                StringBuffer jumpTargetUri = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTWANTJOIN);
                                if (!TextUtils.isEmpty(gameConf.createRoom)) {
                                    jumpTargetUri = new StringBuffer(URIProtocol.TARGET_URI_GAMESTARTCREATEROOM);
                                }

                                jumpTargetUri.append("?");
                                jumpTargetUri.append("gameType=").append(gameConf.gameType);
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("gameName=").append(Uri.encode(gameConf.gameName));
                                jumpTargetUri.append("&");
                                jumpTargetUri.append("ext=").append(Uri.encode(gameConf.ext));

                                Map<String, String> gameinfoMap = new HashMap<>();
                                gameinfoMap.put("gameType", gameConf.gameType);
                                gameinfoMap.put("ext", gameConf.ext);
                                // toUid and createRoom are put only when non-empty: with type 3,
                                // gameType 12, toUid u1, no createRoom and no ext, the target is
                                // the want-join page and gameinfo holds gameType 12 and toUid u1.
                                if(!TextUtils.isEmpty(gameConf.toUid)){
                                    gameinfoMap.put("toUid", gameConf.toUid);
                                }
                                if(!TextUtils.isEmpty(gameConf.createRoom)){
                                    gameinfoMap.put("createRoom", "1");
                                }

                                String gameinfo = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(gameinfoMap);

                                jumpTargetUri.append("&");
                                jumpTargetUri.append("gameinfo=").append(Uri.encode(gameinfo));

                                WanbaEntryRouter.router(context, jumpTargetUri.toString());

                            } else if (gameConf.type == GAMEINFO_TYPE_GAMECENTER) { //找游戏大厅


                                // gameCenterType defaults to 0 when the info lacks it, so such a
                                // config opens the page with gameCenterType=0.
                                StringBuffer gameCenterJumpUri = new StringBuffer(URIProtocol.TARGET_URI_SAECONDHOMEPAGE);
                                gameCenterJumpUri.append("?");
                                gameCenterJumpUri.append("gameCenterType=").append(gameConf.gameCenterType);
                                WanbaEntryRouter.router(context, gameCenterJumpUri.toString());


                            } else if (gameConf.type == GAMEINFO_TYPE_BATTLEGAMECENTER){ //找battle
                                 // Type 8 ignores every other field and opens the fixed
                                 // battle-center target.
                                 WanbaEntryRouter.router(context, URIProtocol.TARGET_URI_BATTLECENTER);
                            }else if(gameConf.type == GAMEINFO_TYPE_UNFIYJUMP || gameConf.type == GAMEINFO_TYPE_COLLECTIONJUMP){ //收藏及跳转
                                // jumpUrl is routed as is, without being parsed or checked here.
                                WanbaEntryRouter.router(context, gameConf.jumpUrl);
                            }

                            break;

                        default:
                            break;
                    }


                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Catches everything, including IndexOutOfBoundsException from an empty path and
            // NullPointerException from a missing nested game info; the trace is printed and
            // joinGame returns normally.
            e.printStackTrace();
        }


    }

    /**
     * Returns the JSON object under gameinfo, falling back to gameInfo when that key is missing or
     * not an object, and null if both lookups fail or paramInfo is not JSON text. For param info
     * holding only a gameInfo object, the first lookup throws and the second succeeds.
     */
    private JSONObject getGameinfoJsonObj(String paramInfo){

        JSONObject gameinfoObj = null;

        try {
            gameinfoObj = new JSONObject(paramInfo).getJSONObject("gameinfo");
        } catch (JSONException  e) {

            try {
                gameinfoObj = new JSONObject(paramInfo).getJSONObject("gameInfo");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return gameinfoObj;

    }


}
