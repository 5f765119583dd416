/*
 * Fragment that creates a room for a given game type. Its fields are filled from the route
 * arguments. onBeforeJoin then queues the inherited task chain: phone, team, audio-room and
 * anti-addiction checks, a game type check, a Cocos download, a connection task carrying the
 * choseGame and createRoom JSON payloads, ext handling, the scene switch and completion.
 * getJoinParams merges the gameinfo JSON with the fields into the map given to the base class, or
 * returns null when the game type is missing.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAntiAddictionTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAudioRoomStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckGameTypeTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckPhoneStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckTeamStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CocosGameDownloadTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CompleteTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.GameConnectionNewProcessTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.HandleExtTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.SwitchToGameSceneTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过游戏类型+参数进行创建房间启动游戏
 */
@Route(path = "/gamestart/createroom")
public class WBGameLauncherCreateRoomFragment extends WBGameStartBaseFragment {

    @Autowired
    String gameName;
    @Autowired
    String gameType;
    @Autowired
    String gameInfo;
    @Autowired
    String isPrivate;
    @Autowired
    String ext;

    @NotNull
    private JSONObject buildGameParams() {
        JSONObject gameObject = new JSONObject();
        try {
            gameObject.put("gameType", gameType);
            if (!TextUtils.isEmpty(ext)) {
                // A malformed ext throws JSONException, which is caught after gameType is already
                // set, so the payload then carries only gameType.
                gameObject.put("ext", new JSONObject(ext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameObject;
    }

    @NotNull
    private JSONObject buildCreateRoomParams() {
        JSONObject createObject = new JSONObject();
        try {
            // gameType is sent as a number. A non-numeric value throws NumberFormatException,
            // caught below, which leaves an empty object because this is the first put.
            createObject.put("gameType", Integer.parseInt(gameType));
            // An empty isPrivate defaults to the integer 1; otherwise the string is sent as given.
            createObject.put("isPrivate", TextUtils.isEmpty(isPrivate) ? 1 : isPrivate);
            if (!TextUtils.isEmpty(ext)) {
                createObject.put("ext", new JSONObject(ext));
            }
            // spds is included only when an app id is available.
            if (!TextUtils.isEmpty(GameLauncherUtilKt.getAppId())) {
                createObject.put("spds", GameLauncherUtilKt.getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createObject;
    }

    @Override
    protected void onBeforeJoin() {
        taskChain.addTask(new CheckPhoneStatusTask());
        taskChain.addTask(new CheckTeamStatusTask());
        taskChain.addTask(new CheckAudioRoomStatusTask());
        taskChain.addTask(new CheckAntiAddictionTask(subscriptions));
        taskChain.addTask(new CheckGameTypeTask());
        taskChain.addTask(new CocosGameDownloadTask());
        // Both JSON payloads are built now from the current field values. The room id is empty
        // because the room does not exist yet.
        taskChain.addTask(new GameConnectionNewProcessTask("", "choseGame", buildGameParams(), "createRoom", buildCreateRoomParams()));
        taskChain.addTask(new HandleExtTask());
        taskChain.addTask(new SwitchToGameSceneTask());
        taskChain.addTask(new CompleteTask());
    }

    @Override
    protected Map<String, Object> getJoinParams() {
        // An empty or literal "null" gameType yields null join parameters.
        if (!TextUtils.isEmpty(gameType) && !"null".equals(gameType)) {
            Map<String, String> gameInfoMap = null;
            if (!TextUtils.isEmpty(gameInfo)) {
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                gameInfoMap = WBGson.getGson().fromJson(gameInfo, mapType);
            }
            if (gameInfoMap == null) {
                gameInfoMap = new HashMap<>();
            }

            // Entries already in gameinfo take priority over the routed fields for gameName,
            // gameType and ext.
            if (!gameInfoMap.containsKey("gameName")) {
                gameInfoMap.put("gameName", gameName);
            }

            if (!gameInfoMap.containsKey("gameType")) {
                gameInfoMap.put("gameType", gameType);
            }

            if (!gameInfoMap.containsKey("ext")) {
                // An empty or "null" ext is normalized to null in both the map and the field.
                if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null")) {
                    ext = null;
                }
                gameInfoMap.put("ext", ext);
            } else {
                if (!TextUtils.isEmpty(gameInfoMap.get("ext"))) {
                    // A non-empty ext from gameinfo overwrites the field, so later reads of ext
                    // see the map's value.
                    ext = gameInfoMap.get("ext");
                }
            }
            // joinType is always set to createRoom, replacing any value from gameinfo.
            gameInfoMap.put("joinType", "createRoom");
            // Example: gameType 12, gameinfo {"gameName":"A"} and an empty ext give {gameName=A,
            // gameType=12, ext=null, joinType=createRoom}.
            Map<String, Object> map = new HashMap<>();
            Set<String> keysSet = gameInfoMap.keySet();
            for (String s : keysSet) {
                map.put(s, gameInfoMap.get(s));
            }
            return map;
        }
        return null;
    }
}
