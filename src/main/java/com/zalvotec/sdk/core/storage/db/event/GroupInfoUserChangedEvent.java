/*
 * Event carrying only the id of the group whose data or members changed.
 */
package com.zalvotec.sdk.core.storage.db.event;

/**
 * Description: 群资料或群成员更新后发出，聊天列表据此刷新该群的消息条目。
 */
public class GroupInfoUserChangedEvent {

    public long groupId;

    public GroupInfoUserChangedEvent(long groupId) {
        this.groupId = groupId;
    }
}
