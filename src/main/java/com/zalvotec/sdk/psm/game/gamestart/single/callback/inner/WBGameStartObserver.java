/*
 * Process-wide registry of WBGameStartListener instances, created lazily in a synchronized
 * getInstance. Adding ignores listeners already present by equals, and removing an absent listener
 * does nothing.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.inner;

import java.util.ArrayList;
import java.util.List;

public class WBGameStartObserver {

    private static WBGameStartObserver instance;

    private List<WBGameStartListener> listeners = new ArrayList<>();

    private WBGameStartObserver() {

    }

    public static synchronized WBGameStartObserver getInstance() {
        if (instance == null) {
            instance = new WBGameStartObserver();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy; the dispatch code iterates a copy of it.
     */
    public List<WBGameStartListener> getListeners() {
        return listeners;
    }


    public void addListener(WBGameStartListener listener) {
        // The contains check keeps each listener in the list at most once, so the dispatcher calls
        // it once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WBGameStartListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
