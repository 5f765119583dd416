/*
 * Lazily creates one shared holder whose OkHttpClient comes from DIHttpModule.getLoggingClient().
 * getInstance uses double-checked locking on a volatile field, so the constructor, which assigns
 * the static client, runs at most once.
 */
package com.zalvotec.sdk.core.protocol.http.util;

import com.zalvotec.sdk.http.manager.DIHttpModule;

import okhttp3.OkHttpClient;

public class WeexOkHttpClient {

    private volatile static WeexOkHttpClient instance;

    private static OkHttpClient client;

    private WeexOkHttpClient(){
        client = DIHttpModule.getLoggingClient();
    }

    public static WeexOkHttpClient getInstance(){
        if (instance == null){
            synchronized (WeexOkHttpClient.class){
                if (instance == null){
                    instance = new WeexOkHttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient(){
        return client;
    }

}
