/*
 * Holds an MQTT-side failure as a code and a message, optionally with a topic and an extra string.
 * The two-argument constructor leaves topic and extra null; the four-argument one sets all four
 * fields.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.bean;

public class WBGameStartMqttError {

    private int code;
    private String topic;
    private String message;
    private String extra;

    public WBGameStartMqttError() {
    }

    public WBGameStartMqttError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public WBGameStartMqttError(int code, String topic, String message, String extra) {
        this.code = code;
        this.topic = topic;
        this.message = message;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
