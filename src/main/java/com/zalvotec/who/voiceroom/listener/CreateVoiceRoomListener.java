/*
 * Reports the outcome of creation: success, a failure message, or a thrown exception.
 */
package com.zalvotec.who.voiceroom.listener;

public interface CreateVoiceRoomListener {

    void onSuccess();

    void onFail(String msg);

    void onException(Throwable e);
}
