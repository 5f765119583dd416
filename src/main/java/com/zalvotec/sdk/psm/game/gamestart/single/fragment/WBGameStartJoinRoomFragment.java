/*
 * Joins an existing game room by id through nested task pipelines. buildParams builds the starting
 * map from roomId and ext and marks whether the room is the user's current voice room. startFlow
 * checks voice state and runs JoinRoomTypeTask, whose callback starts joinByType; that either
 * resolves the game type or checks the VIP room. CheckGameTypeTask's callback then picks
 * runOldProcess or runNewProcess. Each stage builds a fresh TaskPoolExecutor, and the ext field is
 * shared state read by later stages.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.WBGameStartTaskCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.task.AntiaddictionTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckGameTypeTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVIPRoomTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVoiceStateTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CocosGameDownloadTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.ConfigExtraExtInfoTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionNewProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionOldProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GetGameConfByHttpTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GetGameTypeTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.JoinRoomTypeTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.SwitchToGameScenePrepareTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.TaskPoolExecutor;
import com.zalvotec.sdk.psm.game.gamestart.task.SwitchToGameSceneTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Route(path = "/gamestart/joinroom")
public class WBGameStartJoinRoomFragment extends WBGameStartBaseFragment {

    @Autowired
    String roomId;

    @Autowired
    String enterSource;
    @Autowired
    String allocatedId;
    @Autowired
    String ext;

    @Override
    protected Map<String, Object> buildParams() {
        // Empty and the literal "null" both become null, and the field itself is overwritten, so
        // ConfigExtraExtInfoTask and runNewProcess also see null.
        if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null") || TextUtils.equals("", ext)) {
            ext = null;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("roomId", roomId);
        params.put("ext", ext);
        params.put("joinType", "joinRoom");
        // Both keys compare roomId with the stored voice room id: stored "R1" and roomId "R1" give
        // source 1 and isNeedJudageVoiceroom false, while roomId "R2" gives no source and true.
        if (TextUtils.equals(roomId, UserInfoSPManager.getInstance().getVoiceRoomId()))
            params.put("source", 1);
        params.put("isNeedJudageVoiceroom", !TextUtils.equals(roomId, UserInfoSPManager.getInstance().getVoiceRoomId()));

        return params;
    }


    @Override
    protected void startFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        executor.addTask(new CheckVoiceStateTask());

        // The callback removes joinRoomType before the map moves on; only "0" and "1" start a next
        // stage, and any other value starts nothing.
        executor.addTask(new JoinRoomTypeTask(subscriptions, new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                String type = (String) params.get("joinRoomType");
                params.remove("joinRoomType");
                switch (type) {
                    case "0":
                        joinByType(0, params);
                        break;
                    case "1":
                        joinByType(1, params);
                        break;
                    default:
                        break;
                }
            }
        }));

        executor.execute(params);
    }

    /**
     * Type 0 resolves the game type with GetGameTypeTask and type 1 goes through CheckVIPRoomTask;
     * both then share the ext, anti-addiction and game-type-check steps, while any other type
     * dismisses the fragment without running a task.
     */
    private void joinByType(int type, Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        if (type == 0) {
            executor.addTask(new GetGameTypeTask(subscriptions));
        } else if (type == 1) {
            executor.addTask(new CheckVIPRoomTask(subscriptions));
        } else {
            dismissAllowingStateLoss();
            return;
        }
        executor.addTask(new ConfigExtraExtInfoTask(ext));
        executor.addTask(new AntiaddictionTask(subscriptions));
        executor.addTask(new CheckGameTypeTask(new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                String t = (String) params.get("type");
                try {
                    int gameType = Integer.parseInt(t);
                    params.remove("type");
                    params.put("joinType", "joinRoom");
                    // This switches on the join type captured from joinByType, not on the parsed
                    // gameType, which is only passed along; a missing or non-numeric "type" lands
                    // in the catch and dismisses the fragment.
                    switch (type) {
                        case 0:
                            runOldProcess(gameType, params);
                            break;
                        case 1:
                            runNewProcess(gameType, params);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissAllowingStateLoss();
                }
            }
        }));
        executor.execute(params);
    }

    private void runOldProcess(int t, Map<String, Object> params) {
        Timber.d("TEST----start oldProcess type:" + t);
        TaskPoolExecutor executor = new TaskPoolExecutor();
        // Game type 0 puts CocosGameDownloadTask ahead of the HTTP config task; other types start
        // with the config task.
        if (t == 0) {
            executor.addTask(new CocosGameDownloadTask(subscriptions));
        }
        executor.addTask(new GetGameConfByHttpTask(subscriptions));
        executor.addTask(new GameConnectionOldProcessTask(enterSource));
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

    private void runNewProcess(int t, Map<String, Object> params) {
        Timber.d("TEST----start newProcess type:" + t);
        TaskPoolExecutor executor = new TaskPoolExecutor();
        if (t == 0) {
            executor.addTask(new CocosGameDownloadTask(subscriptions));
        }

        // Example: enterSource "5", allocatedId "null" and ext {"a":1} give
        // {"trackParam":{"enterSource":"5"},"ext":{"a":1}}; ext that is not valid JSON throws
        // after trackParam is set, so the payload keeps only that key.
        JSONObject trackParam = new JSONObject();
        try {
            JSONObject extJo = new JSONObject();
            if (!TextUtils.isEmpty(enterSource) && !TextUtils.equals(enterSource, "null"))
                extJo.put("enterSource", enterSource);
            if (!TextUtils.isEmpty(allocatedId) && !TextUtils.equals(allocatedId, "null"))
                extJo.put("allocatedId", allocatedId);
            trackParam.put("trackParam", extJo);
            if (!TextUtils.isEmpty(ext))
                trackParam.put("ext", new JSONObject(ext));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike runOldProcess, this path gives the task roomId, the request name getGameConf and
        // an empty JSON object.
        executor.addTask(new GameConnectionNewProcessTask(roomId, "getGameConf", new JSONObject(),
                "joinRoom", trackParam));
        executor.addTask(new SwitchToGameScenePrepareTask(enterSource));
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

}
