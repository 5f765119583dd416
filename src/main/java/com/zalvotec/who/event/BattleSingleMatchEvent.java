package com.zalvotec.who.event;

import com.zalvotec.who.friend.bean.BattleGameBean;

import java.io.Serializable;

/**
 * Starts a single battle match. Passed on to BattleMatchActivity as a Serializable extra.
 */
public class BattleSingleMatchEvent implements Serializable {
    public int gameType;
    public int sourceType;
    public int gameSource;
    public int battleMode;
    public int organizeTimeout;
    public int organizeTeamTimeOut;
    public int matchCancelDelay;
    public int lastLadder;
    public String ladderName;
    public String ladderSubTitle;
    public String ladderScore;
    public BattleGameBean.Ext ext;
}
