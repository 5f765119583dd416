/*
 * Serializable holder for one invitation: game type, numeric type and text sub-type, room id,
 * group id and name, and the invited user's uid, name, avatar and title. It is a plain bean with
 * one getter and one setter per field and no logic. Fields never set keep Java defaults: null for
 * strings and 0 for the ints. Because it is Serializable, it can be passed whole as an Intent
 * extra or Bundle value.
 */
package com.zalvotec.sdk.psm.common.event;

import java.io.Serializable;

public class InviteFriendEvent implements Serializable {
    private String gameType;
    private int type;

    //专属id
    private int groupId;
    //专属名称
    private String groupName;

    /**
     * Text sub-type, kept apart from the int type field.
     */
    private String subType;
    private String roomId;



    /**
     * 被邀请人相关信息
     */
    private String inviteUid;
    private String inviteName;
    private String inviteAvatar;
    private String inviteTitle;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * type and groupId read 0 when never set, so an explicit 0 looks the same as an unset value.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getGameType() {
        return gameType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInviteAvatar() {
        return inviteAvatar;
    }

    public String getInviteName() {
        return inviteName;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInviteAvatar(String inviteAvatar) {
        this.inviteAvatar = inviteAvatar;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }
}
