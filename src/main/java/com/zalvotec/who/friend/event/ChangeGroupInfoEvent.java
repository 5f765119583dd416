/*
 * Holds a group id, a group name and an operator id as public fields; the ids default to 0 and the
 * name to null.
 */
package com.zalvotec.who.friend.event;

public class ChangeGroupInfoEvent {
    public long groupId;
    public String groupName;
    public long operatorId;
}
