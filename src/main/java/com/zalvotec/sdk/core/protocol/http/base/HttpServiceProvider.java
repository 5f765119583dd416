/*
 * A lazily created singleton that hands out the app-wide Gson and builds API interface proxies.
 * Both come from the application component's instance rather than being built here.
 */
package com.zalvotec.sdk.core.protocol.http.base;

import com.google.gson.Gson;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;

public class HttpServiceProvider {


    private static HttpServiceProvider instance;
    private static Gson gson = null;

    private HttpServiceProvider() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpServiceProvider getInstance() {
        if (instance == null) {
            instance = new HttpServiceProvider();
        }

        return instance;
    }

    /**
     * 提供gson对象
     */
    public Gson getGson() {
        return ApplicationComponent.Instance.get().gson();
    }

    /**
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public synchronized <T> T createService(Class<T> service) {
        // Nothing is cached here. Callers that want one proxy per interface go through
        // HttpApiServiceLoader.
        return ApplicationComponent.Instance.get().retrofit().create(service);
    }
}
