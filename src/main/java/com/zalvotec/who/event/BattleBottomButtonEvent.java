package com.zalvotec.who.event;

import com.zalvotec.who.friend.bean.BattleGameBean;

/**
 * Carries the bottom-button config of the battle game list.
 */
public class BattleBottomButtonEvent {
    public BattleGameBean.BottomButton bottomButton;

    public BattleBottomButtonEvent(BattleGameBean.BottomButton bottomButton) {
        this.bottomButton = bottomButton;
    }
}
