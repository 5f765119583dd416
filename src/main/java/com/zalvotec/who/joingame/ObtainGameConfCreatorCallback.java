/*
 * Receives the ObtainGameConf chosen by the factory, or a failure message or exception.
 */
package com.zalvotec.who.joingame;

public interface ObtainGameConfCreatorCallback {

    void onException(Throwable throwable);

    void onFail(String msg);

    void onSuccess(ObtainGameConf obtainGameConf);
}
