/*
 * Plain carrier of a group command: the command code, the group id and the
 * isNotContainedCurrentUser flag, all public and freely reassignable.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

/**
 * 群组mqtt自定义cmd信息
 *
 */
public class MqttGroupCMDEvent {

    public int cmd;
    public long groupId;
    public boolean isNotContainedCurrentUser;

    /**
     * Leaves cmd and groupId at 0 and the flag false until the fields are set.
     */
    public MqttGroupCMDEvent() {
    }

    public MqttGroupCMDEvent(int cmd, long groupId, boolean isNotContainedCurrentUser) {
        this.cmd = cmd;
        this.groupId = groupId;
        this.isNotContainedCurrentUser = isNotContainedCurrentUser;
    }
}
