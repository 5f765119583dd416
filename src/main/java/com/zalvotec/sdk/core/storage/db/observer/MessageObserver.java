/*
 * Listener for new and changed messages; AbstractSubject calls both methods on the main thread.
 */
package com.zalvotec.sdk.core.storage.db.observer;

import com.zalvotec.sdk.core.storage.db.model.MsgItem;

public interface MessageObserver extends Observer {
    void notifyNewMessage(MsgItem msgItem);

    void notifyUpdateMessage(MsgItem msgItem);
}
