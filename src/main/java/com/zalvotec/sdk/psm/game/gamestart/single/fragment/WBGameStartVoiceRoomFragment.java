/*
 * Starts a game inside a voice room. buildParams cleans the routed strings, decides whether the
 * user owns the room, and sets source and isNeedJudageVoiceroom from stored user and room status;
 * it returns null without roomId or gameType. startFlow runs the voice-state and anti-addiction
 * checks, then one GameConnectionNewProcessTask, then the scene switch. That task makes a
 * choseGame request for an owner and a getGameConf request otherwise.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.gamestart.single.task.AntiaddictionTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVIPRoomTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVoiceStateTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionNewProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.TaskPoolExecutor;
import com.zalvotec.sdk.psm.game.gamestart.task.SwitchToGameSceneTask;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/gamestart/voiceroom")
public class WBGameStartVoiceRoomFragment extends WBGameStartBaseFragment {

    @Autowired
    String roomUid;
    @Autowired
    String roomId;
    @Autowired
    String gameType;
    @Autowired
    String ext;
    @Autowired
    String fromFloat;
    @Autowired
    String isVoiceMaster;
    @Autowired
    String isFormCloseRecommend;

    @Override
    protected Map<String, Object> buildParams() {
        if ("null".equals(isVoiceMaster))
            isVoiceMaster = "0";
        // Matching the current user id overrides any routed isVoiceMaster, so "0" or "null" still
        // becomes "1" for the room's owner.
        if (!TextUtils.isEmpty(roomUid) && !"null".equals(roomUid) && TextUtils.equals(roomUid, UserInfoSPManager.getInstance().getUserId())) {
            isVoiceMaster = "1";
        }

        if (TextUtils.isEmpty(roomId) || "null".equals(roomId)) {
            return null;
        }

        if (TextUtils.isEmpty(gameType) || "null".equals(gameType))
            return null;

        if ("null".equals(ext)) {
            ext = null;
        }

        // Only the literal "null" is resolved: "1" when roomId matches StatusManager's current
        // room, "0" otherwise; a null fromFloat stays null and counts as not floating below.
        if ("null".equals(fromFloat)) {
            if (TextUtils.equals(roomId, StatusManager.getInstance().getRoomId())) {
                fromFloat = "1";
            } else {
                fromFloat = String.valueOf(0);
            }
        }

        Map<String, Object> params = new HashMap<>();

        params.put("roomUid", roomUid);
        params.put("gameType", gameType);
        params.put("roomId", roomId);
        params.put("ext", ext);
        if (TextUtils.equals(roomId, UserInfoSPManager.getInstance().getAudioRoomId()))
            params.put("source", 1);

        // The first matching case wins. Example: fromFloat "1" with roomId equal to the audio room
        // id gets source 1 above, then source 2 here. When no case matches, isNeedJudageVoiceroom
        // is left out of the map.
        if (TextUtils.equals(isFormCloseRecommend, "2")) {
            params.put("isNeedJudageVoiceroom", false);
        } else if (TextUtils.equals(fromFloat, "1")) {
            params.put("source", 2);
            params.put("isNeedJudageVoiceroom", false);
        } else if (!UserInfoSPManager.getInstance().isInVoiceRoom() && !StatusManager.getInstance().isInActiveRoom()){
            params.put("source", 1);
            params.put("isNeedJudageVoiceroom", false);
        }
        return params;

    }


    @Override
    protected void startFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        executor.addTask(new CheckVoiceStateTask());

        executor.addTask(new AntiaddictionTask(subscriptions));

        // The same tracking payload, {"joinRoomType":"joinVoiceRoom"}, goes to both branches.
        JSONObject jo2 = new JSONObject();
        try {
            jo2.put("joinRoomType", "joinVoiceRoom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameConnectionNewProcessTask task;
        // Owners send choseGame with a body; everyone else gets CheckVIPRoomTask first, unless
        // they are StatusManager's room master and roomId equals the stored audio room id.
        if (TextUtils.equals(isVoiceMaster, "1")) {
            //房主
            JSONObject jo1 = new JSONObject();
            try {
                // gameType goes in as a string; ext that is not valid JSON is dropped, but the
                // gameType already put stays.
                jo1.put("gameType", gameType);
                if (!TextUtils.isEmpty(ext))
                    jo1.put("ext", new JSONObject(ext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String reqType = "choseGame";
            task = new GameConnectionNewProcessTask(roomId, reqType, jo1, "joinRoom", jo2);
        } else {
            //加入房间
            if (!StatusManager.getInstance().isRoomMaster() || !TextUtils.equals(roomId, UserInfoSPManager.getInstance().getAudioRoomId()))
                executor.addTask(new CheckVIPRoomTask(subscriptions));

            String reqType = "getGameConf";
            task = new GameConnectionNewProcessTask(roomId, reqType, new JSONObject(), "joinRoom", jo2);
        }
        executor.addTask(task);
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

}
