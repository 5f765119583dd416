/*
 * Retrofit interface for two form-encoded POST calls. One registers a push token for a user id and
 * platform code, the other reports a push id to a callback path. Each returns an Rx Observable of
 * HttpResult wrapping a raw JsonElement.
 */
package com.zalvotec.sdk.support.push.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PushApiService {

    @FormUrlEncoded
    @POST("/v3/push/setToken")
    Observable<HttpResult<JsonElement>> setToken(@Field("uid") String userId, @Field("platformCode") int platform, @Field("token") String token);

    @FormUrlEncoded
    @POST("/v3/push/callback/umeng")
    Observable<HttpResult<JsonElement>> umengCallback(@Field("pushId") String pushId);

}
