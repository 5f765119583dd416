package com.zalvotec.who.event;

import com.zalvotec.who.friend.bean.BattleGameBean;

import java.util.List;

/**
 * Carries the action buttons of the battle game list.
 */
public class BattleEvent {
    private List<BattleGameBean.ButtonModel> buttonModels;

    public List<BattleGameBean.ButtonModel> getButtonModels() {
        return buttonModels;
    }

    public void setButtonModels(List<BattleGameBean.ButtonModel> buttonModels) {
        this.buttonModels = buttonModels;
    }
}
