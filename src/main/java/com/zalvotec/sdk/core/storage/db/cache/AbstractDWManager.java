/*
 * Typed front end over the shared DWCenterDispatcher. load, get and update pass the wrapper to the
 * dispatcher, which routes it by the wrapper's own type. Listener calls are routed by this
 * manager's getType instead.
 */
package com.zalvotec.sdk.core.storage.db.cache;

public abstract class AbstractDWManager<K extends DWDataWrapper, V> {

    public DWCenterDispatcher dispatcher;

    /**
     * init runs inside this constructor, before the subclass's field initializers have run, so an
     * override must not depend on subclass state.
     */
    public AbstractDWManager() {
        dispatcher = DWCenterDispatcher.getInstance();
        init();
    }

    public void addListener(OnDWDataChangedListener<V> listener) {
        if (dispatcher != null) {
            dispatcher.addListener(listener, getType());
        }
    }

    public void removeListener(OnDWDataChangedListener<V> listener) {
        if (dispatcher != null) {
            dispatcher.removeListener(listener, getType());
        }
    }

    public void load(K wrapper, DWCallBack<V> callBack) {
        if (dispatcher != null) {
            dispatcher.dispatchLoad(wrapper, callBack);
        }
    }

    /**
     * Casts the handler's untyped result to V. A null dispatcher or a null result yields null.
     */
    public V get(K wrapper) {
        if (dispatcher != null) {
            Object result = dispatcher.dispatchGet(wrapper);
            if (result != null) {
                return (V)result;
            }
        }

        return null;
    }

    public void update(K wrapper) {
        if (dispatcher != null) {
            dispatcher.dispatchUpdate(wrapper);
        }
    }

    public abstract int getType();

    public abstract void init();
}
