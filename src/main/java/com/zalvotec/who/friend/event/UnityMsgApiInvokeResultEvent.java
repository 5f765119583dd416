/*
 * Reports a response code and a type; ApiInvokeFragment posts it on RxBus in onDestroy, with
 * SUCCESS_CODE only after a successful request.
 */
package com.zalvotec.who.friend.event;

public class UnityMsgApiInvokeResultEvent {
    public static final String SUCCESS_CODE = "0";
    public String responseCode;
    public int type;

    public UnityMsgApiInvokeResultEvent(String responseCode, int type) {
        this.responseCode = responseCode;
        this.type = type;
    }
}
