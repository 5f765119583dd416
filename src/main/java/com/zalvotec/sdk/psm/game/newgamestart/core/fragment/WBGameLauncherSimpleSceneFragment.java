/*
 * Switches to another game from inside a simple scene, through the /gamestart/simplescene route.
 * onBeforeJoin quits the current voice room and dismisses the fragment when roomId matches the
 * user sign. Otherwise it queues checks, a Cocos game download, a GameConnectionNewProcessTask
 * built with a choseGame payload and a joinRoom payload for roomId, ext handling, the scene switch
 * and CompleteTask. getJoinParams always returns a map, unlike the sibling launchers that may
 * return null.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单场景内加入其他游戏
 */
@Route(path = "/gamestart/simplescene")
public class WBGameLauncherSimpleSceneFragment extends WBGameStartBaseFragment {
    @Autowired
    String roomId;
    @Autowired
    String gameType;
    @Autowired
    String gameName;
    @Autowired
    String ext;

    /**
     * gameType is put as a string, and JSONObject.put with a null value removes the key, so a
     * missing gameType yields no gameType entry. A malformed ext is logged and leaves only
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
     * Puts ext as a nested object and spds when the app id is non-empty. A parse failure on ext
     * skips spds too, and NullPointerException is caught alongside JSONException.
     */
    @NotNull
    private JSONObject buildJoinRoomJson() {
        JSONObject rt = new JSONObject();
        try {
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJo = new JSONObject(ext);
                rt.put("ext", extJo);
            }
            if (!TextUtils.isEmpty(GameLauncherUtilKt.getAppId())) {
                rt.put("spds", GameLauncherUtilKt.getAppId());
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }

    @Override
    protected void onBeforeJoin() {
        // Same early exit as the new voice room launcher, but without the debug log.
        if (GameLauncherUtilKt.isInVoiceRoom() && TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign())) {
            GameLauncherUtilKt.quitVoiceRoom();
            dismissAllowingStateLoss();
            return;
        }

        taskChain.addTask(new CheckPhoneStatusTask());
        taskChain.addTask(new CheckTeamStatusTask());
        taskChain.addTask(new CheckAudioRoomStatusTask());
        taskChain.addTask(new CheckGameTypeTask());
        taskChain.addTask(new CocosGameDownloadTask());
        // Both payloads are built here, at queue time, from the current ext and gameType.
        taskChain.addTask(new GameConnectionNewProcessTask(roomId, "choseGame", buildChoseGameJson(), "joinRoom", buildJoinRoomJson()));
        taskChain.addTask(new HandleExtTask());
        taskChain.addTask(new SwitchToGameSceneTask());
        taskChain.addTask(new CompleteTask());
    }

    @Override
    protected Map<String, Object> getJoinParams() {
        // Both "" and the literal text "null" become a real null ext. No field is validated, so
        // roomId, gameType or gameName may be null in the map.
        if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null")) {
            ext = null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("ext", ext);
        map.put("joinType", "joinRoom");
        map.put("gameType", gameType);
        map.put("gameName", gameName);
        return map;
    }
}
