/*
 * Declares the form-encoded POST endpoints that the SDK calls through Retrofit, covering push
 * settings, captcha and Geetest checks, invites, sharing, device binding, location, red packets
 * and purchases. Each method returns an RxJava Observable. Most wrap the parsed body in
 * HttpResult, with either a bean or raw Gson JsonElement/JsonObject. The captcha-Geetest,
 * notifyGeetest and buyProduct calls return the body as a plain String. Implementations are
 * obtained through PsmApiServiceProvider.
 */
package com.zalvotec.sdk.psm.common.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.bean.CaptchaBeen;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.bean.LocalPushDataBean;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.game.bean.RecommendUserBean;
import com.zalvotec.sdk.psm.hybrid.bean.ShareModelRootV3;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.bean.ValidateShareCodeBean;
import com.zalvotec.sdk.support.share.bean.ValideteQRCodeBean;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PsmApiService {

    /**
     * 系统推送开关
     *
     * @param isOpen 是否开启
     */
    @FormUrlEncoded
    @POST("/v3/push/systemOnOff")
    Observable<HttpResult<Object>> setSystemPushEnabled(@Field("uid") String uid, @Field("isOpen") String isOpen);

    /**
     * 删除对战记录
     */
    @FormUrlEncoded
    @POST("/v3/recommend/deleteUserTwoFightDetailLog")
    Observable<HttpResult<JsonElement>> deleteTwoFightDetailLog(@Field("fightUid") String fightUid);

    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/verifyCaptcha")
    Observable<HttpResult<JsonElement>> verifyCaptcha(@Field("uid") String uid, @Field("captcha") String captcha);

    /**
     * 通知极验验证结果
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/notify")
    Observable<String> notifyGeetest(@Field("code") String code, @Field("message") String message);

    /**
     * Requests a captcha for uid, parsed into CaptchaBeen; verifyCaptcha sends the same uid with
     * the entered captcha text back for checking.
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/getCaptcha")
    Observable<HttpResult<CaptchaBeen>> getCaptcha(@Field("uid") String uid);

    /**
     * 使用极验后端验证，极验验证的返回值
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/verifyCaptcha")
    Observable<String> verifyGeetestCaptcha(@Field("geetest_challenge") String challenge, @Field("geetest_validate") String validate, @Field("geetest_seccode") String seccode, @Field("uid") String uid, @Field("clientType") String clientType);

    /**
     * 邀请好友
     */
    @FormUrlEncoded
    @POST("/v3/share/inviteUser/notifyUser")
    Observable<HttpResult<InviteFriendBean>> notifyInviteUser(@Field("toUid") String toUid, @Field("roomId") String roomId, @Field("gameType") String gameType, @Field("userName") String userName, @Field("sourceType") int sourceType, @Field("ext") String name);

    /**
     * Group variant of notifyInviteUser. It passes uid explicitly and a groupId instead of toUid,
     * userName, sourceType and ext, and the response is parsed into the same InviteFriendBean.
     */
    @FormUrlEncoded
    @POST("/api/v2/inviteUser/notifyGroup")
    Observable<HttpResult<InviteFriendBean>> notifyInviteGroup(@Field("uid") String uid, @Field("roomId") String roomId, @Field("gameType") String gameType, @Field("groupId") String groupId);

    /**
     * 获取用户的积分、金币数
     */
    @POST("/v3/user/basic/getScoreAndMoney")
    Observable<HttpResult<JsonElement>> getScoreAndMoney();

    /**
     * 获取PriceInfo
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/priceInfo")
    Observable<HttpResult<PriceInfo>> getPriceInfo(@Field("uidStr") String uidStr);

    /**
     * 验证分享口令
     */
    @FormUrlEncoded
    @POST("/v3/share/validateShareCode")
    Observable<HttpResult<ValidateShareCodeBean>> validateShareCode(@Field("uid") String uid, @Field("shareCode") String shareCode);

    /**
     * 获取关系语音设置
     */
    @FormUrlEncoded
    @POST("/v3/relationVoice/getConfig")
    Observable<HttpResult<RelationVoiceConfig>> getRelationVoiceConfig(@Field("from") String from, @Field("to") String to, @Field("role") int role);

    /**
     * 获取推荐用户
     */
    @FormUrlEncoded
    @POST("/v3/recommend/getRecommendUser")
    Observable<HttpResult<RecommendUserBean>> getRecommendUser(@Field("uid") String uid, @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 上传设备app
     */
    @FormUrlEncoded
    @POST("/v3/device/apps")
    Observable<HttpResult<JsonElement>> uploadDeviceApps(@Field("deviceId") String deviceId, @Field("apps") String deviceApps, @Field("ip") String ip);

    /**
     * 发布图片动态
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishImage")
    Observable<HttpResult<JsonElement>> publishImageFeed(@Field("url") String url, @Field("urlLarge") String urlLarge, @Field("message") String message, @Field("topicId") String topicId, @Field("isForward") String isForward, @Field("spds") String spds, @Field("shareSource") int shareSource, @Field("shareValue") int shareValue, @Field("buttontype") String buttontype);

    /**
     * 绑定设备通知
     */
    @FormUrlEncoded
    @POST("/v3/device/bind")
    Observable<HttpResult<JsonElement>> bindDevice(@Field("deviceId") String deviceId, @Field("oaid") String oaid,
                                                   @Field("imei") String imei, @Field("pseudoUnique") String pseudoUnique,
                                                   @Field("androidId") String androidId,
                                                   @Field("shumeiId") String shumeiId, @Field("osVersion") String osVersion);

    /**
     * 更新deviceId的参数
     */
    @FormUrlEncoded
    @POST("/v3/device/bind/update")
    Observable<HttpResult<JsonElement>> updateDeviceBind(@Field("deviceId") String deviceId, @Field("oaid") String oaid,
                                                         @Field("imei") String imei, @Field("pseudoUnique") String pseudoUnique,
                                                         @Field("androidId") String androidId,
                                                         @Field("shumeiId") String shumeiId, @Field("osVersion") String osVersion);


    /**
     * 发送分享奖励
     */
    @FormUrlEncoded
    @POST("/api/v2/share/sendShareAward")
    Observable<HttpResult<Object>> sendShareAward(@Field("uid") String uid, @Field("shareUid") String shareUid, @Field("shareId") String shareId);

    /**
     * 抢红包
     *
     * @param gameType      游戏大类型
     * @param gameSubType   游戏子类型
     */
    @FormUrlEncoded
    @POST("/v3/redPacket/userRob")
    Observable<HttpResult<JsonElement>> robRedPacket(@Field("redPacketCode") String redPacketCode, @Field("roomId") String roomId, @Field("gameType") String gameType, @Field("gameSubType") String gameSubType);

    /**
     * 校验二维码
     */
    @FormUrlEncoded
    @POST("/v3/qrcode/validateQrCode")
    Observable<HttpResult<ValideteQRCodeBean>> validateQrCode(@Field("qrCode") String qrCode, @Field("type") int type);

    /**
     * 按页面名获取页面信息
     *
     * @param pageName 页面
     */
    @FormUrlEncoded
    @POST("/v3/game/getPageName")
    Observable<HttpResult<JsonObject>> getPageName(@Field("pageName") String pageName);

    /**
     * 位置记录
     */
    @FormUrlEncoded
    @POST("/v3/lbs/recordLbs")
    Observable<HttpResult<JsonElement>> recordLbs(@Field("longitude") String longitude, @Field("latitude") String latitude, @Field("type") String type );

    /**
     * 根据设备标识获取deviceId
     */
    @FormUrlEncoded
    @POST("/v3/device/getDeviceId")
    Observable<HttpResult<JsonElement>> getDeviceId(@Field("oaid") String oaid, @Field("imei") String imei,@Field("pseudoUnique") String pseudoUnique,@Field("androidId") String androidId,@Field("shumeiId") String shumeiId);

    /**
     * Posts exTicket together with the srcType and dstType codes and a domain, and parses the
     * reply into a UserInfo.
     */
    @FormUrlEncoded
    @POST("/v3/home/exchangeTicket")
    Observable<HttpResult<UserInfo>> exchangeTicket(@Field("exTicket") String exTicket, @Field("srcType") int srcType, @Field("dstType") int dstType, @Field("domain") String domain);


    /**
     * 购买商品下单接口
     */
    @FormUrlEncoded
    @POST("/api/v2/gamehfive/buy/product")
    Observable<String> buyProduct(@FieldMap HashMap<String, String> params);

    /**
     * 获取本地消息推送列表
     */
    @FormUrlEncoded
    @POST("/v3/push/local/list")
    Observable<HttpResult<LocalPushDataBean>> getLocalPushList(@Field("type") int type);

    /**
     * 开始极验验证
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/startCaptcha")
    Observable<String> startGeetestCaptcha(@Field("uid") String uid, @Field("clientType") String clientType);

    /**
     * 通过sid获取分享信息
     */
    @FormUrlEncoded
    @POST("/v3/share/getShareInfoBySid")
    Observable<HttpResult<ShareModelRootV3>> getShareInfoBySid(@Field("uid") String uid, @Field("sid") String sid);
}
