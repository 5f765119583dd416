/*
 * Text message with the message body, op_by, a list of at-mentioned users and the isAtAllMsg flag;
 * its format code is 0.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

import java.util.List;

/**
 * 文本消息
 */

public class TextInfo extends MessageInfo {
    public String message;
    public String op_by;
    public List<AtUser> atUsersArray;
    public int isAtAllMsg;

    @Override
    public int getFormat() {
        return 0;
    }

    /**
     * One mentioned user, identified by uid and userName.
     */
    public static class AtUser {
        public String uid;
        public String userName;
    }
}
