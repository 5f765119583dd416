/*
 * Receives a module's result data for a given request identifier.
 */
package com.zalvotec.who.handler.universalcallnative;

public interface UniversalCallBackListener {
    void onCallBack(String identifier, String data);
}
