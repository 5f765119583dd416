/*
 * Joins a voice room through the /gamestart/voiceroomnew route, with the fields filled from route
 * arguments driving both the task chain and the join parameter map. onBeforeJoin either quits the
 * current voice room and dismisses the fragment, or queues phone, team and audio-room checks, then
 * a LiveRoomConnectionProcessTask carrying a JSON payload, then CompleteTask. getJoinParams
 * normalises voiceMaster and ext, rejects requests that lack both a room id and a recommend id or
 * that lack a game type, and folds extraConfig keys in last. The connection task is kept in a
 * field so onDestroy can unregister its MQTT receiver.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAudioRoomStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckPhoneStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckTeamStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CompleteTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.LiveRoomConnectionProcessTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入新语音房的入口
 */
@Route(path = "/gamestart/voiceroomnew")
public class WBGameLauncherNewVoiceRoomFragment extends WBGameStartBaseFragment implements WBGameLauncherResultListener {
    @Autowired
    String roomUid;
    @Autowired
    String roomId;
    @Autowired
    String recommendId;
    @Autowired
    String gameType;
    @Autowired
    String ext;
    @Autowired
    String voiceMaster;
    @Autowired
    String extraConfig;
    @Autowired
    String openRoom;
    /**
     * Stays null when onBeforeJoin takes the early-return branch, which is why onDestroy checks
     * it.
     */
    private LiveRoomConnectionProcessTask connectionTask;

    /**
     * Builds the joinRoom payload, with joinRoomType always "joinVoiceRoom", ext nested as a
     * parsed object, and spds set to the app id when it is non-empty. All puts share one try, so a
     * malformed ext aborts the rest: for ext "{bad" the result holds only joinRoomType, with no
     * ext and no spds.
     */
    @NonNull
    private JSONObject buildVoiceRoomJson() {
        JSONObject rt = new JSONObject();
        try {
            rt.put("joinRoomType", "joinVoiceRoom");
            if (!TextUtils.isEmpty(ext)) {
                JSONObject extJo = new JSONObject(ext);
                rt.put("ext", extJo);
            }

            String spds = GameLauncherUtilKt.getAppId();
            if (!TextUtils.isEmpty(spds)) {
                rt.put("spds", spds);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }

    @Override
    protected void onBeforeJoin() {
        // When the user is already in a voice room and roomId equals the user sign, the current
        // room is quit and the fragment dismissed without queuing any task, so connectionTask
        // stays null.
        if (GameLauncherUtilKt.isInVoiceRoom() && TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign())) {
            GameLauncherUtilKt.logDebug("[WBGameStartNewVoiceRoomFragment] 悬浮窗模式开启，并且尝试进入悬浮窗语音房，直接进入");
            GameLauncherUtilKt.quitVoiceRoom();
            dismissAllowingStateLoss();
            return;
        }

        taskChain.addTask(new CheckPhoneStatusTask());
        taskChain.addTask(new CheckTeamStatusTask());
        taskChain.addTask(new CheckAudioRoomStatusTask(true));
        // The payload is built now, at queue time, from the current ext and app id.
        connectionTask = new LiveRoomConnectionProcessTask(roomId, "joinRoom", subscriptions, buildVoiceRoomJson());
        taskChain.addTask(connectionTask);
        taskChain.addTask(new CompleteTask());
    }

    /**
     * Returns null when both roomId and recommendId are empty, or when gameType is empty;
     * otherwise returns a map of the route values plus source and any extraConfig keys.
     * voiceMaster is rewritten before those checks, so the field changes even when null is
     * returned.
     */
    @Override
    protected Map<String, Object> getJoinParams() {
        if (TextUtils.isEmpty(voiceMaster)) {
            voiceMaster = "0";
        }
        // Overrides any passed value: when roomUid matches the user phone, an isVoiceMaster of "0"
        // becomes "1".
        if (!TextUtils.isEmpty(roomUid) && TextUtils.equals(roomUid, GameLauncherUtilKt.getUserPhone())) {
            voiceMaster = "1";
        }

        if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(recommendId)) {
            return null;
        }
        if (TextUtils.isEmpty(gameType)) {
            return null;
        }
        // Turns "" into null so the map carries a null ext rather than an empty string.
        if (TextUtils.isEmpty(ext)) {
            ext = null;
        }
        Map<String, Object> map = new HashMap<>();

        map.put("roomUid", roomUid);
        map.put("gameType", gameType);
        map.put("roomId", roomId);
        map.put("recommendId", recommendId);
        map.put("ext", ext);
        map.put("isOpenRoom", openRoom);
        map.put("voiceMaster", voiceMaster);

        // source ends up 2 when roomId equals the user sign, because the 1 put here is overwritten
        // just below. It is 1 when roomId differs and neither the login flag nor an active voice
        // room is set, and absent otherwise.
        if (TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign())) {
            map.put("source", 1);
        }

        if (TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign())) {
            map.put("source", 2);
        } else if (!GameLauncherUtilKt.isLoginFlagSet() && !GameLauncherUtilKt.isVoiceRoomActive()) {
            map.put("source", 1);
        }

        // extraConfig keys are merged last, so any of them replaces an earlier entry such as
        // source or roomId. An empty or malformed string fails to parse and is only logged, and
        // the map is then returned without extras.
        if (extraConfig != null) {
            try {
                JSONObject json = new JSONObject(extraConfig);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, json.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectionTask != null) {
            connectionTask.unregisterMqttReceiver();
        }
    }
}
