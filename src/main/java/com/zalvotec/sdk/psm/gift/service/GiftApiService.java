/*
 * Declares the gift HTTP endpoints as a Retrofit interface. Every method is a form-encoded POST
 * whose body comes from its @Field or @FieldMap parameters, and every call returns an rx
 * Observable wrapping an HttpResult of the matching bean. Callers get an instance through
 * GiftApiServiceProvider, which builds it from the shared HTTP client. The endpoints cover the
 * gift panel and per-tag gift lists, sending gifts in a room or at the end of a combo, gift
 * messages and their display config, contribution and received-gift records, and basic user info.
 */
package com.zalvotec.sdk.psm.gift.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.gift.bean.BasicUserInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftAdditionalList;
import com.zalvotec.sdk.psm.gift.bean.GiftConfig;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailBean;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailRecords;
import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftMsgBean;
import com.zalvotec.sdk.psm.gift.bean.GiftPanel;
import com.zalvotec.sdk.psm.gift.bean.GiftSendBean;
import com.zalvotec.sdk.psm.gift.bean.MonthContributes;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GiftApiService {

    /**
     * 获取用户礼物列表
     */
    @FormUrlEncoded
    @POST("/v3/gift/getUserGiftList")
    Observable<HttpResult<GiftDetailBean>> getUserGiftList(@Field("recvUid") String recvUid, @Field("limit") int limit);

    /**
     * 设置礼物留言
     * syncPubBroadCast: 是否同步发送公屏留言
     */
    @FormUrlEncoded
    @POST("/v3/gift/saveGiftUserMsgPlus")
    Observable<HttpResult<JsonElement>> saveGiftUserMsgPlus(@Field("giftId") String giftId, @Field("msgPlus") String msgPlus, @Field("syncPubBroadCast") int sendAll);

    /**
     * 获取礼物留言
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGiftUserMsgPlus")
    Observable<HttpResult<GiftMsgBean>> getGiftUserMsgPlus(@Field("giftId") String giftId);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/api/v2/user/getBasicUserInfo")
    Observable<HttpResult<BasicUserInfoBean>> getBasicUserInfo(@Field("uid") String uid, @Field("uidStr") String sUid);

    /**
     * 双击结束发送礼物
     */
    @FormUrlEncoded
    @POST("/v3/gift/sendGiftDoubleHitEnd")
    Observable<HttpResult<GiftSendBean>> sendGiftDoubleHitEnd(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取礼物列表
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGiftTags")
    Observable<HttpResult<GiftPanel>> getGiftTags(@Field("gameType") int gameType, @Field("roomId") String sRoomId);

    /**
     * 根据tagId获取礼物
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGiftInfoByTagId")
    Observable<HttpResult<GiftInfoBean>> getGiftInfoByTagId(@Field("uid") String uid,
                                                            @Field("roomUid") String roomUid,
                                                            @Field("toUid") String toUid,
                                                            @Field("gameType") int gameType,
                                                            @Field("gameSubType") int gameSubType,
                                                            @Field("roomId") String sRoomId,
                                                            @Field("id") int id);

    /**
     * 获取贡献
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGiftContributes")
    Observable<HttpResult<MonthContributes>> getGiftContributes(@Field("recvUid") String uid);

    /**
     * 获取附加展示列表
     */
    @FormUrlEncoded
    @POST("/v3/gift/getAdditionalShowList")
    Observable<HttpResult<GiftAdditionalList>> getAdditionalShowList(@Field("uid") String uid, @Field("toUid") String toUid, @Field("roomId") String roomId);

    /**
     * 获取礼物留言展示配置
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGiftMsgShowConfig")
    Observable<HttpResult<GiftConfig>> getGiftMsgShowConfig(@Field("gameType") int gameType);

    /**
     * 发送房间内送礼礼物
     */
    @FormUrlEncoded
    @POST("/v3/gift/sendGiftInRoom")
    Observable<HttpResult<GiftSendBean>> sendGiftInRoom(
            @FieldMap Map<String, String> map
    );


    /**
     * 获取指定用户的收到的礼物记录
     *
     * @param uid    用户id
     * @param limit  分页大小
     * @param lastId 最后一条记录id
     */
    @FormUrlEncoded
    @POST("/v3/gift/getRecvGiftRecords")
    Observable<HttpResult<GiftDetailRecords>> getRecvGiftRecords(@Field("uid") String uid, @Field("limit") int limit, @Field("lastId") int lastId);

}
