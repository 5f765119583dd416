/*
 * Routed create-room entry. It builds the parameters from its routed arguments and starts a chain
 * of task pools, each started from the previous pool's callback. The first pool checks the voice
 * state, anti-addiction and the game type. Type 0 adds a download task before the join-type task,
 * and type 1 goes straight to it. The join-type result picks either the old path, which fetches
 * game config over HTTP, or the new path, which sends prebuilt JSON payloads; both end by
 * switching to the game scene.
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

@Route(path = "/gamestart/createroom")
public class WBGameStartCreateRoomFragment extends WBGameStartBaseFragment {

    /**
     * Filled by the injector from the gameName, gameType and gameinfo arguments.
     */
    @Autowired
    String gameName;
    @Autowired
    String gameType;
    @Autowired
    String gameInfo;


    @Override
    protected Map<String, Object> buildParams() {
        // A missing gameType, or the literal string "null", returns null, so the base class
        // dismisses without starting any task.
        if (TextUtils.isEmpty(gameType) || "null".equals(gameType)) {
            return null;
        }

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();

        Map<String, String> host = null;

        if (!TextUtils.isEmpty(gameInfo)) {
            // gameInfo must be a JSON object with string values. Its keys win over the separate
            // fields, which are added only when absent: gameInfo {"gameType":"7"} with field
            // gameType "5" leaves "7" in params.
            host = (HashMap<String, String>) WBGson.getGson().fromJson(gameInfo, type);
        }

        if (host == null) {
            host = new HashMap<>();
        }

        if (!host.containsKey("gameName")) {
            host.put("gameName", gameName);
        }


        if (!host.containsKey("gameType")) {
            host.put("gameType", gameType);
        }

        Map<String, Object> params = new HashMap<>();

        // Copies the string map into the Object-valued map that the task pools take.
        for (String key : host.keySet()) {
            params.put(key, host.get(key));
        }

        //记录私房配置
        if(GameTypeUtil.isPrivateRoomGame(gameType)) {
            // Stores the raw ext value from gameInfo, or null when absent; joinRoom cleared the
            // previous value before this runs.
            UserInfoSPManager.getInstance().setPrivateRoomConfig(host.get("ext"));
        }

        return params;
    }

    @Override
    protected void startFlow(Map<String, Object> params) {
        TaskPoolExecutor taskPool = new TaskPoolExecutor();
        taskPool.addTask(new CheckVoiceStateTask());//声音环境检查
        taskPool.addTask(new AntiaddictionTask(subscriptions));//防沉迷检查
        taskPool.addTask(new CheckGameTypeTask(new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                // The game-type task reports type as a string, which is replaced by
                // joinType=createRoom before the next pool runs. Values other than 0 and 1 start
                // no further pool, and a non-numeric type only prints its exception.
                Object object = params.get("type");
                String type = (String) object;

                try {
                    int intType = Integer.parseInt(type);
                    params.remove("type");
                    params.put("joinType", "createRoom");

                    switch (intType) {
                        case 0:
                            startCocosFlow(params);
                            break;
                        case 1:
                            startNormalFlow(params);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        taskPool.execute(params);
    }

    /**
     * cocos 游戏进房间流程
     */
    private void startCocosFlow(Map<String, Object> params) {
        // The download task runs before the join-type task that addJoinRoomTask appends.
        TaskPoolExecutor taskPool = new TaskPoolExecutor();
        taskPool.addTask(new CocosGameDownloadTask(subscriptions));//下载cocos游戏
        addJoinRoomTask(taskPool, params);//加入后续通用任务
        taskPool.execute(params);
    }

    /**
     * 普通游戏进房间流程
     */
    private void startNormalFlow(Map<String, Object> params) {
        TaskPoolExecutor taskPool = new TaskPoolExecutor();
        addJoinRoomTask(taskPool, params);//加入后续通用任务
        taskPool.execute(params);
    }

    /**
     * 加入进房间流程，获取接入方式逻辑
     */
    private void addJoinRoomTask(TaskPoolExecutor taskPool, Map<String, Object> map) {
        taskPool.addTask(new JoinRoomTypeTask(subscriptions, new WBGameStartTaskCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                // Routes "0" to the old connection and "1" to the new one, and other values start
                // nothing. The next pool receives the map given to addJoinRoomTask, not this
                // callback's params.
                String joinRoomType = (String) params.get("joinRoomType");
                params.remove("joinRoomType");

                switch (joinRoomType) {
                    case "0":
                        startOldConnection(map);
                        break;
                    case "1":
                        startNewConnection(map);
                        break;
                }
            }
        }));
    }

    private void startOldConnection(Map<String, Object> params) {
        TaskPoolExecutor taskPool = new TaskPoolExecutor();
        taskPool.addTask(new GetGameConfByHttpTask(subscriptions));//获取游戏配置
        taskPool.addTask(new GameConnectionOldProcessTask());//发送加入请求 等待加入回调
        taskPool.addTask(new SwitchToGameSceneTask());//跳转游戏场景
        taskPool.execute(params);
    }

    private void startNewConnection(Map<String, Object> params) {
        TaskPoolExecutor taskPool = new TaskPoolExecutor();

        // Both payloads take gameType from the field, not from params, and parse ext as a JSON
        // object. A parse error is printed and keeps whatever was already put, such as gameType
        // without ext.
        JSONObject jsonParams = new JSONObject();
        try {
            String ext = "";
            if(params.containsKey("ext")) {
                ext = (String) params.get("ext");
            }
            jsonParams.put("gameType", Integer.parseInt(gameType));
            if(!TextUtils.isEmpty(ext)) {
                jsonParams.put("ext", new JSONObject(ext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject join = new JSONObject();
        try {
            join.put("gameType", Integer.parseInt(gameType));
            // join differs from jsonParams only by the fixed isPrivate=1 flag.
            join.put("isPrivate", 1);

            String ext = "";
            if(params.containsKey("ext")) {
                ext = (String) params.get("ext");
            }

            if(!TextUtils.isEmpty(ext)) {
                join.put("ext", new JSONObject(ext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        taskPool.addTask(new GameConnectionNewProcessTask("", "choseGame", jsonParams, "createRoom", join));//发送加入请求 等待加入回调
        // Only the new path has this preparation step between the connection and the scene switch;
        // the old path switches directly after connecting.
        taskPool.addTask(new SwitchToGameScenePrepareTask());
        taskPool.addTask(new SwitchToGameSceneTask());
        taskPool.execute(params);
    }
}
