/*
 * Holds one bridge call as the message payload queued to the main thread: the request bean, the
 * page callback of type T, and string extras.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative;

import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;

import java.util.HashMap;

public class UniversalCallTask<T> {

    public H5InteractiveWithNativeBean bean;
    public T function;
    public HashMap<String, String> extras;

    public UniversalCallTask(H5InteractiveWithNativeBean bean, T function) {
        this.bean = bean;
        this.function = function;
        this.extras = new HashMap<>();
    }
}
