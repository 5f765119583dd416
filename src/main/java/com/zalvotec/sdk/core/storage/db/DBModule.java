/*
 * Gives the rest of the SDK one shared object for adding and removing database change observers.
 * Each call is passed to the MessageService and SessionService singletons. Per-contact chat
 * observers are keyed by a contact id and are held only by the message service.
 */
package com.zalvotec.sdk.core.storage.db;

import android.content.Context;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.observer.Observer;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;

/**
 * 对外提供服务的类
 */
public final class DBModule {

    private static DBModule instance;
    private static Context context;

    private DBModule() {
    }

    /**
     * Reads the application context from WBContext on every call.
     */
    public static Context getContext() {
        return WBContext.getAppContext();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DBModule getInstance() {
        if (instance == null) {
            instance = new DBModule();
        }
        return instance;
    }

    public void registerMessageObserver(Observer observer) {
        MessageService.getInstance().registerObserver(observer);
    }

    public void registerChatObserver(String contactId, Observer observer) {
        MessageService.getInstance().registerChatObserver(contactId, observer);
    }

    /**
     * Registers one observer with both the message and the session service. Remove it with
     * unregisterAllObservers so that both registrations are dropped.
     */
    public void registerAllObservers(Observer observer) {
        MessageService.getInstance().registerObserver(observer);
        SessionService.getInstance().registerObserver(observer);
    }

    public void unregisterMessageObserver(Observer observer) {
        MessageService.getInstance().unregisterObserver(observer);
    }

    public void unregisterChatObserver(String contactId, Observer observer) {
        MessageService.getInstance().unregisterChatObserver(contactId, observer);
    }

    public void unregisterAllObservers(Observer observer) {
        MessageService.getInstance().unregisterObserver(observer);
        SessionService.getInstance().unregisterObserver(observer);
    }
}
