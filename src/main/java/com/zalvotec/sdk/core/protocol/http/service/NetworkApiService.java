/*
 * Declares the Retrofit endpoints for the online check, log uploads, profile cards, price info,
 * logout and log token. Each method is a POST returning an RxJava Observable, and those with
 * arguments send them as form fields.
 */
package com.zalvotec.sdk.core.protocol.http.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLoggerConfig;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.widget.HonorWallContainerView;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface NetworkApiService {

    /**
     * The reply is taken as a raw String; Sisyphean Base64-decodes, decrypts and parses it itself.
     */
    @FormUrlEncoded
    @POST("/api/checkOnline")
    Observable<String> checkOnline(@Field("version") String version,
                                   @Field("versionCode") int versionCode,
                                   @Field("bundleId") String bundleId);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, whereas
     * the slash-prefixed paths resolve from the host root; it also uses the raw HttpResult type.
     */
    @FormUrlEncoded
    @POST("api/v2/log/mqttLog")
    Observable<HttpResult> uploadMqttLog(@Field("content") String content);

    @FormUrlEncoded
    @POST("/v3/liveroom/getProfileCards")
    Observable<HttpResult<HonorWallContainerView.HonorBean>> getProfileCards(@Field("roomId") String roomId,
                                                                             @Field("targetUid") String targetUid);

    @FormUrlEncoded
    @POST("/v3/user/basic/priceInfo")
    Observable<HttpResult<PriceInfo>> getPriceInfo(@Field("uidStr") String uidStr);

    @FormUrlEncoded
    @POST("/v3/log/uploadWeexInfo")
    Observable<HttpResult<JsonElement>> uploadWeexInfo(@Field("errCode") String errCode,
                                                       @Field("errMsg") String errMsg,
                                                       @Field("module") String module);

    @POST("/v3/account/logout")
    Observable<HttpResult<JsonElement>> logout();

    @POST("/v3/userlog/getToken")
    Observable<HttpResult<WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig.StsTokenResolver.StsLogTokenBean>> getLogToken();
}
