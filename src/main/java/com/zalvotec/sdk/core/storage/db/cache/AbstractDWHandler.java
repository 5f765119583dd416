/*
 * Base class for the per-type handler that the dispatcher picks for a wrapper. A subclass supplies
 * load (answers through a callback), getData (returns at once) and update. This base class holds
 * the change listeners and passes changed data to them.
 */
package com.zalvotec.sdk.core.storage.db.cache;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDWHandler<T extends DWDataWrapper, V> {

    public List<OnDWDataChangedListener<V>> listeners = new ArrayList<>();

    public abstract void load(T dataWrapper, DWCallBack<V> callBack);

    public abstract V getData(T dataWrapper);

    public abstract void update(T dataWrapper);

    public boolean hasListeners() {
        return listeners != null && listeners.size() > 0;
    }

    /**
     * Calls the listeners in the order they were added, on the caller's thread.
     */
    public void notifyDataChanged(V data) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDataChanged(data);
        }
    }

    /**
     * A listener that is already in the list is ignored, so each listener is notified at most once
     * per change.
     */
    public void addListener(OnDWDataChangedListener<V> listener) {
        if (listeners == null || listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(OnDWDataChangedListener<V> listener) {
        if (listeners == null) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
