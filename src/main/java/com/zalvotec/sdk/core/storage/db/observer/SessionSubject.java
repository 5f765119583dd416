/*
 * Publishing side for session events, implemented by AbstractSubject with main-thread delivery.
 */
package com.zalvotec.sdk.core.storage.db.observer;

import com.zalvotec.sdk.core.storage.db.dao.Session;

public interface SessionSubject {
    void publishSessionUpdate(Session session);

    void publishSessionRemoved(Session session);
}
