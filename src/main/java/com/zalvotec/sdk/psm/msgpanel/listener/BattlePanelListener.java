/*
 * Callback an activity implements so the battle plugin can continue a battle.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface BattlePanelListener {
    void proceedBattle();
}
