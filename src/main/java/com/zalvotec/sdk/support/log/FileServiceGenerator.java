package com.zalvotec.sdk.support.log;

import com.zalvotec.sdk.core.protocol.config.Config;

import retrofit2.Retrofit;

public class FileServiceGenerator {

    /**
     * @param serviceClass 想要实例化的 Service 的接口的 class
     * @param <T> 想要实例化的 Service 的接口
     * @return 实例化的 Service 对象
     */
    public static <T> T createService(Class<T> serviceClass) {
        // A new Retrofit instance is built on every call, with an https base URL from the Config
        // HTTP domain.
        T service = new Retrofit.Builder()
                                    .baseUrl("https://" + Config.getHttpDomain())
                                    .build()
                                    .create(serviceClass);
        return service;
    }

}
