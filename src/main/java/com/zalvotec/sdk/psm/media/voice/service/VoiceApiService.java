/*
 * Declares three form-encoded POST calls to the voice backend, each returning an RxJava Observable
 * of an HttpResult. Two calls return raw JSON for voice tokens and one returns a parsed
 * VoiceDynamicKey. Under Retrofit, a path with a leading slash resolves from the host root, while
 * the genGVoiceToken path resolves relative to the base URL's path.
 */
package com.zalvotec.sdk.psm.media.voice.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.media.voice.bean.VoiceDynamicKey;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface VoiceApiService {
    /**
     * 获取语音Token
     */
    @FormUrlEncoded
    @POST("/v3/voice/getVoiceToken")
    Observable<HttpResult<JsonElement>> getVoiceToken(@Field("channelName") String channelName);

    /**
     * 获取GVoice Token
     */
    @FormUrlEncoded
    @POST("api/v2/voice/genGVoiceToken")
    Observable<HttpResult<JsonElement>> genGVoiceToken(@Field("uid") String uid, @Field("roomName") String roomName);

    /**
     * 获取动态Key
     */
    @FormUrlEncoded
    @POST("/api/voice/getDynamicKey")
    Observable<HttpResult<VoiceDynamicKey>> getDynamicKey(@Field("channelName") String channelName);

}
