package com.zalvotec.sdk.psm.game.event;

public class CpPkStatusEvent {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_CANCEL = -1;
    /**
     * Posted by JoinGameMqttManager when an auto-start team is created or a match team is joined,
     * before the request is published.
     */
    public static final int STATUS_MATCH_TEAM = 11;
    public static final int STATUS_MATCH_SUCCESS = 10;
    public static final int STATUS_ERROR = -10;
    public static final int STATUS_ERROR_CANCEL = -11;
    public static final int STATUS_TIMEOUT = -20;

    public int status;
    public int gameType;
    public int chatType;
    public long timeout;
    public String msgId;
    public String teamId;

    public CpPkStatusEvent(int status) {
        this.status = status;
    }
}
