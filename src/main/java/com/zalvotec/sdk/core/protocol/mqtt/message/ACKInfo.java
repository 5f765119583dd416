/*
 * Acknowledgement body that MessageInfo serialises to JSON. It holds a list of received entries,
 * each with a message id, an authentic id and a receive time, and a list of denied entries, each
 * with an id and a reason. Only the received list has a setter, so the denied list can only be
 * filled reflectively, as when parsed.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

import java.io.Serializable;
import java.util.List;

/**
 * Acknowledgement message (msgType 2): the messages the receiver got, with their receive time, or
 * the ones the server refused, with the reason.
 */
public class ACKInfo extends MessageInfo {

    private List<ReceivedBean> received;
    /**
     * Both lists stay null until set or filled reflectively.
     */
    private List<DeniedBean> denied;

    public ACKInfo() {
    }

    @Override
    public int getFormat() {
        // Returns 0 as this body's format id.
        return 0;
    }

    public List<ReceivedBean> getReceived() {
        return received;
    }

    public void setReceived(List<ReceivedBean> received) {
        this.received = received;
    }

    public List<DeniedBean> getDenied() {
        return denied;
    }

    /**
     * Mutable entry built by the sender when acknowledging; recvTime is a long whose unit this
     * class does not fix.
     */
    public static class ReceivedBean implements Serializable {
        private String msgId;
        private String authenticMsgId;
        private long recvTime;

        public ReceivedBean() {
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getAuthenticMsgId() {
            return authenticMsgId;
        }

        public void setAuthenticMsgId(String authenticMsgId) {
            this.authenticMsgId = authenticMsgId;
        }

        public long getRecvTime() {
            return recvTime;
        }

        public void setRecvTime(long recvTime) {
            this.recvTime = recvTime;
        }
    }

    public static class DeniedBean implements Serializable {
        private String msgId;
        private String reason;

        public String getMsgId() {
            return msgId;
        }

        public String getReason() {
            return reason;
        }
    }
}
