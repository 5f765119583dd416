/*
 * Event carrying battle game info, the invite model, whether the game came from matching, and an
 * eventType holding one of the TYPE_ constants.
 */
package com.zalvotec.sdk.psm.game.event;

import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;

public class BattleChatGameEvent {
   public boolean fromMatch;
   public BattleGameInfo battleGameInfo;
   public ChatInviteGameModel inviteGameModel;

   public static final int TYPE_INVITE = 1;
   public static final int TYPE_ACCEPT = 2;
   public static final int TYPE_CANCEL = 3;

   public int eventType;
}
