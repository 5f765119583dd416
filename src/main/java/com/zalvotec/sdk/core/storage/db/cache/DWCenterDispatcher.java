/*
 * Routes wrapper requests to a handler chosen by the wrapper's integer type. Handlers are created
 * on first use by reflection, from the class names in DWRegistry, and stay cached in a SparseArray
 * for the life of this singleton. As a result, every manager of the same type shares one handler
 * and its listener list. Listener registration uses the same lookup but is keyed by an explicit
 * type.
 */
package com.zalvotec.sdk.core.storage.db.cache;

import android.text.TextUtils;
import android.util.SparseArray;

public class DWCenterDispatcher {

    private static volatile DWCenterDispatcher instance;

    private Object lock = new Object();
    /**
     * Maps each type id to its handler; only getHandler fills it.
     */
    private SparseArray<AbstractDWHandler> handlers = new SparseArray<>();

    private DWCenterDispatcher() {
    }

    /**
     * On a cache hit the handler is returned directly. Otherwise the registered class name is
     * instantiated inside the lock. If the type has no registered name, or instantiation throws,
     * the method returns null and caches nothing, so the next call tries again.
     */
    private AbstractDWHandler getHandler(int type) {
        AbstractDWHandler handler = handlers.get(type);
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    String handlerClassName = DWRegistry.handlerClassNames.get(type);

                    try {
                        if (!TextUtils.isEmpty(handlerClassName)) {
                            // Class.forName(...).newInstance() needs every registered handler
                            // class to have an accessible no-argument constructor.
                            handler = (AbstractDWHandler)Class.forName(handlerClassName).newInstance();
                            handlers.put(type, handler);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return handler;
    }

    public static DWCenterDispatcher getInstance() {
        if (instance == null) {
            synchronized (DWCenterDispatcher.class) {
                if (instance == null) {
                    instance = new DWCenterDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * The wrapper's type is expected to resolve to a registered handler. The callback is passed
     * through unchanged.
     */
    public void dispatchLoad(DWDataWrapper wrapper, DWCallBack<? extends Object> callBack) {
        if (wrapper == null) {
            return;
        }

        AbstractDWHandler handler = getHandler(wrapper.getType());
        handler.load(wrapper, callBack);
    }

    public Object dispatchGet(DWDataWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }

        AbstractDWHandler handler = getHandler(wrapper.getType());
        return handler.getData(wrapper);
    }

    /**
     * Does nothing if no handler can be resolved for the type.
     */
    public void addListener(OnDWDataChangedListener<? extends Object> listener, int type) {
        if (listener == null) {
            return;
        }

        AbstractDWHandler handler = getHandler(type);
        if (handler != null) {
            //noinspection unchecked
            handler.addListener(listener);
        }
    }

    public void dispatchUpdate(DWDataWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        AbstractDWHandler handler = getHandler(wrapper.getType());
        handler.update(wrapper);
    }

    public void removeListener(OnDWDataChangedListener<? extends Object> listener, int type) {
        if (listener == null) {
            return;
        }

        AbstractDWHandler handler = getHandler(type);
        if (handler != null) {
            //noinspection unchecked
            handler.removeListener(listener);
        }
    }
}
