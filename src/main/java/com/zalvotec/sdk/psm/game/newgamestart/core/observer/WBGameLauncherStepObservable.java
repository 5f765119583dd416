/*
 * Keeps a lazily created, shared registry of WBGameLauncherStepListener objects that callers add
 * to, remove from, read or empty.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.observer;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;

import java.util.ArrayList;
import java.util.List;

public class WBGameLauncherStepObservable {

    private static WBGameLauncherStepObservable instance;
    private final List<WBGameLauncherStepListener> listeners = new ArrayList<>();

    /**
     * Synchronized so two threads making the first call at once cannot each create an instance;
     * every later call returns the same object.
     */
    public synchronized static WBGameLauncherStepObservable getInstance() {
        if(instance == null) {
            instance = new WBGameLauncherStepObservable();
        }
        return instance;
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns the backing list itself, so changes the caller makes show up in the registry.
     */
    public List<WBGameLauncherStepListener> getListeners() {
        return listeners;
    }

    public void addListener(WBGameLauncherStepListener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(WBGameLauncherStepListener listener) {
        listeners.remove(listener);
    }

}
