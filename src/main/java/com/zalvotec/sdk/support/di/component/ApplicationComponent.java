/*
 * Interface that other components depend on for the app-wide Gson and Retrofit; gson() and
 * getGson() are two names for the same Gson accessor.
 */
package com.zalvotec.sdk.support.di.component;

import com.google.gson.Gson;

import retrofit2.Retrofit;

/**
 * Description: 应用级的依赖组件，作为 Room/RegisterLogin/Splash 等组件的 dependencies，
 * 对外提供全局对象。实例由 {@link DaggerApplicationComponent} 构建，通过 {@link Instance#get()} 取得。
 */
public interface ApplicationComponent {

    Gson gson();

    Gson getGson();

    Retrofit retrofit();

    final class Instance {
        /**
         * volatile plus the second null check under the lock make sure only one component is built
         * and other threads see it fully constructed.
         */
        private static volatile ApplicationComponent sInstance;

        private Instance() {
        }

        public static ApplicationComponent get() {
            if (sInstance == null) {
                synchronized (Instance.class) {
                    if (sInstance == null) {
                        sInstance = DaggerApplicationComponent.builder().build();
                    }
                }
            }
            return sInstance;
        }
    }
}
