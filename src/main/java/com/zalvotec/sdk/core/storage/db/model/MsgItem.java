/*
 * Holds one chat message for the list, built from a personal or group chat row and turned back
 * into one for saving. The two constructors copy the row's columns, replacing null time, format,
 * state and bubble with 0, and set chatType to 1 or 2; the row getters rebuild a row from the same
 * fields. Body, summary, sender display data and UI state are filled only through setters, and
 * equality and hashing go by sid alone.
 */
package com.zalvotec.sdk.core.storage.db.model;

import com.zalvotec.sdk.core.storage.db.dao.MessageGroupChat;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChat;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;

import java.io.Serializable;

/**
 * Description: 聊天列表中的一条消息。chatType 1 为私聊（存 MessagePersonalChat），2 为群聊
 * （存 MessageGroupChat）；消息体按 format 存在对应的 MsgBody 表中，这里同时带着原始 body 字符串
 * 与解析后的 msgBody，以及只在界面上使用的状态（下载进度、邀请按钮状态等）。
 */
public class MsgItem implements Serializable {

    /**
     * Copied from the source row and passed unchanged into both rebuilt rows, so an item made by
     * the no-arg constructor yields rows with a null key.
     */
    private Long id;
    private String fromId;
    private String toId;
    private long time;
    private int format;
    private int state;
    private int direction;
    private String sid;
    /**
     * Set only by the personal-chat constructor; the group constructor leaves it null and
     * getGroupChatMessage does not pass it on.
     */
    private String sessionId;
    private int bubble;
    /**
     * 1 for a personal row and 2 for a group row, set by the constructor; the no-arg constructor
     * leaves it 0 until setChatType is called.
     */
    private int chatType;

    /**
     * msgType, summary, body, msgBody and offline are set only through setters and go into neither
     * rebuilt row.
     */
    private int msgType;
    private String summary;
    private String body;
    /**
     * Nothing here parses body into msgBody or the reverse, so callers keep the two in step.
     */
    private MsgBody msgBody;
    private int offline;

    /**
     * Sender display data, left null or 0 by the constructors and filled by callers.
     */
    private String userName;
    private String userAvatar;
    private String headDressString;
    private int memberLevel;

    // 以下只在界面上使用，不入库
    private BattleInviteBean.BattleInfoType battleInfoType;
    private int updatePosition;
    private boolean pending;
    private boolean acceptClick;
    private boolean resetClick;
    private int tempStatue;
    /**
     * Progress pair, e.g. soFarBytes 512 with totalByte 2048 is a quarter done; being int, each
     * holds at most 2147483647 bytes.
     */
    private int soFarBytes;
    private int totalByte;

    /**
     * All fields keep their defaults: null id and sid, time 0 and chatType 0.
     */
    public MsgItem() {
    }

    /**
     * Null time, format, state and bubble become 0 here, so the item cannot tell a missing value
     * from a stored 0.
     */
    public MsgItem(MessagePersonalChat message) {
        this.id = message.getId();
        this.fromId = message.getFromId();
        this.toId = message.getToId();
        this.time = message.getTime() == null ? 0 : message.getTime();
        this.format = message.getFormat() == null ? 0 : message.getFormat();
        this.state = message.getState() == null ? 0 : message.getState();
        this.direction = message.getDirection();
        this.sid = message.getSid();
        this.sessionId = message.getSessionId();
        this.bubble = message.getBubble() == null ? 0 : message.getBubble();
        this.chatType = 1;
    }

    /**
     * Same copy as the personal constructor but without sessionId, and chatType is 2.
     */
    public MsgItem(MessageGroupChat message) {
        this.id = message.getId();
        this.fromId = message.getFromId();
        this.toId = message.getToId();
        this.time = message.getTime() == null ? 0 : message.getTime();
        this.format = message.getFormat() == null ? 0 : message.getFormat();
        this.state = message.getState() == null ? 0 : message.getState();
        this.direction = message.getDirection();
        this.sid = message.getSid();
        this.bubble = message.getBubble() == null ? 0 : message.getBubble();
        this.chatType = 2;
    }

    /**
     * 私聊消息的入库行
     */
    public MessagePersonalChat getPersonalChatMessage() {
        // Builds a new row from the current fields, so setter changes such as a new state are
        // included, and a time that was null in the source row is written as 0.
        return new MessagePersonalChat(id, fromId, toId, time, format, state, direction, sid, sessionId, bubble);
    }

    /**
     * 群聊消息的入库行
     */
    public MessageGroupChat getGroupChatMessage() {
        // Takes no sessionId, so a sessionId set on this item is not kept in the group row.
        return new MessageGroupChat(id, fromId, toId, time, format, state, direction, sid, bubble);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSid() {
        return sid;
    }

    /**
     * sid decides equals and hashCode, so changing it while the item sits in a HashSet or serves
     * as a map key loses it there.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Only stores the value; the caller still picks getPersonalChatMessage or getGroupChatMessage.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MsgBody getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(MsgBody msgBody) {
        this.msgBody = msgBody;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getHeadDressString() {
        return headDressString;
    }

    public void setHeadDressString(String headDressString) {
        this.headDressString = headDressString;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public BattleInviteBean.BattleInfoType getBattleInfoType() {
        return battleInfoType;
    }

    public void setBattleInfoType(BattleInviteBean.BattleInfoType battleInfoType) {
        this.battleInfoType = battleInfoType;
    }

    public int getUpdatePosition() {
        return updatePosition;
    }

    public void setUpdatePosition(int updatePosition) {
        this.updatePosition = updatePosition;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isAcceptClick() {
        return acceptClick;
    }

    public void setAcceptClick(boolean acceptClick) {
        this.acceptClick = acceptClick;
    }

    public boolean isResetClick() {
        return resetClick;
    }

    public void setResetClick(boolean resetClick) {
        this.resetClick = resetClick;
    }

    public int getTempStatue() {
        return tempStatue;
    }

    public void setTempStatue(int tempStatue) {
        this.tempStatue = tempStatue;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(int totalByte) {
        this.totalByte = totalByte;
    }

    /**
     * 两条消息的 sid 相同即视为同一条
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgItem)) {
            return false;
        }
        MsgItem other = (MsgItem) o;
        // A null sid makes this false even against another sid-less item, so such items equal only
        // themselves; chatType is ignored, so a personal and a group item with the same sid are
        // equal.
        return sid != null && sid.equals(other.sid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal sids hash alike, and every sid-less item hashes to 0 while
        // staying unequal to the others.
        return sid == null ? 0 : sid.hashCode();
    }

    @Override
    public String toString() {
        // Omits body, msgBody, sender data and UI state; only identity and status fields are
        // printed.
        return "MsgItem{" +
                "id=" + id +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", time=" + time +
                ", format=" + format +
                ", state=" + state +
                ", direction=" + direction +
                ", sid='" + sid + '\'' +
                ", chatType=" + chatType +
                ", msgType=" + msgType +
                ", summary='" + summary + '\'' +
                '}';
    }
}
