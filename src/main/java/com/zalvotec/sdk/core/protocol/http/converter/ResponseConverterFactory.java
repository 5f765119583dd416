/*
 * A Retrofit converter factory that picks the response converter from the endpoint's POST path.
 * Request bodies go to the parent factory's default, which declines, so Retrofit moves on to the
 * next registered factory.
 */
package com.zalvotec.sdk.core.protocol.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.POST;

public class ResponseConverterFactory extends Converter.Factory {

    public static final String apiMarker = "api";
    public static final String apiV2Path = "/api/v2";
    public static final String v3Path = "/v3/";

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return createConverter(annotations, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private static Converter<ResponseBody, ?> createConverter(Annotation[] annotations, Type type) {
        //接口请求api
        String path = "";
        // Only a POST annotation supplies the path. For GET or any other method the path stays
        // empty and the V2 converter is chosen.
        for (Annotation annotation : annotations) {
            if (annotation instanceof POST) {
                POST method = (POST) annotation;
                path = method.value();
                break;
            }
        }

        // The V2 and v3 paths are tested before the bare api marker because they also contain it.
        // For example, /api/v2/user matches the first test, /api/login only the second, and
        // /misc/ping matches neither and falls to V2.
        if (path.contains(apiV2Path) || path.contains(v3Path)) {
            return new V2ResponseConverter(type);
        } else if (path.contains(apiMarker)) {
            return new ResponseConverter(type);
        } else {
            return new V2ResponseConverter(type);
        }
    }
}
