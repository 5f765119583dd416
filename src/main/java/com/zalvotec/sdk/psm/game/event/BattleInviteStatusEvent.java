/*
 * Event wrapper holding a single battle invite bean for receivers.
 */
package com.zalvotec.sdk.psm.game.event;

import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;

public class BattleInviteStatusEvent {
    public BattleInviteBean battleInvite;
}
