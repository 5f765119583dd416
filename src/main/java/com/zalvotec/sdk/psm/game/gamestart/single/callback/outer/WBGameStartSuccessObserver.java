/*
 * Holds the process-wide set of success-only listeners, with the same lazy singleton as the result
 * observer. Duplicate adds are skipped and removing an unknown listener does nothing, so no
 * listener is registered twice.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.outer;

import java.util.ArrayList;
import java.util.List;

public class WBGameStartSuccessObserver {
    private static WBGameStartSuccessObserver instance;
    private List<WBGameStartSuccessListener> listeners = new ArrayList<>();

    private WBGameStartSuccessObserver() {

    }


    public static synchronized WBGameStartSuccessObserver getInstance() {
        if (instance == null) {
            instance = new WBGameStartSuccessObserver();
        }

        return instance;
    }

    /**
     * Hands out the live field, not a snapshot, so later adds and removes show through it.
     */
    public List<WBGameStartSuccessListener> getListeners() {
        return listeners;
    }

    public void addListener(WBGameStartSuccessListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WBGameStartSuccessListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


}
