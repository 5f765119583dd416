/*
 * Chooses a response converter for each Retrofit method from the path in its @POST annotation,
 * treating a method without @POST as having an empty path. Request body conversion is delegated to
 * the base Factory.
 */
package com.zalvotec.sdk.http.manager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.POST;

class ResponseConverterFactory extends Converter.Factory {

    public final static String v3Path = "/v3/";
    public final static String apiV2Path = "/api/v2";
    public final static String apiKeyword = "api";

    private static Converter<ResponseBody, ?> resolveConverter(Annotation[] annotations, Type type) {
        String apiPath = "";
        for (Annotation annotation : annotations) {
            if (!(annotation instanceof POST)) {
                continue;
            }
            apiPath = ((POST) annotation).value();
            break;
        }
        return createConverter(apiPath,type);
    }

    /**
     * The "/api/v2" and "/v3/" checks must come before the plain "api" check, because both of
     * those paths also contain "api". "/api/v2/user" and "/v3/list" get V2ResponseConverter, and
     * "/api/login" gets ResponseConverter. An empty or unrelated path falls back to
     * V2ResponseConverter.
     */
    public static Converter<ResponseBody, ?> createConverter(String apiPath,Type type){
        if (apiPath.contains(apiV2Path) || apiPath.contains(v3Path)) {
            return new V2ResponseConverter<>(type,apiPath);
        } else if(apiPath.contains(apiKeyword)){
            return new ResponseConverter<>(type);
        } else {
            return new V2ResponseConverter<>(type,apiPath);
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return resolveConverter(annotations, type);
    }
}
