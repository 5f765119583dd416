/*
 * Lets callers check whether input is active and reset its status.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface InputStatusListener {
    void resetInputStatus();

    boolean isInputActive();
}
