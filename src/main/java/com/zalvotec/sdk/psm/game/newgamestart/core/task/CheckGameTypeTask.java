/*
 * Validates the launch's gameType through GameTypeUtil, and either records the parsed type or ends
 * the launch with a failure at STEP_CHECK_GAME_TYPE.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameTypeUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;

import java.util.Map;

public class CheckGameTypeTask extends AbstractGameStartTask {

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        String gameType = (String)params.get("gameType");
        int typeId = GameTypeUtil.parseGameType(gameType);
        if(typeId !=GameTypeUtil.GAMETYPE.UN_SUPPORT_GAME.getCode()) {
            // Stores the numeric type as a string under "type" for later tasks, alongside the
            // original gameType.
            params.put("type",String.valueOf(typeId));
            proceed(params);
        }else{
            // Stops the chain with a localized unsupported-type text and a log message that
            // includes the raw gameType.
            WBGameLauncherCallbackHandler.notifyLaunchFail(callback,
                    WBGameLauncherTaskStep.STEP_CHECK_GAME_TYPE,
                    WBContext.getAppContext().getResources().getString(R.string.str_not_support_gametype),
                    "游戏类型错误： gameType: "+gameType);
        }
    }
}
