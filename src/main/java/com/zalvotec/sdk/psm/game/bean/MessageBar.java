/*
 * Holds a message bar payload: lists of SubMessage pieces wrapped in Language, plus opt, reason
 * and a float seconds value. All fields go through plain getters and setters with no checks.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.core.protocol.mqtt.bean.Language;

import java.io.Serializable;
import java.util.List;

public class MessageBar {
    private Language<List<SubMessage>> messages;
    private String opt;
    private String reason;
    /**
     * A float, so fractional values such as 2.5 are kept; it is 0 when never set.
     */
    private float seconds;

    public Language<List<SubMessage>> getMessages() {
        return messages;
    }

    public String getOpt() {
        return opt;
    }

    public String getReason() {
        return reason;
    }

    public float getSeconds() {
        return seconds;
    }

    public void setMessages(Language<List<SubMessage>> messages) {
        this.messages = messages;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSeconds(float seconds) {
        this.seconds = seconds;
    }

    /**
     * Serializable, unlike MessageBar itself; each piece pairs one text with its color string.
     */
    public static class SubMessage implements Serializable {
        private String color;
        private String text;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
