/*
 * Fragment that starts a game from a serialized V2GameConfig. onBeforeJoin queues status checks, a
 * connection task that takes no payloads, ext handling, the scene switch and completion; unlike
 * the other launchers here, it adds no game type check or Cocos download. getJoinParams parses the
 * config and returns its game type, room id, ext and source together with the parsed object
 * itself.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAntiAddictionTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckAudioRoomStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckPhoneStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CheckTeamStatusTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.CompleteTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.GameConnectionOldProcessTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.HandleExtTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.task.SwitchToGameSceneTask;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过游戏配置启动游戏
 */
@Route(path = "/gamestart/gameconf")
public class WBGameLauncherGameConfFragment extends WBGameStartBaseFragment {

    @Autowired
    String gameConfig;

    @Autowired
    String source;


    @Override
    protected void onBeforeJoin() {
        taskChain.addTask(new CheckPhoneStatusTask());
        taskChain.addTask(new CheckTeamStatusTask());
        taskChain.addTask(new CheckAudioRoomStatusTask());
        taskChain.addTask(new CheckAntiAddictionTask(subscriptions));
        taskChain.addTask(new GameConnectionOldProcessTask());
        taskChain.addTask(new HandleExtTask());
        taskChain.addTask(new SwitchToGameSceneTask());
        taskChain.addTask(new CompleteTask());
    }

    @Override
    protected Map<String, Object> getJoinParams() {
        // A missing config, or one that parses to null, gives null join parameters.
        if (TextUtils.isEmpty(gameConfig)) {
            return null;
        }
        Map<String, Object> joinParams = new HashMap<>();
        V2GameConfig v2GameConfig = WBGson.getGson().fromJson(gameConfig, V2GameConfig.class);
        if (v2GameConfig == null) {
            return null;
        }

        if (getActivity() != null) {
            // The host activity is recognised by its simple class name, and only then is the
            // activity path on the parsed config set to 1.
            if (TextUtils.equals(getActivity().getClass().getSimpleName(), "TempGroupChatActivity")) {
                v2GameConfig.setActivityPath(1);
            }
        }

        if(v2GameConfig.getGameConf() != null){
            String gameType = v2GameConfig.getGameConf().getGameTypeId();
            if(!TextUtils.isEmpty(gameType)){
                joinParams.put("gameType",gameType);
            }
        }
        if(v2GameConfig.getRoomInfo() != null){
            String roomId = v2GameConfig.getRoomInfo().getRoomId();
            if(!TextUtils.isEmpty(roomId)){
                joinParams.put("roomId",roomId);
            }
        }

        // A non-empty ext is both returned and saved through saveGameExt, so every call repeats
        // the save.
        if(!TextUtils.isEmpty(v2GameConfig.getExt())){
            joinParams.put("ext", v2GameConfig.getExt());
            GameLauncherUtilKt.saveGameExt(v2GameConfig.getExt());
        }

        // The literal text "null" is treated like a missing source.
        if(!TextUtils.isEmpty(source) && !TextUtils.equals(source,"null")){
            joinParams.put("source", source);
        }

        // The parsed object is always included, even when none of the optional keys above were
        // set.
        joinParams.put("V2GameConfig", v2GameConfig);
        return joinParams;
    }
}
