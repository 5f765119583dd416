/*
 * Keeps one shared registry of WBGameLauncherResultListener objects, created lazily on the first
 * getInstance call, which callers join, leave or read through getListeners.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.observer;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;

import java.util.ArrayList;
import java.util.List;

public class WBGameLauncherResultObservable {

    private static WBGameLauncherResultObservable instance;
    private final List<WBGameLauncherResultListener> listeners = new ArrayList<>();

    private WBGameLauncherResultObservable() {

    }

    public static synchronized WBGameLauncherResultObservable getInstance() {
        if (instance == null) {
            instance = new WBGameLauncherResultObservable();
        }
        return instance;
    }

    public List<WBGameLauncherResultListener> getListeners() {
        return listeners;
    }

    /**
     * A listener already present (by equals) is skipped, so registering it twice still leaves one
     * entry.
     */
    public void addListener(WBGameLauncherResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WBGameLauncherResultListener listener) {
        listeners.remove(listener);
    }
}
