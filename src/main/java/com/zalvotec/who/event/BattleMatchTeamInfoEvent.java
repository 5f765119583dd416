package com.zalvotec.who.event;

import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;

/**
 * Result of a team match: the opponent found (or a timed-out one), or the team name when the
 * user was removed from the team.
 */
public class BattleMatchTeamInfoEvent {
    public BattleGameOpponentBean opponent;
    public String teamName;
}
