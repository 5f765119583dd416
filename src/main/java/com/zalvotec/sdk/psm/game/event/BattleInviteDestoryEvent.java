package com.zalvotec.sdk.psm.game.event;

// 销毁battle互动邀请
public class BattleInviteDestoryEvent {
}
