/*
 * Holds a login step's result as a success flag, a message, an int completeInfo and a type string.
 * All four are set and read through plain accessors with no checks.
 */
package com.zalvotec.who.login.event;

/**
 * 登录后续流程
 */
public class LoginEvent {

    /**
     * 登录是否成功
     */
    private boolean success;

    public int getCompleteInfo() {
        return completeInfo;
    }

    public void setCompleteInfo(int completeInfo) {
        this.completeInfo = completeInfo;
    }

    /**
     * Reads as 0 until setCompleteInfo runs, because int fields default to zero.
     */
    private int completeInfo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
