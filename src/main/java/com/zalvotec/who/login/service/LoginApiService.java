/*
 * Declares the Retrofit endpoints used by the login module. Each method maps to one POST path and
 * returns an RxJava 1 Observable that performs the call when subscribed. Form-encoded methods send
 * their @Field arguments as form body fields, and a @FieldMap parameter adds each of its entries
 * as an extra field next to the named ones. Most calls wrap the reply in HttpResult with a Gson
 * payload, while several return a plain String that the caller must decode itself. Callers get an
 * implementation through LoginApiServiceProvider.
 */
package com.zalvotec.who.login.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.who.login.bean.ScreenPage;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginApiService {
    //获取验证码
    @POST("/v3/account/sendVerifyCodeBySms")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> sendVerifyCodeBySms(@Field("mobile") String phoneNumber,
                                                            @Field("code_type") String code_type,
                                                            @Field("type") String location,
                                                            @Field("appEnvironment") String appEnvironment);

    /**
     * Sends the phone number together with the SMS code the user entered; the reply payload stays
     * a raw JsonElement for the caller to read.
     */
    @POST("/v3/account/checkPhoneNumber")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> checkPhoneNumber(@Field("phoneNumber") String phone,
                                                         @Field("smsCode") String smsCode);

    //绑定手机号
    @POST("/v3/account/bindPhoneNumber")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> bindPhoneNumber(@Field("phoneNumber") String phone,
                                                        @Field("smsCode") String smsCode,
                                                        @Field("type") String type,
                                                        @Field("spds") String spds,
                                                        @Field("countryCode") String regionCode);

    //完善用户信息
    @POST("/v3/user/basic/completeInfo")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> completeUserInfo(@Field("uid") String uid,
                                                         @Field("username") String username,
                                                         @Field("gender") String gender,
                                                         @Field("location") String location,
                                                         @Field("iconImgLarge") String iconImgLarge,
                                                         @Field("iconImg") String iconImg,
                                                         @Field("birthday") String birthday);

    /**
     * Neither this call nor the next is form-encoded, so they post no body fields; the payload
     * comes back as a JsonObject.
     */
    @POST("/api/v2/accountInfo")
    Observable<HttpResult<JsonObject>> getAccountInfo();

    /**
     * Returns the basic remote configuration that GlobRegionUtils.fetchRemoteConfig parses into
     * RemoteConfigBasic and stores.
     */
    @POST("/api/v2/remoteConfigBasic")
    Observable<HttpResult<JsonObject>> getRemoteConfigBasic();

    /**
     * Returns the response body as a String instead of an HttpResult, so the caller decodes it
     * itself; wx2Login, register and checkUpdate work the same way.
     */
    @POST("/v3/account/wx1login")
    @FormUrlEncoded
    Observable<String> wx1Login(@Field("code") String code,
                                @Field("appId") String appId,
                                @Field("bundleName") String bundleName,
                                @Field("spds") String spds);

    /**
     * Takes the same named fields as wx1Login and adds every entry of params as an extra form
     * field.
     */
    @POST("/v3/account/wx2login")
    @FormUrlEncoded
    Observable<String> wx2Login(@Field("code") String code,
                                @Field("appId") String appId,
                                @Field("bundleName") String bundleName,
                                @Field("spds") String spds,
                                @FieldMap Map<String, String> params);

    /**
     * Every value, including the isRegister flag, is passed as a String, so the caller formats
     * flags and types before calling.
     */
    @POST("/v3/account/register")
    @FormUrlEncoded
    Observable<String> register(@Field("account") String account,
                                @Field("password") String password,
                                @Field("isRegister") String isRegister,
                                @Field("type") String type,
                                @Field("platform") String platform,
                                @Field("bundleName") String bundleName,
                                @Field("spds") String spds);

    /**
     * Posts the platform, version and bundle id; the raw String reply is left to the caller to
     * interpret.
     */
    @POST("/v3/home/checkUpdate")
    @FormUrlEncoded
    Observable<String> checkUpdate(@Field("platform") String platform,
                                   @Field("version") String version,
                                   @Field("bundleId") String bundleId);

    /**
     * Takes the same phone, code, type and spds fields as bindPhoneNumber but no country code.
     */
    @POST("/v3/account/changeVerifyCode")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> changeVerifyCode(@Field("phoneNumber") String phone,
                                                         @Field("smsCode") String smsCode,
                                                         @Field("type") String type,
                                                         @Field("spds") String spds);

    /**
     * Lives under /api/v2 like the account info and config calls, unlike the /v3 paths; ticket and
     * bundleName are fixed fields and params supplies any others.
     */
    @POST("/api/v2/account/wx2loginBind")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> bindWxLogin(@Field("ticket") String ticket,
                                                    @Field("bundleName") String bundleName,
                                                    @FieldMap Map<String, String> params);

    /**
     * Posts the user id with the value under the exact field name appsflyer_id.
     */
    @POST("/v3/activate/activateStat")
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> activateStat(@Field("uid") String uid,
                                                     @Field("appsflyer_id") String appsflyer_id);

    /**
     * Screen width and height go out as strings, and the reply is deserialized into ScreenPage
     * rather than left as raw JSON.
     */
    @POST("/v3/guide/screenPage")
    @FormUrlEncoded
    Observable<HttpResult<ScreenPage>> getScreenPage(@Field("screenWidth") String screenWidth,
                                                     @Field("screenHeight") String screenHeight);
}
