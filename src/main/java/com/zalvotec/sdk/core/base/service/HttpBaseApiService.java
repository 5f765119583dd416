/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface, with one POST path per method.
 * Methods marked FormUrlEncoded send their arguments as a URL-encoded form body keyed by the
 * annotation names, which sometimes differ from the Java parameter names. The unannotated methods
 * take no arguments and post an empty body. Every method returns an RxJava Observable, so no
 * request goes out until something subscribes, and each new subscription sends the request again.
 * Most responses are typed as HttpResult of a bean or of raw Gson JSON, while three come back as a
 * plain String. HttpBaseApiServiceProvider hands out the instance.
 */
package com.zalvotec.sdk.core.base.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.model.LogReporterConfig;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddicitionResult;
import com.zalvotec.sdk.psm.game.bean.FollowerInRoomBean;
import com.zalvotec.sdk.psm.game.bean.NearbyPlayingBean;
import com.zalvotec.sdk.psm.game.bean.RecommendUserBean;
import com.zalvotec.sdk.psm.report.bean.GameShareConfig;
import com.zalvotec.sdk.psm.report.bean.ReportOptionList;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.sdk.support.pay.module.ShortCutPay;
import com.zalvotec.sdk.support.share.bean.ShareConfigModel;
import com.zalvotec.sdk.support.share.bean.SharePlatformList;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpBaseApiService {

    /**
     * Takes no form fields, so the POST carries an empty body; its result type ShareConfigModel is
     * shared with getMiniGameShareConfig, getShareFeedList and getPaintConfig.
     */
    @POST("/api/v2/share/getInviteConf")
    Observable<HttpResult<ShareConfigModel>> getInviteConfig();

    /**
     * Retrofit leaves a null String passed to a single Field parameter out of the form rather than
     * sending it as empty text; the same holds for every Field argument below.
     */
    @FormUrlEncoded
    @POST("/v3/share/getGameSharePlatformList")
    Observable<HttpResult<SharePlatformList>> getGameSharePlatformList(@Field("gameType") String gameType);

    /**
     * The two ints go as their decimal text, so pageSize 20 becomes pageSize=20, while longitude
     * and latitude are sent exactly as the caller formatted them, with no rounding done here.
     */
    @FormUrlEncoded
    @POST("/v3/recommend/nearby/playing")
    Observable<HttpResult<NearbyPlayingBean>> getNearbyPlaying(@Field("pageSize") int pageSize, @Field("searchParam") String searchParam,
                                                               @Field("searchTag") int searchTag, @Field("longitude") String longitude,
                                                               @Field("latitude") String latitude);

    /**
     * The result stays a raw Gson JsonElement, so callers read its fields themselves and nothing
     * here checks their shape.
     */
    @FormUrlEncoded
    @POST("/v3/guide/testConfig")
    Observable<HttpResult<JsonElement>> getGuideTestConfig(@Field("uid") String uid);

    /**
     * Form keys differ from the parameter names here: tagInfoList goes as tagList, atInfo as
     * atInfos and buttonType as button_type, while isPublic is sent as a number.
     */
    @FormUrlEncoded
    @POST("/v3/feed/publishStatus")
    Observable<HttpResult<JsonElement>> publishFeedStatus(@Field("status") String status,
                                                          @Field("isPublic") int isPublic,
                                                          @Field("tagList") String tagInfoList,
                                                          @Field("button_type") String buttonType,
                                                          @Field("atInfos") String atInfo,
                                                          @Field("longitude") String longitude,
                                                          @Field("latitude") String latitude,
                                                          @Field("sceneType") String sceneType,
                                                          @Field("sceneParam") String sceneParam,
                                                          @Field("extraInfo") String extraInfo);

    /**
     * The screen size goes under the snake_case keys screen_width and screen_height, whereas
     * getShopExtraInfo sends it as screenWidth and screenHeight.
     */
    @FormUrlEncoded
    @POST("/v3/guide/remoteConfig")
    Observable<HttpResult<JsonElement>> getGuideRemoteConfig(@Field("uid") String uid,
                                                             @Field("screen_width") int screenWidth,
                                                             @Field("screen_height") int screenHeight);

    @FormUrlEncoded
    @POST("/api/v2/realname/checkStatus")
    Observable<HttpResult<StatusModel>> checkRealnameStatus(@Field("appLocation") String appLocation);

    /**
     * Each map entry becomes one form field, and an empty map posts an empty form. A null key or
     * null value makes Retrofit fail the request with an IllegalArgumentException instead of
     * skipping the entry, and the same rule holds for the other FieldMap methods.
     */
    @FormUrlEncoded
    @POST("/v3/share/shareSidCallback")
    Observable<HttpResult<JsonElement>> reportShareSidCallback(@FieldMap Map<String, String> params);


    /**
     * Images travel as one String field rather than a repeated key, so any list has to be joined
     * into that single value before the call.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/report/submit")
    Observable<HttpResult<JsonElement>> submitLiveRoomReport(@Field("roomId") String roomId,
                                                             @Field("roomUid") String roomUid,
                                                             @Field("desc") String desc,
                                                             @Field("images") String images,
                                                             @Field("option") String option);


    @FormUrlEncoded
    @POST("/wbpay/order/close")
    Observable<HttpResult<JsonElement>> closeOrder(@Field("uid") String uid,
                                                   @Field("orderId") String orderId,
                                                   @Field("reason") String reason);


    /**
     * productCode is typed int and so goes as its decimal text, while product identifiers
     * elsewhere, such as productId in createOrder, are Strings.
     */
    @FormUrlEncoded
    @POST("/v3/shop/shortcutPayBuyWebProduct")
    Observable<HttpResult<JsonElement>> buyWebProductByShortcutPay(@Field("productCode") int productCode, @Field("contextId") String contextId);

    /**
     * imageList is a single String field, and the Java parameter button_type keeps the same name
     * as its form key.
     */
    @FormUrlEncoded
    @POST("/v3/album/addImageInfo")
    Observable<HttpResult<JsonElement>> addAlbumImageInfo(@Field("imageList") String imageList,
                                                          @Field("button_type") String button_type);


    @FormUrlEncoded
    @POST("/v3/recommend/follower/isInRoom")
    Observable<HttpResult<FollowerInRoomBean>> checkFollowerInRoom(@Field("roomId") String roomId,
                                                                   @Field("gameType") String gameType,
                                                                   @Field("followerUid") String followerUid,
                                                                   @Field("roomEntrance") String roomEntrance);


    /**
     * Like reportShareSidCallback, the whole form comes from the caller's map, so the caller alone
     * decides which keys reach the game check.
     */
    @FormUrlEncoded
    @POST("/v3/game/gameCheck")
    Observable<HttpResult<AntiAddicitionResult>> checkGameAntiAddiction(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/v2/share/getMiniGameShareConf")
    Observable<HttpResult<ShareConfigModel>> getMiniGameShareConfig(@Field("gameIndex") String gameIndex);


    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of replacing that path. Both forms reach the same address only when
     * the base URL has no path beyond its host root.
     */
    @FormUrlEncoded
    @POST("v3/share/getShareFeedList")
    Observable<HttpResult<ShareConfigModel>> getShareFeedList(@Field("feedId") String feedId);

    /**
     * option is sent as a number, and userPayInfo is a single String, so any purchase details have
     * to be packed into that one text value before the call.
     */
    @FormUrlEncoded
    @POST("/v3/pay/order/verify/google/play")
    Observable<HttpResult<JsonElement>> verifyGooglePlayOrder(@Field("option") int option,
                                                              @Field("userPayInfo") String userPayInfo);

    /**
     * Posts to the same path as reportShareResult but takes an open map, so callers choose the
     * keys; reportShareResult instead names five fixed fields.
     */
    @FormUrlEncoded
    @POST("/v3/share/shareCallBack")
    Observable<HttpResult<JsonElement>> sendShareCallback(@FieldMap Map<String, String> params);

    /**
     * diffCount is the only int. Here the game type goes under the key gameTypeId, but
     * sceneShortcutPay, which posts to a different path, uses gameType.
     */
    @FormUrlEncoded
    @POST("/v3/shop/diamondShortcutPay")
    Observable<HttpResult<ShortCutPay>> diamondShortcutPay(@Field("diffCount") int diffCount,
                                                           @Field("bundleId") String bundleId,
                                                           @Field("detail") String detail,
                                                           @Field("source") String source,
                                                           @Field("gameTypeId") String gameTypeId,
                                                           @Field("gameSubType") String gameSubType);

    /**
     * The body is handed back as a plain String with no HttpResult wrapper, unlike getUploadToken,
     * which wraps a JsonElement, so parsing is left to the caller.
     */
    @POST("/api/qiniuSdk/getUploadToken")
    Observable<String> getQiniuUploadToken();

    /**
     * Posts twelve fields to the same path as createProductOrder, which sends only productId,
     * orderSource, paySys and payType; batchBuy is the one int and goes as its decimal text.
     */
    @FormUrlEncoded
    @POST("/wbpay/order/create")
    Observable<HttpResult<Order>> createOrder(@Field("productId") String productId,
                                              @Field("genVipTitle") String genVipTitle,
                                              @Field("genFeed") String genFeed,
                                              @Field("allowComment") String allowComment,
                                              @Field("feedContent") String feedContent,
                                              @Field("buyProductId") String buyProductId,
                                              @Field("isConvert") String isConvert,
                                              @Field("orderSource") String orderSource,
                                              @Field("paySys") String paySys,
                                              @Field("payType") String payType,
                                              @Field("batchBuy") int batchBuy,
                                              @Field("loveUid") String loveUid);

    /**
     * Sends the same three keys as reportUserAbuse, but to /api/report rather than
     * /v3/report/report.
     */
    @FormUrlEncoded
    @POST("/api/report")
    Observable<HttpResult<JsonElement>> reportAbuse(@Field("uid") String uid,
                                       @Field("abuseUserId") String abuseUserId,
                                       @Field("content") String content);

    /**
     * The uid goes under the key uidStr, not uid, together with a platform string.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/userInfo")
    Observable<HttpResult<UserInfo>> getUserInfo(@Field("uidStr") String uidStr,
                                                 @Field("platform") String platform);

    /**
     * The version is sent twice, as the version String and as the int versionCode, and the reply
     * comes back as a plain String rather than an HttpResult.
     */
    @FormUrlEncoded
    @POST("/v3/home/checkOnline")
    Observable<String> checkOnline(@Field("version") String version,
                                   @Field("versionCode") int versionCode,
                                   @Field("bundleId") String bundleId);

    /**
     * Coordinates are passed through as Strings, the same way getNearbyPlaying sends them.
     */
    @FormUrlEncoded
    @POST("/v3/recommend/getRecommendUser")
    Observable<HttpResult<RecommendUserBean>> getRecommendUsers(@Field("uid") String uid,
                                                                @Field("longitude") String longitude,
                                                                @Field("latitude") String latitude);

    @POST("/wbpay/pay/list")
    Observable<HttpResult<PayList>> getPayList();

    /**
     * The data is typed as a Gson JsonObject rather than the JsonElement that the other untyped
     * calls use, so a JSON object is expected there.
     */
    @POST("/api/v2/accountInfo")
    Observable<HttpResult<JsonObject>> getAccountInfo();


    /**
     * tagIds is a single String, so several tag ids travel in one field value.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/follow")
    Observable<HttpResult<JsonObject>> followFeedTags(@Field("tagIds") String tagIds,
                                                      @Field("source") String source,
                                                      @Field("content") String content);


    /**
     * Uses the same create-order path as createOrder; the eight fields it does not name, such as
     * batchBuy and loveUid, are simply absent from this form.
     */
    @FormUrlEncoded
    @POST("/wbpay/order/create")
    Observable<HttpResult<Order>> createProductOrder(@Field("productId") String productId,
                                                     @Field("orderSource") String orderSource,
                                                     @Field("paySys") String paySys,
                                                     @Field("payType") String payType);


    /**
     * The images parameter is posted under the key imageUrl, and reportFeed uses the same keys
     * plus feedId.
     */
    @FormUrlEncoded
    @POST("/api/v2/report/reportUser")
    Observable<HttpResult<JsonElement>> reportUser(@Field("byUid") String byUid,
                                                   @Field("locationCode") String locationCode,
                                                   @Field("optionCode") String optionCode,
                                                   @Field("imageUrl") String images,
                                                   @Field("reason") String reason);

    /**
     * The game type goes under gameType here, and diffCount is the only numeric field, sent as its
     * decimal text.
     */
    @FormUrlEncoded
    @POST("/v3/shop/sceneShortcutPay")
    Observable<HttpResult<QuickPayBean>> sceneShortcutPay(@Field("source") String source,
                                                          @Field("scene") String scene,
                                                          @Field("detail") String detail,
                                                          @Field("gameType") String gameType,
                                                          @Field("gameSubType") String gameSubType,
                                                          @Field("diffCount") int diffCount,
                                                          @Field("bundleId") String bundleId);

    /**
     * Five fixed keys on the share callback path; because null Field values are dropped, the
     * server may receive fewer than five fields.
     */
    @FormUrlEncoded
    @POST("/v3/share/shareCallBack")
    Observable<HttpResult<JsonElement>> reportShareResult(@Field("contentType") String contentType,
                                                          @Field("shareUrl") String shareUrl,
                                                          @Field("shareTo") String shareTo,
                                                          @Field("shareId") String shareId,
                                                          @Field("uid") String uid);

    /**
     * Wraps the token response in HttpResult with raw JsonElement data, unlike the other
     * upload-token call, which returns the bare body as a String.
     */
    @POST("/v3/upload/getUploadToken")
    Observable<HttpResult<JsonElement>> getUploadToken();

    /**
     * The shop-home form is built entirely from the caller's map, with the same null-entry rule as
     * the other FieldMap calls.
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/getShopHome")
    Observable<HttpResult<ShopHomeModel>> getShopHome(@FieldMap Map<String, String> params);

    /**
     * The shop's extra entries (the exchange shop entry); null data when there is none.
     */
    @FormUrlEncoded
    @POST("/v3/shop/getShopExtraInfo")
    Observable<HttpResult<JsonElement>> getShopExtraInfo(@Field("uid") String uid,
                                                         @Field("screenWidth") int screenWidth,
                                                         @Field("screenHeight") int screenHeight);

    @POST("/api/v2/notify/mqttReady")
    Observable<HttpResult<JsonElement>> notifyMqttReady();


    @POST("/v3/clientlog/config")
    Observable<HttpResult<LogReporterConfig>> getClientLogConfig();

    @FormUrlEncoded
    @POST("/api/v2/report/getReportOptionList")
    Observable<HttpResult<ReportOptionList>> getReportOptionList(@Field("optionType") String optionType);

    /**
     * Uses the same keys as reportUser plus feedId, and images is again posted as imageUrl.
     */
    @FormUrlEncoded
    @POST("/api/v2/report/reportFeed")
    Observable<HttpResult<JsonElement>> reportFeed(@Field("byUid") String byUid,
                                                   @Field("feedId") String feedId,
                                                   @Field("locationCode") String locationCode,
                                                   @Field("optionCode") String optionCode,
                                                   @Field("imageUrl") String images,
                                                   @Field("reason") String reason);


    @FormUrlEncoded
    @POST("/api/v2/share/getPaintConf")
    Observable<HttpResult<ShareConfigModel>> getPaintConfig(@Field("paintId") String paintId);

    /**
     * Only the order id is sent, whereas verifyGooglePlayOrder posts an option code and a pay-info
     * string to a /v3 path.
     */
    @FormUrlEncoded
    @POST("/wbpay/order/verify/android")
    Observable<HttpResult<JsonElement>> verifyAndroidOrder(@Field("orderId") String orderId);

    /**
     * Posts to the /api/v2 publish path with the key buttontype, written without the underscore
     * that publishFeedStatus uses for the same Java argument name.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishStatus")
    Observable<HttpResult<JsonElement>> publishTopicStatus(@Field("status") String status,
                                                           @Field("topicId") String topicId,
                                                           @Field("spds") String spds,
                                                           @Field("buttontype") String buttonType);

    @FormUrlEncoded
    @POST("/v3/report/report")
    Observable<HttpResult<JsonElement>> reportUserAbuse(@Field("uid") String uid,
                                                        @Field("abuseUserId") String abuseUserId,
                                                        @Field("content") String content);

    /**
     * Sends the same four fields as createProductOrder, but to the subscription order path.
     */
    @FormUrlEncoded
    @POST("/wbpay/subscribe/order/create")
    Observable<HttpResult<Order>> createSubscribeOrder(@Field("productId") String productId,
                                                       @Field("orderSource") String orderSource,
                                                       @Field("paySys") String paySys,
                                                       @Field("payType") String payType);

    /**
     * The registration form is built entirely from the caller's map, and the reply is a plain
     * String with no HttpResult wrapper.
     */
    @FormUrlEncoded
    @POST("/v3/account/register")
    Observable<String> registerAccount(@FieldMap Map<String, String> regParam);

    /**
     * consumptionState is the only int, while signature and signedData are passed through as the
     * caller supplies them, with no checking here.
     */
    @FormUrlEncoded
    @POST("/v3/pay/order/consume/google/play")
    Observable<HttpResult<JsonElement>> consumeGooglePlayOrder(@Field("orderId") String orderId,
                                                               @Field("signature") String signature,
                                                               @Field("signedData") String signedData,
                                                               @Field("consumptionState") int consumptionState);

    @FormUrlEncoded
    @POST("/api/v2/dice/diceNum")
    Observable<HttpResult<JsonElement>> getDiceNum(@Field("uid") String uid,
                                                   @Field("toUid") String toUid,
                                                   @Field("scene") String scene);

    /**
     * Built from the caller's map like getShopHome, but its result type is GameShareConfig rather
     * than the ShareConfigModel used by the other share-config calls.
     */
    @FormUrlEncoded
    @POST("/v3/share/getGameShareConf")
    Observable<HttpResult<GameShareConfig>> getGameShareConfig(@FieldMap Map<String, String> params);
}
