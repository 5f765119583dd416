/*
 * Reports a username login outcome as a success flag and a message. Both are mutable, and until
 * their setters run they hold false and null.
 */
package com.zalvotec.who.login.event;

/**
 * 用户名登录
 */
public class UsernameLoginEvent {

    /**
     * 登录是否成功
     */
    private boolean success;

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
}
