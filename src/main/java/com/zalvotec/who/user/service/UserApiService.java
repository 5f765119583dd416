/*
 * Declares a Retrofit interface in which each method maps to one POST endpoint under /v3 and
 * returns an RxJava Observable of HttpResult. Most results wrap a raw Gson JsonElement, and the
 * NFT address list wraps NftInfoBean. Methods without parameters send no body, while
 * @FormUrlEncoded methods send each @Field argument as a named form field. Callers get an
 * implementation from UserApiServiceProvider, and no request is made until the returned Observable
 * is subscribed.
 */
package com.zalvotec.who.user.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.who.user.bean.NftInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * * 用户相关接口
 */
public interface UserApiService {

    // 用户相关 无参请求

    /**
     * v3获取用户的隐私设置
     */
    @POST("/v3/userPrivacySettings")
    Observable<HttpResult<JsonElement>> getPrivacySettings();

    /**
     * 获取用户 shine 开关状态
     */
    @POST("/v3/billboard/shineRank/getUserShineSwitch")
    Observable<HttpResult<JsonElement>> getUserShineSwitch();

    /**
     * 获取用户的可见性
     */
    @POST("/v3/lbs/getLbsPrivacy")
    Observable<HttpResult<JsonElement>> getLbsPrivacy();


    // 用户相关 formurlencoded提交

    /**
     * v3用户在个人资料页点击的上报
     *
     * @Api v3/user/itemClick
     */
    @FormUrlEncoded
    @POST("/v3/user/itemClick")
    Observable<HttpResult<JsonElement>> itemClick(@Field("id") String id);

    /**
     * v3用户更新隐私设置接口
     */
    @FormUrlEncoded
    @POST("/v3/userPrivacySettings/update")
    Observable<HttpResult<JsonElement>> updatePrivacySetting(@Field("type") String type,@Field("status") String status);

    /**
     * All six arguments are sent as form fields, including uid, which the caller supplies instead
     * of this request reading it from a session.
     */
    @FormUrlEncoded
    @POST("/v3/report/suggestion")
    Observable<HttpResult<JsonElement>> reportSuggestion(@Field("platform") String platform,
                                                         @Field("suggestion") String suggestion,
                                                         @Field("osVersion") String osVersion,
                                                         @Field("uid") String uid,
                                                         @Field("appVersion") String appVersion,
                                                         @Field("extra") String extra);

    /**
     * The state is sent as an int form field; PrivacySettingViewModel sends 1 for on and 0 for
     * off.
     */
    @FormUrlEncoded
    @POST("/v3/billboard/shineRank/updateUserShineSwitch")
    Observable<HttpResult<JsonElement>> updateUserShineSwitch(@Field("state") int state);

    /**
     * The state is sent as an int; PrivacySettingViewModel.setLbsPrivacy passes its argument
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("/v3/lbs/updateLbsPrivacy")
    Observable<HttpResult<JsonElement>> updateLbsPrivacy(@Field("state") int state);


    // 用户nft图片相关

    /**
     * 获取用户的NFT住址
     */
    @FormUrlEncoded
    @POST("/v3/userext/nft/getUserAddress")
    Observable<HttpResult<NftInfoBean>> getUserNftAddress(@Field("uid") String uid , @Field("pageNum") int pageNum , @Field("pageSize") int pageSize);

    /**
     * 用户NFT地址操作
     */
    @FormUrlEncoded
    @POST("/v3/userext/nft/operateAddress")
    Observable<HttpResult<JsonElement>> operateNftAddress(@Field("action") int action,
                                                          @Field("addrId") Integer addrId,
                                                          @Field("address") String address);

    //add image info
    @FormUrlEncoded
    @POST("/v3/userext/imageInfo/add")
    Observable<HttpResult<JsonElement>> addImageInfo(@Field("urlLarge") String urlLarge,
                                                     @Field("spds") String spds);

}
