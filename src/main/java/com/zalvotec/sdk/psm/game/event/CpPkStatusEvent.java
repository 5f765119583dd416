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
    /**
     * Seconds during which the team may still be cancelled, and seconds the team has to fill up.
     */
    public int canCancelTime;
    public int organizeTeamTimeOut;
    /**
     * Deadline of organizeTeamTimeOut on the SystemClock.elapsedRealtime clock, in milliseconds.
     */
    public long endTime;
    /**
     * host, port and topic of the team's MQTT server as a JSON object string.
     */
    public String mqttConfJson;

    public CpPkStatusEvent(int status) {
        this.status = status;
    }
}
