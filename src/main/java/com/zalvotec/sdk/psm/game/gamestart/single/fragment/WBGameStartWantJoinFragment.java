/*
 * Starts a game the user chose to join, with no room id. buildParams merges the gameinfo JSON with
 * gameName and gameType into the starting map. startFlow runs the voice-state, anti-addiction and
 * game-type checks; the type decides whether CocosGameDownloadTask runs before JoinRoomTypeTask.
 * JoinRoomTypeTask's result picks an old flow, which fetches config over HTTP, or a new flow,
 * which makes a choseGame request with an empty room id. Each stage builds a new TaskPoolExecutor.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.WBGameStartTaskCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.task.AntiaddictionTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckGameTypeTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVoiceStateTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CocosGameDownloadTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionNewProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionOldProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GetGameConfByHttpTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.JoinRoomTypeTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.SwitchToGameScenePrepareTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.TaskPoolExecutor;
import com.zalvotec.sdk.psm.game.gamestart.task.SwitchToGameSceneTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/gamestart/wantjoin")
public class WBGameStartWantJoinFragment extends WBGameStartBaseFragment {

    @Autowired
    String gameName;
    @Autowired
    String gameType;
    @Autowired
    String gameinfo;

    @Override
    protected Map<String, Object> buildParams() {
        // gameType is the one required argument; empty or the literal "null" returns null before
        // anything is parsed or stored.
        if (TextUtils.isEmpty(gameType) || "null".equals(gameType))
            return null;

        Map<String, Object> params = new HashMap<>();

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> map = null;
        // Entries from gameinfo win over the fields: gameinfo {"gameType":"7","ext":"{}"} with
        // gameType "5" and gameName "X" gives gameType "7", gameName "X" and ext "{}"; malformed
        // gameinfo makes fromJson throw, and nothing here catches it.
        if (!TextUtils.isEmpty(gameinfo))
            map = WBGson.getGson().fromJson(gameinfo, type);
        if (map == null) map = new HashMap<>();
        if (!map.containsKey("gameName"))
            map.put("gameName", gameName);
        if (!map.containsKey("gameType"))
            map.put("gameType", gameType);
        for (String key : map.keySet()) {
            params.put(key, map.get(key));
        }

        // The saved ext is whatever gameinfo supplied, or null when it had none, because the
        // fields never add an ext key.
        if (GameTypeUtil.shouldSaveExt(gameType)) {
            UserInfoSPManager.getInstance().setGameExt(map.get("ext"));
        }

        return params;

    }


    @Override
    protected void startFlow(Map<String, Object> params) {
        runGameTypeCheck(params);
    }

    private void runGameTypeCheck(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        executor.addTask(new CheckVoiceStateTask());
        executor.addTask(new AntiaddictionTask(subscriptions));
        executor.addTask(new CheckGameTypeTask(new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                // A missing or non-numeric "type" is only logged, so the flow stops without
                // dismissing the fragment; 0 adds CocosGameDownloadTask, 1 skips it, and other
                // numbers start nothing.
                String t = (String) params.get("type");
                try {
                    int type = Integer.parseInt(t);
                    if (params.containsKey("type"))
                        params.remove("type");
                    params.put("joinType", "wantJoin");
                    switch (type) {
                        case 0:
                            runCocosFlow(params);
                            break;
                        case 1:
                            runPlainFlow(params);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        executor.execute(params);
    }

    private void runCocosFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        executor.addTask(new CocosGameDownloadTask(subscriptions));
        addJoinRoomTask(executor, params);
        executor.execute(params);
    }

    private void runPlainFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        addJoinRoomTask(executor, params);
        executor.execute(params);
    }

    /**
     * The callback removes joinRoomType from the map it receives but continues with the params
     * passed to this method; "0" leads to the HTTP config flow, "1" to the choseGame flow, and
     * anything else starts nothing.
     */
    private void addJoinRoomTask(TaskPoolExecutor executor, Map<String, Object> params) {
        executor.addTask(new JoinRoomTypeTask(subscriptions, new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> p) {
                String type = (String) p.get("joinRoomType");
                p.remove("joinRoomType");
                switch (type) {
                    case "0":
                        runOldProcessFlow(params);
                        break;
                    case "1":
                        runNewProcessFlow(params);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    private void runOldProcessFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        // Builds no JSON payloads; GetGameConfByHttpTask comes before the old connection task.
        executor.addTask(new GetGameConfByHttpTask(subscriptions));
        executor.addTask(new GameConnectionOldProcessTask());
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

    private void runNewProcessFlow(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        // Both payloads read gameType from the field, not the map, so a gameType replaced by
        // gameinfo is ignored; gameType "5" with ext "{}" gives {"gameType":5,"ext":{}}, and a
        // non-numeric gameType leaves each object empty.
        JSONObject gameTypeJo = new JSONObject();
        try {
            String ext = "";
            if (params.containsKey("ext"))
                ext = (String) params.get("ext");
            gameTypeJo.put("gameType", Integer.parseInt(gameType));
            if (!TextUtils.isEmpty(ext)) {
                gameTypeJo.put("ext", new JSONObject(ext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject trackParam = new JSONObject();
        try {
            trackParam.put("gameType", Integer.parseInt(gameType));
            String ext = "";
            if (params.containsKey("ext"))
                ext = (String) params.get("ext");
            if (!TextUtils.isEmpty(ext)) {
                trackParam.put("ext", new JSONObject(ext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes an empty room id, the request choseGame, the join type wantJoin and the two
        // payloads built above.
        executor.addTask(new GameConnectionNewProcessTask("", "choseGame", gameTypeJo,
                "wantJoin", trackParam));
        executor.addTask(new SwitchToGameScenePrepareTask());
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

}
