/*
 * Builds one Gson lazily and shares it; fields carrying GsonExclude are left out both when writing
 * JSON and when reading it. getGson and getInstance return the same object.
 */
package com.zalvotec.sdk.core.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Description: 全局共用的 Gson。带 {@link GsonExclude} 注解的字段不参与序列化与反序列化。
 */
public class WBGson {

    /**
     * volatile, so the double-checked creation publishes a fully built Gson to all threads.
     */
    private static volatile Gson gson;

    private WBGson() {
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (WBGson.class) {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .setExclusionStrategies(new ExclusionStrategy() {
                                @Override
                                public boolean shouldSkipField(FieldAttributes f) {
                                    // When parsing, a skipped field keeps whatever value the
                                    // object already had, such as its Java default.
                                    return f.getAnnotation(GsonExclude.class) != null;
                                }

                                @Override
                                public boolean shouldSkipClass(Class<?> clazz) {
                                    return false;
                                }
                            })
                            .create();
                }
            }
        }
        return gson;
    }

    public static Gson getInstance() {
        return getGson();
    }
}
