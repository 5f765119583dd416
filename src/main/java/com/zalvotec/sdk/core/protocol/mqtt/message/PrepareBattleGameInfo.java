/*
 * Card message carrying a hiMsg string and a list of BattleGameOpponentBean.LatelyPlayGames
 * entries; it reports format code 26.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;

import java.util.List;

/**
 * 有他卡
 */

public class PrepareBattleGameInfo extends MessageInfo{
    public String hiMsg;
    public List<BattleGameOpponentBean.LatelyPlayGames> latelyPlayGames;

    @Override
    public int getFormat() {
        return 26;
    }

}
