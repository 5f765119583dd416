/*
 * Bundles the sid string, an integer state and a stored MsgItem into one event object, all
 * assigned by the constructor.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

import com.zalvotec.sdk.core.storage.db.model.MsgItem;

public class UnityMsgV2Event {
    public String sid;
    public int state;
    public MsgItem msgItem;

    public UnityMsgV2Event(String sid, int state, MsgItem msgItem) {
        this.sid = sid;
        this.state = state;
        this.msgItem = msgItem;
    }
}
