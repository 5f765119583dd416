/*
 * Publishing side for message events; AbstractSubject implements it by posting to the main thread.
 */
package com.zalvotec.sdk.core.storage.db.observer;

import com.zalvotec.sdk.core.storage.db.model.MsgItem;

public interface MessageSubject {
    void publishNewMessage(MsgItem msgItem);

    void publishUpdateMessage(MsgItem msgItem);
}
