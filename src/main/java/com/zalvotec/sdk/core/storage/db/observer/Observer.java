package com.zalvotec.sdk.core.storage.db.observer;

/**
 * <p>
 * interface for all kind of observers
 * </p>
 *
 * <p>
 * each concrete Observer must extend it in most time, or just extend
 * MessageObserver/SessionObserver/...
 * </p>
 */
public interface Observer {
}
