/*
 * Retrofit declarations for the message panel's server calls. Each method POSTs form-encoded
 * fields and returns an RxJava Observable wrapping the server's HttpResult. Only the relation
 * voice config is mapped to a typed bean. The other three results stay raw Gson JsonElement trees
 * for the caller to read.
 */
package com.zalvotec.sdk.psm.msgpanel.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface IMApiService {

    @FormUrlEncoded
    @POST("/v3/relationVoice/getConfig")
    Observable<HttpResult<RelationVoiceConfig>> getRelationVoiceConfig(@Field("from") String from, @Field("to") String to);

    @FormUrlEncoded
    @POST("/api/v2/punish/genRandPunishGroup")
    Observable<HttpResult<JsonElement>> genRandPunishGroup(@Field("fromUid") String fromUid, @Field("toGroupId") String toGroupId);

    @FormUrlEncoded
    @POST("/v3/guide/messagePanel/action")
    Observable<HttpResult<JsonElement>> messagePanelAction(@Field("actionName") String actionName, @Field("toUid") String toUid,
            @Field("toGroupId") String toGroupId);

    @FormUrlEncoded
    @POST("/api/v2/punish/genRandPunish")
    Observable<HttpResult<JsonElement>> genRandPunish(@Field("fromUid") String fromUid, @Field("toUid") String toUid);

}
