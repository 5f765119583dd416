/*
 * Holds the process-wide set of full result listeners. The instance is created lazily under the
 * class lock. Adding ignores a listener already present, and removing ignores one that is absent,
 * so each listener is held at most once.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.outer;

import java.util.ArrayList;
import java.util.List;

public class WBGameStartResultObserver {
    private static WBGameStartResultObserver instance;
    private List<WBGameStartResultListener> listeners = new ArrayList<>();

    private WBGameStartResultObserver() {

    }


    public static synchronized WBGameStartResultObserver getInstance() {
        if (instance == null) {
            instance = new WBGameStartResultObserver();
        }

        return instance;
    }

    /**
     * Returns the backing list itself, so callers see, and can change, the same list that add and
     * remove update.
     */
    public List<WBGameStartResultListener> getListeners() {
        return listeners;
    }

    public void addListener(WBGameStartResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WBGameStartResultListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
