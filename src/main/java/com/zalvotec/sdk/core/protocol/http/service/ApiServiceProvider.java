/*
 * Hands out one shared ApiServiceProvider and the service objects obtained from WBHttp's
 * getLazyService. getInstance builds the instance under its lock and fetches the DB and network
 * services once. Each getter fetches its service again if the static field is still null. The push
 * service is fetched only on the first call to its getter.
 */
package com.zalvotec.sdk.core.protocol.http.service;

import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.support.push.service.PushApiService;

public class ApiServiceProvider {

    private static ApiServiceProvider instance;
    private static DBApiService dbApiService;
    private static NetworkApiService networkApiService;
    private static PushApiService pushApiService;

    private ApiServiceProvider() {
    }

    public synchronized static ApiServiceProvider getInstance() {
        if (instance == null) {
            instance = new ApiServiceProvider();
            dbApiService = WBHttp.getInstance().getLazyService(DBApiService.class);
            networkApiService = WBHttp.getInstance().getLazyService(NetworkApiService.class);
        }
        return instance;
    }

    public DBApiService getDbApiService() {
        // A null here means the fetch in getInstance yielded null; the getter then retries on
        // every call until a non-null service is stored.
        if (dbApiService == null){
            dbApiService = WBHttp.getInstance().getLazyService(DBApiService.class);
        }
        return dbApiService;
    }

    public NetworkApiService getNetworkApiService() {
        if (networkApiService == null){
            networkApiService = WBHttp.getInstance().getLazyService(NetworkApiService.class);
        }
        return networkApiService;
    }

    public PushApiService getPushApiService(){
        if (pushApiService == null){
            pushApiService = WBHttp.getInstance().getLazyService(PushApiService.class);
        }
        return pushApiService;
    }

}
