/*
 * Fragment that joins an existing room by id. If the user is already in a voice room and the id
 * equals the user's own sign, onBeforeJoin just quits the voice room and dismisses. Otherwise it
 * queues a chain that first checks whether the room is a voice room and hands off to
 * enterVoiceRoom if so. The chain then runs status, VIP-room, anti-addiction and game type checks,
 * the Cocos download, a connection task with getGameConf and joinRoom payloads, enter-source and
 * ext handling, the scene switch and completion. getJoinParams supplies the room id, ext and join
 * type.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAntiAddictionTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAudioRoomStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckGameTypeTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckIsVoiceRoomTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckPhoneStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckTeamStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckVIPRoomTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CocosGameDownloadTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CompleteTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.GameConnectionNewProcessTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.HandleEnterSourceTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.HandleExtTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.SwitchToGameSceneTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过房间信息进行加入房间操作
 */
@Route(path = "/gamestart/joinroom")
public class WBGameLauncherJoinRoomFragment extends WBGameStartBaseFragment {

    @Autowired
    String roomId;
    @Autowired
    String enterSource;
    @Autowired
    String allocatedId;
    @Autowired
    String ext;

    @NotNull
    private JSONObject buildGameParams() {
        // The getGameConf payload is always an empty object; the room id passed alongside it
        // identifies the game.
        return new JSONObject();
    }

    @NotNull
    private JSONObject buildTrackParams() {
        JSONObject params = new JSONObject();
        try {
            JSONObject trackParam = new JSONObject();
            // enterSource and allocatedId are skipped when empty or the literal "null", so
            // trackParam can be an empty object but is always present.
            if (!TextUtils.isEmpty(enterSource) && !TextUtils.equals(enterSource, "null")) {
                trackParam.put("enterSource", enterSource);
            }

            if (!TextUtils.isEmpty(allocatedId) && !TextUtils.equals(allocatedId, "null")) {
                trackParam.put("allocatedId", allocatedId);
            }
            params.put("trackParam", trackParam);
            // A malformed ext throws JSONException, caught below. trackParam is already set by
            // then, so the payload still carries it.
            if (!TextUtils.isEmpty(ext)) {
                params.put("ext", new JSONObject(ext));
            }
            if (!TextUtils.isEmpty(GameLauncherUtilKt.getAppId())) {
                params.put("spds", GameLauncherUtilKt.getAppId());
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void onBeforeJoin() {
        // Re-entering one's own voice room, matched by user sign, calls quitVoiceRoom and closes
        // this fragment without queuing any task.
        if (GameLauncherUtilKt.isInVoiceRoom() && TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign())) {
            GameLauncherUtilKt.logDebug("WBGameStartJoinRoomFragment--悬浮窗模式开启，并且尝试进入悬浮窗语音房，直接进入");
            GameLauncherUtilKt.quitVoiceRoom();
            dismissAllowingStateLoss();
        } else {
            // The check's callback receives a map and diverts to the voice-room flow instead of
            // continuing the game launch.
            CheckIsVoiceRoomTask checkIsVoiceRoomTask =  new CheckIsVoiceRoomTask(subscriptions, map -> enterVoiceRoom(map));
            // 判断是不是语音房
            taskChain.addTask(checkIsVoiceRoomTask);
            taskChain.addTask(new CheckPhoneStatusTask());
            taskChain.addTask(new CheckTeamStatusTask());
            taskChain.addTask(new CheckAudioRoomStatusTask());
            taskChain.addTask(new CheckVIPRoomTask(subscriptions));
            taskChain.addTask(new CheckAntiAddictionTask(subscriptions));
            taskChain.addTask(new CheckGameTypeTask());
            taskChain.addTask(new CocosGameDownloadTask());
            // Payloads are built now from the current fields, and roomId is passed so the
            // connection task targets this room.
            taskChain.addTask(new GameConnectionNewProcessTask(roomId, "getGameConf", buildGameParams(), "joinRoom", buildTrackParams()));
            taskChain.addTask(new HandleEnterSourceTask(enterSource));
            taskChain.addTask(new HandleExtTask());
            taskChain.addTask(new SwitchToGameSceneTask());
            taskChain.addTask(new CompleteTask());
        }
    }

    private void enterVoiceRoom(Map map) {
        try {
            // This fragment is removed from the router's game instances before the hand-off,
            // because no game is started from it.
            RouterActivityLifecycleCallback.getInstance().removeGameInstance(this);
            GameLauncherUtilKt.logDebug("[WBGameStartJoinRoomFragment] 获知到是语音房，直接跳转到语音房流程");
            GameConfVoiceRoom gameConf = new GameConfVoiceRoom();
            gameConf.roomId = roomId;
            gameConf.ext = ext;
            gameConf.gameType = "2000";
            // roomUid must be a String in the map. Any other type throws ClassCastException, which
            // the catch below swallows, leaving the fragment open.
            gameConf.roomUid = (String) map.get("roomUid");

            // The voice-room provider is looked up by route path and shown over the current
            // foreground activity.
            IVoiceRoomProvider iVoiceRoomProvider = (IVoiceRoomProvider)
                    ARouter.getInstance().build("/voiceRoom/provider").navigation();
            iVoiceRoomProvider
                    .showVoiceRoomGameConf(ActivityManager.getForegroundActivity(), gameConf);
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Map<String, Object> getJoinParams() {
        // An empty or "null" ext becomes null, and the field keeps that normalized value.
        if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null")) {
            ext = null;
        }
        Map<String, Object> joinParams = new HashMap<>();
        joinParams.put("roomId", roomId);
        joinParams.put("ext", ext);
        String sign = GameLauncherUtilKt.getUserSign();
        // source 1 is added only when the room id equals the user's own sign.
        if (TextUtils.equals(this.roomId, sign)) {
            joinParams.put("source", 1);
        }
        // Example: roomId abc, ext "null" and a different sign give {roomId=abc, ext=null,
        // joinType=joinRoom}.
        joinParams.put("joinType","joinRoom");
        return joinParams;
    }

}
