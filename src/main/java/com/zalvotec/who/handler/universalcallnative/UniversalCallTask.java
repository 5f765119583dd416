/*
 * Message payload pairing a request bean with its callback and string extras; extras start empty
 * and may be replaced wholesale.
 */
package com.zalvotec.who.handler.universalcallnative;

import com.zalvotec.bean.H5InteractiveWithNativeBean;

import java.util.HashMap;

public class UniversalCallTask<T> {
    public H5InteractiveWithNativeBean bean;
    public T data;
    public HashMap<String, String> extras;

    public UniversalCallTask(H5InteractiveWithNativeBean bean, T data) {
        this.bean = bean;
        this.data = data;
        extras = new HashMap<>();
    }
}
