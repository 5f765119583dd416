/*
 * Caches one service object per interface class in three separate maps, and each map is filled
 * from a different DIHttpModule factory: getLazyService uses getApiRetrofit, getEagerService uses
 * getCustomApiRetrofit and getScopedService uses getOpenPlatformRetrofit. Each getter keys its map
 * by class name and returns the cached object when one is present. Otherwise it checks again while
 * holding that map's lock, then creates and stores the object, so concurrent first calls for one
 * class normally share a single instance.
 */
package com.zalvotec.sdk.http;

import com.zalvotec.sdk.http.manager.DIHttpModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class HttpApiServiceLoader {
    /**
     * Keys are fully qualified names from Class.getName(), so each map holds one object per
     * interface. The same interface requested through two different getters gets two separate
     * objects.
     */
    private static final Map<String, Object> lazyServices = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Object> eagerServices = new HashMap<>();
    private static final Map<String, Object> scopedServices = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getLazyService(Class<T> clazz) {
        // A null class yields null without touching any cache.
        if (clazz == null) {
            return null;
        }
        String key = clazz.getName();
        Object service = lazyServices.get(key);
        if (service == null) {
            synchronized (lazyServices) {
                // Second lookup under the lock, because another thread may have stored the service
                // between the first check and taking the lock.
                service = lazyServices.get(key);
                if (service == null) {
                    service = HttpApiServiceLoader.createLazyService(clazz);
                    // If the factory returns null, null is stored, the next call sees null again
                    // and creates anew.
                    lazyServices.put(key, service);
                }
            }
        }
        return (T) service;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getEagerService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        String key = clazz.getName();
        Object service = eagerServices.get(key);
        if (service == null) {
            synchronized (eagerServices) {
                service = eagerServices.get(key);
                if (service == null) {
                    service = HttpApiServiceLoader.createEagerService(clazz);
                    eagerServices.put(key, service);
                }
            }
        }
        return (T) service;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getScopedService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        String key = clazz.getName();
        Object service = scopedServices.get(key);
        if (service == null) {
            synchronized (scopedServices) {
                service = scopedServices.get(key);
                if (service == null) {
                    service = HttpApiServiceLoader.createScopedService(clazz);
                    scopedServices.put(key, service);
                }
            }
        }
        return (T) service;
    }

    private synchronized static <T> T createLazyService(Class<T> clazz) {
        return DIHttpModule.getApiRetrofit().create(clazz);
    }

    private synchronized static <T> T createEagerService(Class<T> clazz) {
        return DIHttpModule.getCustomApiRetrofit().create(clazz);
    }

    public synchronized static <T> T createScopedService(Class<T> clazz) {
        return DIHttpModule.getOpenPlatformRetrofit().create(clazz);
    }
}
