/*
 * Carries whether a phone-number binding succeeded; the flag is set by the constructor and can be
 * changed later.
 */
package com.zalvotec.who.login.event;

/**
 * 绑定手机号
 */
public class BindPhoneEvent {

    public BindPhoneEvent(boolean success) {
        this.success = success;
    }

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
