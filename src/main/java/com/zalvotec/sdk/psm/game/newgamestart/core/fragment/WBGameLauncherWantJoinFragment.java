/*
 * Starts a want-join request for a game type without a fixed room, through the /gamestart/wantjoin
 * route. onBeforeJoin always queues the chain, including an anti-addiction check that is given
 * subscriptions and a GameConnectionNewProcessTask built with an empty room id, a choseGame
 * payload and a wantJoin payload. getJoinParams merges an optional gameInfo JSON map with the
 * route fields, letting gameInfo entries win, and tags the result as wantJoin.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入游戏的入口
 */
@Route(path = "/gamestart/wantjoin")
public class WBGameLauncherWantJoinFragment extends WBGameStartBaseFragment {
    @Autowired
    String gameName;
    @Autowired
    String gameType;
    @Autowired
    String gameInfo;
    @Autowired
    String ext;

    /**
     * gameType stays a string here, unlike in the wantJoin payload. A malformed ext leaves only
     * gameType.
     */
    @NotNull
    private JSONObject buildChoseGameJson() {
        JSONObject rt = new JSONObject();
        try {
            rt.put("gameType", gameType);
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJo = new JSONObject(ext);
                rt.put("ext", extJo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }

    /**
     * gameType is parsed to an int, so "12" becomes 12. Any exception, including
     * NumberFormatException for a non-numeric or null gameType, is caught and logged. Because that
     * put comes first, the result is then empty, with no gameType, ext or spds.
     */
    @NotNull
    private JSONObject buildWantJoinJson() {
        JSONObject rt = new JSONObject();
        try {
            rt.put("gameType", Integer.parseInt(gameType));
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJo = new JSONObject(ext);
                rt.put("ext", extJo);
            }
            if (!TextUtils.isEmpty(GameLauncherUtilKt.getAppId())) {
                rt.put("spds", GameLauncherUtilKt.getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rt;
    }

    @Override
    protected void onBeforeJoin() {
        // There is no early exit here, unlike in the other launchers, so the chain is always
        // queued.
        taskChain.addTask(new CheckPhoneStatusTask());
        taskChain.addTask(new CheckTeamStatusTask());
        taskChain.addTask(new CheckAudioRoomStatusTask());
        taskChain.addTask(new CheckAntiAddictionTask(subscriptions));
        taskChain.addTask(new CheckGameTypeTask());
        taskChain.addTask(new CocosGameDownloadTask());
        // An empty room id is passed, and both payloads are built at queue time from the current
        // gameType and ext.
        taskChain.addTask(new GameConnectionNewProcessTask("", "choseGame", buildChoseGameJson(), "wantJoin", buildWantJoinJson()));
        taskChain.addTask(new HandleExtTask());
        taskChain.addTask(new SwitchToGameSceneTask());
        taskChain.addTask(new CompleteTask());
    }

    @Override
    protected Map<String, Object> getJoinParams() {
        // Only the gameType field is checked, so a gameType of "null" returns null whatever
        // gameInfo holds.
        if (TextUtils.isEmpty(gameType) || "null".equals(gameType)) {
            return null;
        }

        Map<String, String> gameInfoMap = null;
        if (!TextUtils.isEmpty(gameInfo)) {
            // Gson parses gameInfo as a string-to-string map. JSON text "null" yields null, which
            // is handled below, while parse errors are not caught here and reach the caller.
            gameInfoMap = WBGson.getGson().fromJson(gameInfo, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        if (gameInfoMap == null) {
            gameInfoMap = new HashMap<>();
        }
        // Route fields fill only the keys gameInfo lacks, so gameInfo {"gameName":"A"} with
        // gameName "B" keeps "A".
        if (!gameInfoMap.containsKey("gameName")) {
            gameInfoMap.put("gameName", gameName);
        }
        if (!gameInfoMap.containsKey("gameType")) {
            gameInfoMap.put("gameType", gameType);
        }

        // ext is normalised only when gameInfo has no ext entry; an ext taken from gameInfo is
        // kept as it is.
        if (!gameInfoMap.containsKey("ext")) {
            if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null")) {
                ext = null;
            }
            gameInfoMap.put("ext", ext);
        }

        // joinType is always overwritten, even when gameInfo supplied one.
        gameInfoMap.put("joinType", "wantJoin");

        // Entries are copied into a Map<String, Object> because the return type cannot take the
        // Map<String, String> directly.
        Map<String, Object> rt = new HashMap<>();
        Set<String> keySet = gameInfoMap.keySet();
        for (String key : keySet) {
            rt.put(key, gameInfoMap.get(key));
        }
        return rt;
    }
}
