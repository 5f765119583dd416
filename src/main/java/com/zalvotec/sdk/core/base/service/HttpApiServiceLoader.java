/*
 * Caches one service proxy per interface, keyed by class name, and creates it on first request
 * through the shared HTTP service provider. Later calls for the same interface get the same
 * object.
 */
package com.zalvotec.sdk.core.base.service;

import com.zalvotec.sdk.core.protocol.http.base.HttpServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpApiServiceLoader {
    private static final Map<String, Object> serviceCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * 返回服务的代理类
     */
    public static <T> T loadService(Class<T> tClass) {
        if (tClass == null) return null;
        String tClassName = tClass.getName();
        T service = (T) serviceCache.get(tClassName);
        if (service == null) {
            // This is double-checked locking. The second lookup inside the lock stops two threads
            // that both missed from each creating and storing a proxy.
            synchronized (serviceCache) {
                service = (T) serviceCache.get(tClassName);
                if (service == null) {
                    service = HttpServiceProvider.getInstance().createService(tClass);
                    serviceCache.put(tClassName, service);
                }
            }
        }
        return service;
    }
}
