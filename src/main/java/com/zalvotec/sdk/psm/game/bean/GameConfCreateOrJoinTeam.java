/*
 * Groups the data of a chat team invite: message and recipient ids, team id, game type, extra
 * text, invite type and an embedded ChatInviteGameModel. Every field is private behind a plain
 * getter and setter with no checks.
 */
package com.zalvotec.sdk.psm.game.bean;

public class GameConfCreateOrJoinTeam {
    private String msgId;
    private int chatType;
    private String toUid;
    private String teamId;
    /**
     * An int here, whereas ChatInviteGameModel stores gameType as a String, so copying between
     * them needs a conversion.
     */
    private int gameType;
    private String ext;
    /**
     * Stored separately from the inviteType inside chatInviteGameModel; setting one does not
     * update the other.
     */
    private int inviteType;
    private ChatInviteGameModel chatInviteGameModel;

    public ChatInviteGameModel getChatInviteGameModel() {
        return chatInviteGameModel;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExt() {
        return ext;
    }

    public int getGameType() {
        return gameType;
    }

    public int getInviteType() {
        return inviteType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getToUid() {
        return toUid;
    }

    public void setChatInviteGameModel(ChatInviteGameModel chatInviteGameModel) {
        this.chatInviteGameModel = chatInviteGameModel;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}
