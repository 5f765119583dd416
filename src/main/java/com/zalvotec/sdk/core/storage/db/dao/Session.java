/*
 * Holds one chat-session row plus display-only data, and defines the order in which sessions sort.
 * SessionDao reads and writes only ten fields as columns: id, sessionId, chatType, top, notify,
 * hasAt, count, summary, time and draft. Callers set the rest, such as the game, relation, avatar
 * and extension fields, and SessionDao never stores them. Identity for equals and hashCode is the
 * id alone. compareTo ignores id and ranks by extPosition, then top, then time, so two sessions
 * can compare as 0 without being equal.
 */
package com.zalvotec.sdk.core.storage.db.dao;

import java.io.Serializable;

public class Session implements Serializable,Comparable<Session> {

    public String gameName;
    public String gameRoom;

    private String gameDesc;

    private Long id;

    private long chId;

    private long groupId;

    private String groupLabel;

    private String sessionId;

    private int chatType;

    /**
     * Starts at 0, so a session built with the id-only or empty constructor has a non-null top for
     * compareTo. The ten-argument constructor and setTop can still replace it with null.
     */
    private Integer top = 0;

    // 群成员等级
    private int memberLevel;
    // 用户昵称
    private String name;
    // 用户头像
    private String avatar;
    /**
     * These nullable values map to nullable INTEGER columns, and a null stays null through
     * SessionDao rather than becoming 0.
     */
    private Integer notify;
    private Integer hasAt;
    private Integer count;
    private String summary;
    /**
     * compareTo unboxes time, so any session being sorted needs a non-null time. The id-only and
     * empty constructors leave it null.
     */
    private Long time;
    private String draft;

    /*****
     * 关系信息
     */
    private Integer relationType;
    private Integer relationLevel;
    private String relationName;
    private String relationIcon;
    private Integer score;

    /*****
     * 动态头饰
     */
    private String headDressString;
    private String colorfulUsernameInfo;

    private String relationIconSvga;

    /**
     * 扩充类型数据
     * -1 未定义
     * */
    public int extType = -1;
    /**
     * 扩充数据位置
     * -1 未定义
     * */
    public int extPosition = -1;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        Session other = (Session) obj;

        // This compares Long references, so it is true when both ids are null or when both point
        // to the same Long object. Two sessions with null ids are therefore equal, and equal
        // values held in different objects fall through to equals below.
        if (getId() == other.getId()) {
            return true;
        }

        // Exactly one null id means the sessions are not equal.
        if (getId() == null || other.getId() == null) {
            return false;
        }

        if (!getId().equals(other.getId())) {
            return false;
        }

        return true;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public long getChId() {
        return this.chId;
    }

    public int getChatType() {
        return this.chatType;
    }

    public String getColorfulUsernameInfo() {
        return colorfulUsernameInfo;
    }

    public Integer getCount() {
        return this.count;
    }

    public String getDraft() {
        return this.draft;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameRoom() {
        return gameRoom;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getGroupLabel() {
        return this.groupLabel;
    }

    public Integer getHasAt() {
        return this.hasAt;
    }

    public String getHeadDressString() {
        return this.headDressString;
    }

    public Long getId() {
        return this.id;
    }

    public int getMemberLevel() {
        return this.memberLevel;
    }

    public String getName() {
        return this.name;
    }

    public Integer getNotify() {
        return this.notify;
    }

    public String getRelationIcon() {
        return this.relationIcon;
    }
    public String getRelationIconSvga() {
        return this.relationIconSvga;
    }

    public Integer getRelationLevel() {
        return this.relationLevel;
    }

    public String getRelationName() {
        return this.relationName;
    }

    public Integer getRelationType() {
        return this.relationType;
    }

    public Integer getScore() {
        return this.score;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSummary() {
        return this.summary;
    }

    public Long getTime() {
        return this.time;
    }

    public Integer getTop() {
        return this.top;
    }

    @Override
    public int hashCode() {
        // Uses only id, to match equals, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChId(long chId) {
        this.chId = chId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setColorfulUsernameInfo(String colorfulUsernameInfo) {
        this.colorfulUsernameInfo = colorfulUsernameInfo;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameRoom(String gameRoom) {
        this.gameRoom = gameRoom;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setHasAt(Integer hasAt) {
        this.hasAt = hasAt;
    }

    public void setHeadDressString(String headDressString) {
        this.headDressString = headDressString;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotify(Integer notify) {
        this.notify = notify;
    }

    public void setRelationIcon(String relationIcon) {
        this.relationIcon = relationIcon;
    }

    public void setRelationIconSvga(String relationIconSvga) {
        this.relationIconSvga = relationIconSvga;
    }

    public void setRelationLevel(Integer relationLevel) {
        this.relationLevel = relationLevel;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    /**
     * Sessions with a positive extPosition come before those with a negative one, and two positive
     * positions sort ascending, so 2 comes before 5. Otherwise a higher top comes first, then a
     * later time. Ties return 0.
     */
    @Override
    public int compareTo(Session other) {
        // An extPosition of 0 is neither positive nor negative, so it skips all three branches and
        // top and time decide the order. Example: this at 3 and other at -1 returns -1, while both
        // at 4 fall through to top.
        if (this.extPosition > 0&&other.extPosition<0){
            return -1;
        }else if (this.extPosition<0&&other.extPosition>0){
            return 1;
        }else if (this.extPosition>0&&other.extPosition>0){
            if (this.extPosition<other.extPosition){
                return -1;
            }else if (this.extPosition>other.extPosition){
                return 1;
            }
        }
        // top is unboxed here, so both values must be non-null. Example: top 1 against top 0
        // returns -1, putting the session with top 1 first.
        if (this.top > other.top) {
            return -1;
        } else if (this.top < other.top) {
            return 1;
        }

        // Example: times 2000 and 1000 return -1, so the newer session sorts first.
        if (this.time > other.time) {
            return -1;
        } else if (this.time < other.time) {
            return 1;
        }

        return 0;
    }

    /**
     * Leaves every other field at its default: top is 0, extType and extPosition are -1, and time
     * is null.
     */
    public Session(Long id) {
        this.id = id;
    }

    /**
     * SessionDao.readEntity builds entities through this constructor, passing the columns in the
     * same order as these parameters. Passing a null top here replaces the default 0.
     */
    public Session(Long id, String sessionId, int chatType, Integer top, Integer notify, Integer hasAt, Integer count,
            String summary, Long time, String draft) {
        this.id = id;
        this.sessionId = sessionId;
        this.chatType = chatType;
        this.top = top;
        this.notify = notify;
        this.hasAt = hasAt;
        this.count = count;
        this.summary = summary;
        this.time = time;
        this.draft = draft;
    }

    /**
     * Leaves id null, so equals treats any two sessions built this way as equal.
     */
    public Session() {
    }
}
