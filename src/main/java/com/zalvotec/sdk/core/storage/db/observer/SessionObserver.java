/*
 * Listener for session updates and removals, called by AbstractSubject on the main thread.
 */
package com.zalvotec.sdk.core.storage.db.observer;

import com.zalvotec.sdk.core.storage.db.dao.Session;

public interface SessionObserver extends Observer {
    void onSessionUpdated(Session session);

    void onSessionRemoved(Session session);
}
