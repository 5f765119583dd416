/*
 * Parses JSON from a string or a stream into a given class with one shared Gson instance, turning
 * any parse error into null.
 */
package com.zalvotec.sdk.offline.utils;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Description: 离线包索引与配置的 json 读取；解析失败时返回 null。
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(InputStream in, Class<T> clazz) {
        return fromStream(in, clazz);
    }

    /**
     * Closes the stream in every case, on success or failure, so callers must not reuse it. A null
     * stream returns null.
     */
    public static <T> T fromStream(InputStream in, Class<T> clazz) {
        if (in == null) {
            return null;
        }
        try {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            return null;
        } finally {
            OfflineFileUtil.closeQuietly(in);
        }
    }
}
