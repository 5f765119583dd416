/*
 * Starts a game from a V2GameConfig that arrives as JSON in a route argument. buildParams parses
 * that JSON and marks the config when the host activity is TempGroupChatActivity. It then copies
 * game type, room id, ext and source into a map, which also holds the parsed config under
 * "V2GameConfig". startFlow passes that map to one TaskPoolExecutor, loaded with the voice-state
 * check, anti-addiction, old-process game connection and scene switch tasks.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.gamestart.single.task.AntiaddictionTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.CheckVoiceStateTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.GameConnectionOldProcessTask;
import com.zalvotec.sdk.psm.game.gamestart.single.task.TaskPoolExecutor;
import com.zalvotec.sdk.psm.game.gamestart.task.SwitchToGameSceneTask;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/gamestart/gameconf")
public class WBGameStartGameConfFragment extends WBGameStartBaseFragment {

    @Autowired
    String gameConfigJson;
    @Autowired
    String sourceFrom;

    @Override
    protected Map<String, Object> buildParams() {
        // An empty string and JSON that parses to null both return null instead of a map;
        // malformed JSON makes fromJson throw, and nothing here catches it.
        if (TextUtils.isEmpty(gameConfigJson))
            return null;

        Map<String, Object> params = new HashMap<>();

        V2GameConfig v2GameConfig = WBGson.getGson().fromJson(gameConfigJson, V2GameConfig.class);
        if (v2GameConfig == null)
            return null;
        if (getActivity() != null && TextUtils.equals(getActivity().getClass().getSimpleName(), "TempGroupChatActivity")) {
            v2GameConfig.setActivityPath(1);
        }

        if (v2GameConfig.getGameConf() != null && !TextUtils.isEmpty(v2GameConfig.getGameConf().getGameTypeId())) {
            params.put("gameType", v2GameConfig.getGameConf().getGameTypeId());
        }

        if (v2GameConfig.getRoomInfo() != null && !TextUtils.isEmpty(v2GameConfig.getRoomInfo().getRoomId())) {
            params.put("roomId", v2GameConfig.getRoomInfo().getRoomId());
        }

        if (!TextUtils.isEmpty(v2GameConfig.getExt())) {
            params.put("ext", v2GameConfig.getExt());
        }
        // The first two tests are implied by the third: only the exact string "3" adds source 3 as
        // an Integer, so "null", "2" or an empty value add nothing.
        if (!TextUtils.isEmpty(sourceFrom)
                && !TextUtils.equals(sourceFrom, "null")
                && TextUtils.equals(sourceFrom, String.valueOf(3))){
            params.put("source", 3);
        }

        // The parsed config, with any activity path set above, travels in the same map that
        // startFlow receives.
        params.put("V2GameConfig", v2GameConfig);

        return params;

    }

    @Override
    protected void startFlow(Map<String, Object> params) {
        runGameTasks(params);
    }

    private void runGameTasks(Map<String, Object> params) {
        TaskPoolExecutor executor = new TaskPoolExecutor();
        executor.addTask(new CheckVoiceStateTask());
        // This task gets the fragment's subscriptions; the other three tasks here get none.
        executor.addTask(new AntiaddictionTask(subscriptions));
        executor.addTask(new GameConnectionOldProcessTask());
        executor.addTask(new SwitchToGameSceneTask());
        executor.execute(params);
    }

}
