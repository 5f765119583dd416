/*
 * Declares the app's backend endpoints for Retrofit, which generates the implementation from the
 * annotations on each method. Every method is one HTTP POST, and its arguments become form fields
 * under the names given in @Field, whatever the Java parameter is called. Most replies are bound
 * to HttpResult of a bean, JsonElement or JsonObject. Replies typed as plain String are left for
 * the caller to parse. The methods share no state, and the interface itself imposes no call order.
 * Each Observable sends its request when subscribed, and it sends again on every further
 * subscription.
 */
package com.zalvotec.protocol.network.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.bean.AddCustomInfoResult;
import com.zalvotec.bean.AudioProfileBean;
import com.zalvotec.bean.BuyProductResult;
import com.zalvotec.bean.CaicaiBannerBean;
import com.zalvotec.bean.CatPosInfo;
import com.zalvotec.bean.CollectBonusBean;
import com.zalvotec.bean.EraseCountBean;
import com.zalvotec.bean.EraseVisitorBean;
import com.zalvotec.bean.GameCenterList;
import com.zalvotec.bean.GameTaskRewardBean;
import com.zalvotec.bean.HomeTogetPlayer;
import com.zalvotec.bean.HonorData;
import com.zalvotec.bean.LoginRewardBean;
import com.zalvotec.bean.MetaBean;
import com.zalvotec.bean.MissionActivityInfo;
import com.zalvotec.bean.MissionData;
import com.zalvotec.bean.NoviceRewardBean;
import com.zalvotec.bean.OffenGames;
import com.zalvotec.bean.OfflinePkgInfo;
import com.zalvotec.bean.OpenShopModel;
import com.zalvotec.bean.PaintPath;
import com.zalvotec.bean.PersonSetting;
import com.zalvotec.bean.PetInfo;
import com.zalvotec.bean.PopRateBean;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.bean.PropInfo;
import com.zalvotec.bean.ReceiveNoviceRewardBean;
import com.zalvotec.bean.RelationRankInfo;
import com.zalvotec.bean.RewardBean;
import com.zalvotec.bean.Room;
import com.zalvotec.bean.SecondHomePageMission;
import com.zalvotec.bean.SecondHomePagerBean;
import com.zalvotec.bean.SecondHomeRecommentUser;
import com.zalvotec.bean.SendRoseInfo;
import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.bean.ShineRankConfig;
import com.zalvotec.bean.ShopFrame;
import com.zalvotec.bean.SignData;
import com.zalvotec.bean.SignResult;
import com.zalvotec.bean.SlaveBean;
import com.zalvotec.bean.SortPeopleInfoList;
import com.zalvotec.bean.TabInfo;
import com.zalvotec.bean.ThosePlayBean;
import com.zalvotec.bean.WebUserCurrency;
import com.zalvotec.model.AlbumRootBean;
import com.zalvotec.model.FriendRoomInfo;
import com.zalvotec.model.FunnyGuyBean;
import com.zalvotec.model.GameFriendModel;
import com.zalvotec.model.HomeHeaderAdBean;
import com.zalvotec.model.HomeHeaderBaan;
import com.zalvotec.model.PayProduct;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.model.UserInfoRootV3;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.bean.CaptchaBeen;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.bean.LocalPushDataBean;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.common.bean.RedDotState;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddicitionResult;
import com.zalvotec.sdk.psm.game.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.hybrid.bean.ShareModelRootV3;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.pay.module.CoinProductList;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.who.feed.bean.SpecialConfigModel;
import com.zalvotec.who.feed.bean.TopicData;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.login.bean.ScreenPage;
import com.zalvotec.who.voiceroom.bean.ChoseMusicBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * An instance gets its base URL, converters and call adapter from the Retrofit object that builds
 * it. A path here beginning with "/" replaces the base URL's path, while a path without it is
 * appended to that path. With the RxJava 1 adapter, a non-2xx status reaches the subscriber as an
 * error rather than as an item.
 */
public interface ApiService {
    /**
     * isOpen goes out exactly as the caller formats it. The payload is typed Object, so Gson binds
     * it to generic maps, lists or primitives instead of a bean.
     */
    @FormUrlEncoded
    @POST("/v3/push/systemOnOff")
    Observable<HttpResult<Object>> setSystemPushEnabled(@Field("uid") String uid, @Field("isOpen") String isOpen);

    @POST("/v3/user/getMyselfPage2")
    Observable<HttpResult<ProfileGetMySelfPage>> getMyselfPageV2();

    /**
     * The reply stays an untyped JsonElement, so the caller has to read the flag it needs by key
     * and handle its absence.
     */
    @FormUrlEncoded
    @POST("/v3/slave/shouldNotice")
    Observable<HttpResult<JsonElement>> checkSlaveShouldNotice(@Field("uid") String uid);

    /**
     * Uses the same three fields as setSlaveNicknameLegacy, but this /api/v2 path has its reply
     * wrapped in HttpResult rather than returned as raw text.
     */
    @FormUrlEncoded
    @POST("/api/v2/slave/setNickname")
    Observable<HttpResult<JsonElement>> setSlaveNickname(@Field("uid") String uid, @Field("slaveUid") String slaveUid, @Field("nickname") String nickname);

    /**
     * Shares the TopicData reply type with getTopicRecommend, so one parsing path serves both the
     * full topic list and the recommended subset.
     */
    @POST("/api/v2/feed/getAllOnlineTopics")
    Observable<HttpResult<TopicData>> getAllOnlineTopics();

    /**
     * The ticket travels as a form field in the body, not as a header. The reply is raw text,
     * unlike the v2 getFriendsCurrentRoom, which binds FriendRoomInfo.
     */
    @FormUrlEncoded
    @POST("/api/getFriendsCurrentRoom")
    Observable<String> getFriendsCurrentRoomByTicket(@Field("ticket") String ticket, @Field("uid") String uid);

    /**
     * Binding to JsonObject rather than JsonElement makes Gson reject a payload that is not a JSON
     * object, such as an array, and that failure reaches the subscriber as an error.
     */
    @POST("/api/v2/vipRoom/vipRoomTypeList")
    Observable<HttpResult<JsonObject>> getVipRoomTypeList();

    /**
     * Shares its path with changeUserInfoWithSpend, which also sends spendType. Doubles are
     * written as decimal text, so a longitude of 116.4 becomes the field value "116.4".
     */
    @FormUrlEncoded
    @POST("/api/v2/user/changeInfo")
    Observable<HttpResult<JsonElement>> changeUserInfoWithLocation(@Field("key") String key,
                                                                   @Field("value") String value,
                                                                   @Field("longitude") double longitude,
                                                                   @Field("latitude") double latitude);
    /**
     * 根据位置获取小游戏列表
     */
    @FormUrlEncoded
    @POST("/v3/gamecenter/getMiniGameList")
    Observable<HttpResult<BattleGameBean>> getMiniGameListByPosition(@Field("position") int position);

    /**
     * 邀请用户
     * @param uid
     * @param toUids
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/chat/sceneGroup/invateRoomUser")
    Observable<HttpResult<JsonElement>> inviteUsersToRoom(@Field("gameType") String gameType,
                                                           @Field("uid") String uid,
                                                            @Field("toUids") String toUids,
                                                            @Field("roomId") String roomId,
                                                            @Field("subType") String subType);

    /**
     * The reply is bound to OpenShopModel, so the caller reads the open state from that bean
     * rather than from a raw flag.
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/isOpenShop")
    Observable<HttpResult<OpenShopModel>> isShopOpen(@Field("uid") String uid);

    /**
     * Only uid is sent; the banner list comes back already bound to CaicaiBannerBean.
     */
    @FormUrlEncoded
    @POST("/v3/lottery/bannerList")
    Observable<HttpResult<CaicaiBannerBean>> getCaicaiBannerList(@Field("uid") String uid);

    /**
     * fightUid names the opponent whose entry is removed from the two-player fight log that
     * getUserTwoFightLog pages through.
     */
    @FormUrlEncoded
    @POST("/v3/recommend/deleteUserTwoFightDetailLog")
    Observable<HttpResult<JsonElement>> deleteTwoFightDetailLog(@Field("fightUid") String fightUid);

    /**
     * frienduids is one string, so the caller has to join the friend uids itself in whatever form
     * the server expects.
     */
    @FormUrlEncoded
    @POST("/api/v2/friend/getFriendsCurrentRoom")
    Observable<HttpResult<FriendRoomInfo>> getFriendsCurrentRoom(@Field("uid") String uid, @Field("frienduids") String frienduids);

    /**
     * Follows the same shape as getBillboardHistory and getShineRankHistory: an int minId in, an
     * untyped JsonElement out.
     */
    @FormUrlEncoded
    @POST("/v3/billboard/weeklyHistory")
    Observable<HttpResult<JsonElement>> getWeeklyBillboardHistory(@Field("minId") int minId);

    /**
     * ext is passed through untouched. If it is null, Retrofit leaves the field out of the form
     * entirely rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/getMiniGameInfo")
    Observable<HttpResult<BattleGameBean>> getMiniGameInfo(@Field("gameType") String gameType, @Field("ext") String ext);

    /**
     * 校验验证码
     * @param uid
     * @param captcha
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/verifyCaptcha")
    Observable<HttpResult<JsonElement>> verifyCaptcha(@Field("uid") String uid, @Field("captcha") String captcha);

    /**
     * Longitude and latitude are Strings here, unlike the double versions elsewhere, so the caller
     * controls their precision. A null coordinate is dropped from the form, while ints such as
     * offset are always sent, with 0 sent as "0".
     */
    @FormUrlEncoded
    @POST("/v3/home/recomendGames")
    Observable<HttpResult<FunnyGuyBean>> getRecommendGames(@Field("uid") String uid,
                                                           @Field("pageType") int pageType,
                                                           @Field("offset") int offset,
                                                           @Field("page") int page,
                                                           @Field("dataId") String dataId,
                                                           @Field("longitude") String longitude,
                                                           @Field("latitude") String latitude);

    /**
     * With no leading "/", this path is resolved under the base URL's path. For a base path of
     * /gw/ it becomes /gw/api/paynew/getProductList, whereas "/api/..." would drop the /gw/
     * segment.
     */
    @FormUrlEncoded
    @POST("api/paynew/getProductList")
    Observable<HttpResult<PayProduct>> getPayProductList(@Field("bundleId") String bundleId);

    /**
     * The room's info, wrapped in HttpResult as getVipRoomInfo's (the callers read it through
     * V2ApiResultCallBack).
     */
    @FormUrlEncoded
    @POST("/api/getRoomInfo")
    Observable<HttpResult<Room.RoomInfo>> getRoomInfo(@Field("roomId") String roomId);

    /**
     * Screen sizes go out as ints under snake_case keys. getScreenPage sends the same kind of data
     * as Strings under camelCase keys.
     */
    @FormUrlEncoded
    @POST("/v3/guide/remoteConfig")
    Observable<HttpResult<JsonElement>> getRemoteConfig(@Field("uid") String uid, @Field("screen_width") int screen_width, @Field("screen_height") int screen_height);

    /**
     * The reply type is the nested HonorData.PrizeData, the same bean family that getHonorList
     * returns.
     */
    @FormUrlEncoded
    @POST("/v3/mission/acceptPrize")
    Observable<HttpResult<HonorData.PrizeData>> acceptMissionPrize(@Field("uid") String uid, @Field("missionId") int missionId);

    /**
     * Every map entry becomes a form field, sent in the map's iteration order. Retrofit throws
     * while building the request if any key or value is null.
     */
    @FormUrlEncoded
    @POST("/v3/share/getShareUrlNew")
    Observable<HttpResult<ShareEntity>> getShareUrl(@FieldMap Map<String, String> map);

    /**
     * Returns the same ProfileGetMySelfPage bean as getMyselfPageV2, from the older path, with an
     * empty POST body.
     */
    @POST("/v3/user/getMyselfPage")
    Observable<HttpResult<ProfileGetMySelfPage>> getMyselfPage();

    /**
     * The v2 counterpart of addFriend. Its payload is a JsonElement, whereas addFriend uses a raw
     * HttpResult.
     */
    @FormUrlEncoded
    @POST("/api/v2/addFriend")
    Observable<HttpResult<JsonElement>> sendFriendRequest(@Field("toUid") String toUid);

    /**
     * date is sent as a String, so its format is entirely the caller's. type is an int and is
     * therefore always present in the form.
     */
    @FormUrlEncoded
    @POST("/api/v2/mission/signIn")
    Observable<HttpResult<SignResult>> signInMission(@Field("uid") String uid, @Field("constellation") String constellation,
                                                     @Field("type") int type, @Field("date") String date);

    /**
     * 群聊中拒绝邀请
     * @param uid
     * @param groupId
     * @param inviteUid
     * @param roomId
     * @param gameType
     * @param subType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/chat/sceneGroup/refuseInvite")
    Observable<HttpResult<JsonElement>> refuseGroupInvite(@Field("uid") String uid,
                                                     @Field("groupId") String groupId,
                                                      @Field("inviteUid") String inviteUid,
                                                      @Field("roomId") String roomId,
                                                      @Field("gameType") String gameType,
                                                      @Field("subType") String subType);

    /**
     * Shares /v3/feed/getAlbum with getAlbumPage but sends no minPhotoId or limit fields.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getAlbum")
    Observable<HttpResult<AlbumRootBean>> getAlbumByDestUid(@Field("destUid") String destUid, @Field("uid") String uid);

    /**
     * Part of the geetest trio, together with startGeetestCaptcha and verifyGeetestCaptcha, all of
     * which return raw text rather than HttpResult.
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/notify")
    Observable<String> notifyGeetestResult(@Field("code") String code, @Field("message") String message);

    /**
     * No fields, so no form encoding and an empty POST body. The reply is bound to
     * MessagePanelBean.
     */
    @POST("/v3/guide/messagePanel")
    Observable<HttpResult<MessagePanelBean>> getMessagePanel();

    /**
     * source is sent as text; a null value drops the field. getDiamondProductList takes the same
     * uid and bundleId without a source.
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/getShopProductList")
    Observable<HttpResult<CoinProductList>> getCoinProductList(@Field("uid") String uid, @Field("bundleId") String bundleId, @Field("source") String source);


    /**
     * Takes the same four fields as getNearUserSimple and returns the same NearbyData; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("/v3/lbs/getNearUserHome")
    Observable<HttpResult<NearbyData>> getNearUserHome(@Field("longitude") double longitude, @Field("latitude") double latitude, @Field("count") int count, @Field("from") int from);

    /**
     * Sends both the uid and the friendUid. The reply carries no bean, just an untyped
     * JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/friend/removeFriend")
    Observable<HttpResult<JsonElement>> removeFriend(@Field("uid") String uid, @Field("friendUid") String friendUid);

    /**
     * viewedUids is a single string the caller assembles. The two offsets are separate ints, both
     * always sent. The reply binds to a bean nested three levels deep inside
     * NewVersionHomeGameBean.
     */
    @FormUrlEncoded
    @POST("/v3/home/viewMore")
    Observable<HttpResult<NewVersionHomeGameBean.GameListBean.HomeNearbyBean>> loadMoreHomeGames(@Field("longitude") String longitude,
                                                                                    @Field("latitude") String latitude,
                                                                                    @Field("viewedUids") String viewedUids,
                                                                                    @Field("sex") int sex,
                                                                                    @Field("count") int count,
                                                                                    @Field("offset1") int offset1,
                                                                                    @Field("offset2") int offset2);

    /**
     * ownerUid is a separate field from uid, so the caller can request a home that is not its own.
     */
    @FormUrlEncoded
    @POST("/v3/slave/home")
    Observable<HttpResult<SlaveBean>> getSlaveHome(@Field("uid") String uid, @Field("ownerUid") String ownerUid);

    /**
     * buttonId is an int and so is always present in the form, with 0 included.
     */
    @FormUrlEncoded
    @POST("/v3/userRate/userRateClick")
    Observable<HttpResult<JsonElement>> reportUserRateClick(@Field("buttonId") int buttonId);

    /**
     * Shares the /wbpay prefix with verifyWbPayOrder. reason is optional, since a null reason is
     * simply left out.
     */
    @FormUrlEncoded
    @POST("/wbpay/order/close")
    Observable<HttpResult<JsonElement>> closeWbPayOrder(@Field("uid") String uid,
                                                        @Field("orderId") String orderId,
                                                         @Field("reason") String reason);

    /**
     * Every field is a String, including isRenew and houseType. canBuyHouse and changeVipRoomId
     * send houseType as an int, but 3 and "3" produce the same form text.
     */
    @FormUrlEncoded
    @POST("/api/v2/buyHouse")
    Observable<HttpResult<JsonElement>> buyHouse(@Field("uid") String uid,
                                                 @Field("houseType") String houseType,
                                                 @Field("claim") String claim,
                                                 @Field("isRenew") String isRenew,
                                                 @Field("roomId") String roomId);

    /**
     * Same reply as getRoomInfo (a Room.RoomInfo in HttpResult), for VIP rooms.
     */
    @FormUrlEncoded
    @POST("/api/v2/vipRoom/getRoomInfo")
    Observable<HttpResult<Room.RoomInfo>> getVipRoomInfo(@Field("roomId") String roomId);

    /**
     * Sends snake_case page fields, page_num and page_size. getUserTwoFightLog maps its pageNum
     * and pageSize parameters to the same two wire names.
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/getTogetherLog")
    Observable<HttpResult<ThosePlayBean>> getTogetherLog(@Field("page_num") int page_num, @Field("page_size") int page_size, @Field("uid") String uid);

    /**
     * The reply binds to CaptchaBeen, the counterpart to verifyCaptcha, which posts back the uid
     * and the entered captcha.
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/getCaptcha")
    Observable<HttpResult<CaptchaBeen>> getCaptcha(@Field("uid") String uid);

    /**
     * 获取个人主页玩的最多的游戏
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/getUserOftenGame")
    Observable<HttpResult<OffenGames>> getUserOftenGames(@Field("uid") String uid);

    /**
     * Takes an ownerId, not a uid. acceptMissionPrize returns the nested PrizeData of this same
     * HonorData type.
     */
    @FormUrlEncoded
    @POST("/v3/mission/honorList")
    Observable<HttpResult<HonorData>> getHonorList(@Field("ownerId") String ownerId);

    /**
     * Removes a profile image by id under /v3/userext/imageInfo. deleteFeedImage posts the same
     * two fields to a feed path instead.
     */
    @FormUrlEncoded
    @POST("/v3/userext/imageInfo/delete")
    Observable<HttpResult<JsonElement>> deleteImageInfo(@Field("id") String id,
                                                       @Field("uid") String uid);

    /**
     * The three geetest values are forwarded under the field names the geetest flow uses. The
     * reply is raw text, which the caller must parse.
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/verifyCaptcha")
    Observable<String> verifyGeetestCaptcha(@Field("geetest_challenge") String geetest_challenge,
                                            @Field("geetest_validate") String geetest_validate,
                                            @Field("geetest_seccode") String geetest_seccode,
                                            @Field("uid") String uid,
                                            @Field("clientType") String clientType);

    /**
     * Only toUid is sent; the reply stays an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/userPrivacySettings/checkFollowRoom")
    Observable<HttpResult<JsonElement>> checkFollowRoom(@Field("toUid") String toUid);

    /**
     * money is a String, so the amount's format and rounding are left to the caller.
     */
    @FormUrlEncoded
    @POST("/api/v2/vipRoom/charge")
    Observable<HttpResult<JsonElement>> chargeVipRoom(@Field("roomId") String roomId,
                                                      @Field("uid") String uid,
                                                      @Field("money") String money);

    /**
     * Reads the settings that setPushSetting changes one type/status pair at a time.
     */
    @POST("/v3/push/pushsetting/get")
    Observable<HttpResult<JsonElement>> getPushSettings();

    /**
     * The parameter names differ from the wire names: myUid is sent as "from" and otherUid as
     * "to".
     */
    @FormUrlEncoded
    @POST("/v3/relationVoice/getConfig")
    Observable<HttpResult<RelationVoiceConfig>> getRelationVoiceConfig(@Field("from") String myUid, @Field("to") String otherUid);

    /**
     * Returns the raw list as a JsonElement. A choice from it is then posted through chooseMusic.
     */
    @POST("/v3/music/getMusicList")
    Observable<HttpResult<JsonElement>> getMusicList();

    /**
     * 首页一起玩列表
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/homePageTogetherLog")
    Observable<HttpResult<HomeTogetPlayer>> getHomePageTogetherLog(@Field("uid") String uid);

    /**
     * gameType is an int here but a String in claimGameTaskReward. Both produce the same form
     * text, for example "5".
     */
    @FormUrlEncoded
    @POST("/v3/mission/gameTask")
    Observable<HttpResult<NoviceRewardBean>> getGameTaskMissions(@Field("uid") String uid, @Field("gameType") int gameType);

    /**
     * sourceType is an int and always sent. Strings such as ext are omitted when null.
     */
    @FormUrlEncoded
    @POST("/v3/share/inviteUser/notifyUser")
    Observable<HttpResult<InviteFriendBean>> notifyInvitedUser(@Field("toUid") String toUid,
                                                               @Field("roomId") String roomId,
                                                               @Field("gameType") String gameType,
                                                                @Field("userName") String userName,
                                                               @Field("sourceType") int sourceType,
                                                               @Field("ext") String ext);

    /**
     * 上报客户端日志
     */
    @FormUrlEncoded
    @POST("/v3/home/clientLog")
    Observable<String> sendClientLog(@Field("info1") String info1,
                                    @Field("info2") String info2,
                                    @Field("info3") String info3,
                                    @Field("info4") String info4,
                                    @Field("info5")String info5,
                                    @Field("value1") String value1,
                                    @Field("value2") String value2,
                                    @Field("value3") String value3,
                                    @Field("value4")String value4,
                                    @Field("value5")String value5,
                                    @Field("name") String name,
                                    @Field("platform") String platform,
                                    @Field("ticket")String ticket,
                                    @Field("uid") String uid);

    /**
     * type is sent as a String together with both uids and the roomId. The reply is bound to
     * MetaBean.
     */
    @FormUrlEncoded
    @POST("/v3/room/followRoom")
    Observable<HttpResult<MetaBean>> followRoom(@Field("uid") String uid, @Field("toUid") String toUid,
                                               @Field("type") String type, @Field("roomId") String roomId);

    /**
     * receiveNoviceReward and getNovicePopWindowInfo both post only the uid, to two different
     * /v3/home paths.
     */
    @FormUrlEncoded
    @POST("/v3/home/receiveNoviceReward")
    Observable<HttpResult<ReceiveNoviceRewardBean>> receiveNoviceReward(@Field("uid") String uid);

    /**
     * Sends to a group rather than to a user and returns the same InviteFriendBean as
     * notifyInvitedUser.
     */
    @FormUrlEncoded
    @POST("/api/v2/inviteUser/notifyGroup")
    Observable<HttpResult<InviteFriendBean>> notifyGroupInvite(@Field("uid") String uid,
                                                          @Field("roomId") String roomId,
                                                          @Field("gameType") String gameType,
                                                          @Field("groupId") String groupId);


    /**
     * 获取钻石商品列表
     * @param uid
     * @param bundleId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/getDiamondProductList")
    Observable<HttpResult<ProductList>> getDiamondProductList(@Field("uid") String uid, @Field("bundleId") String bundleId);
    /**
     * 获取彩票列表
     */
    @FormUrlEncoded
    @POST("/api/lottery/getList2")
    Observable<String> getLotteryList(@Field("type") String type, @Field("caicai") int caicai);

    /**
     * Only the roomId is sent; the reply is an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/room/upgradeVipRoom")
    Observable<HttpResult<JsonElement>> upgradeVipRoom(@Field("roomId") String roomId);

    /**
     * No fields, so this is an empty-bodied POST with no form encoding.
     */
    @POST("/v3/user/basic/getScoreAndMoney")
    Observable<HttpResult<JsonElement>> getScoreAndMoney();

    /**
     * The payload is bound to String. Gson reads a JSON string, number or boolean into it, but an
     * object or array payload fails conversion.
     */
    @FormUrlEncoded
    @POST("/api/v2/vipRoom/changeGameType")
    Observable<HttpResult<String>> changeVipRoomGameType(@Field("gameType") String gameType, @Field("subType") String subType, @Field("roomId") String roomId);

    /**
     * limit is a String, so no numeric check happens on the client side.
     */
    @FormUrlEncoded
    @POST("/v3/emoji/getRcmdEmojis")
    Observable<HttpResult<JsonElement>> getRecommendEmojis(@Field("limit") String limit);

    /**
     * Returns a PaintPath for one paintId; publishPaintFeed posts a paintId to the feed.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getPaintById")
    Observable<HttpResult<PaintPath>> getPaintById(@Field("paintId") String paintId);

    /**
     * The reply is the nested BattleGameBean.GameList rather than a full BattleGameBean.
     */
    @FormUrlEncoded
    @POST("/v3/game/getMiniGameCollectionInfo")
    Observable<HttpResult<BattleGameBean.GameList>> getMiniGameCollectionInfo(@Field("collectionName") String collectionName);

    /**
     * 获取昨日闪亮榜单
     *
     * @return
     */
    @POST("/v3/billboard/shineRank/yesterday")
    Observable<HttpResult<SortPeopleInfoList>> getShineRankYesterday();

    /**
     * The parameter is called channel but goes out as "platform", the same mapping that
     * getLegacyHomePage uses.
     */
    @FormUrlEncoded
    @POST("/v3/home/homePage")
    Observable<HttpResult<NewVersionHomeGameBean>> getHomePage(@Field("platform") String channel,
                                                               @Field("gameCenter") int gameCenter,
                                                               @Field("longitude") String longitude,
                                                               @Field("latitude") String latitude,
                                                               @Field("sex") int sex,
                                                               @Field("strategy") String strategy);

    /**
     * Reports a click on a home activity (small ad) entry.
     */
    @FormUrlEncoded
    @POST("/v3/home/reportActivityClick")
    Observable<HttpResult<JsonElement>> reportActivityClick(@Field("uid") String uid,
                                                            @Field("activityId") String activityId);

    /**
     * The game type goes out as "gameTypeId", a String, and the reply binds to AudioProfileBean.
     */
    @FormUrlEncoded
    @POST("/v3/guide/getVoiceConfig")
    Observable<HttpResult<AudioProfileBean>> getVoiceConfig(@Field("gameTypeId") String gameTypeId);

    /**
     * Width and height are Strings under camelCase keys, unlike the int snake_case ones in
     * getRemoteConfig.
     */
    @FormUrlEncoded
    @POST("/v3/guide/screenPage")
    Observable<HttpResult<ScreenPage>> getScreenPage(@Field("screenWidth") String screenWidth, @Field("screenHeight") String screenHeight);

    /**
     * Sends only platform and gameCenter, and binds the reply to JsonObject, so a non-object
     * payload fails conversion.
     */
    @FormUrlEncoded
    @POST("/api/v2/homePage")
    Observable<HttpResult<JsonObject>> getLegacyHomePage(@Field("platform") String channel,
                                                                @Field("gameCenter") int gameCenter);

    /**
     * 解除账号绑定
     * @param uid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/account/cancelBind")
    Observable<HttpResult<JsonElement>> cancelAccountBind(@Field("uid") String uid, @Field("type") String type);

    /**
     * The field name "__t_" is sent exactly as written, next to bundleName, code and appId.
     */
    @FormUrlEncoded
    @POST("/api/v2/account/bindWx2")
    Observable<HttpResult<JsonElement>> bindWeChat(@Field("__t_") String __t_, @Field("bundleName") String bundleName,
                                              @Field("code") String code, @Field("appId") String appId);

    /**
     * 获取VIP等级描述
     * @param currentLevel
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/room/getVipLevelDesc")
    Observable<HttpResult<JsonElement>> getVipLevelDesc(@Field("currentLevel") String currentLevel);


    /**
     * getMissionList, getMissionHome and getClubChatTaskList all bind to MissionData, so one bean
     * type covers three endpoints.
     */
    @FormUrlEncoded
    @POST("/api/mission/list")
    Observable<HttpResult<MissionData>> getMissionList(@Field("uid") String uid);

    /**
     * 同步备注
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/friend/friendRemark/sync")
    Observable<HttpResult<JsonElement>> syncFriendRemarks(@Field("uid") String uid, @Field("friendRemarks") String friendRemarks);

    /**
     * tabFlag is a String that is posted as it is given.
     */
    @FormUrlEncoded
    @POST("/v3/home/tab/click")
    Observable<HttpResult<JsonElement>> reportHomeTabClick(@Field("tabFlag") String tabFlag);

    /**
     * missionId is an int, as it is in acceptMissionPrize.
     */
    @FormUrlEncoded
    @POST("/v3/mission/abandon")
    Observable<HttpResult<JsonElement>> abandonMission(@Field("uid") String uid, @Field("missionId") int missionId);

    /**
     * 周榜（本周实时榜）
     * @return
     */
    @POST("/v3/billboard/weeklyRealtime")
    Observable<HttpResult<SortPeopleInfoList>> getWeeklyRealtimeBillboard();

    /**
     * The parameters are renamed on the wire. For example, setPetPosition("u1", 120, 340) sends
     * uid=u1, positionx=120 and positiony=340, and the reply binds to CatPosInfo.
     */
    @FormUrlEncoded
    @POST("/v3/pet/setPosition")
    Observable<HttpResult<CatPosInfo>> setPetPosition(@Field("uid") String selfUid, @Field("positionx") int posX, @Field("positiony") int posY);

    /**
     * Same minId-in, JsonElement-out shape as the weekly and shine-rank history calls.
     */
    @FormUrlEncoded
    @POST("/v3/billboard/history")
    Observable<HttpResult<JsonElement>> getBillboardHistory(@Field("minId") int minId);

    /**
     * Sends only the gameType. getShareUrl, by contrast, takes an arbitrary field map.
     */
    @FormUrlEncoded
    @POST("/v3/share/getGameUI")
    Observable<HttpResult<JsonElement>> getShareGameUI(@Field("gameType") String gameType);

    /**
     * Posts the same three fields as setSlaveNickname to the /api path. The reply is raw text, not
     * HttpResult.
     */
    @FormUrlEncoded
    @POST("/api/slave/setNickname")
    Observable<String> setSlaveNicknameLegacy(@Field("uid") String uid, @Field("slaveUid") String slaveUid, @Field("nickname") String nickname);

    /**
     * Posts both uid and toUid; the reply binds to PetInfo.
     */
    @FormUrlEncoded
    @POST("/v3/pet/getPetDetail")
    Observable<HttpResult<PetInfo>> getPetDetail(@Field("uid") String uid, @Field("toUid") String toUid);

    /**
     * Edits an entry by id; key and value carry the new content. deleteCustomInfo sends its cid
     * parameter under the same "id" key.
     */
    @FormUrlEncoded
    @POST("/v3/userext/customInfo/modify")
    Observable<HttpResult<JsonElement>> modifyCustomInfo(@Field("uid") String uid, @Field("id") String id, @Field("key") String key, @Field("value") String value);

    /**
     * The unversioned /api/lottery calls (open, getInfo, getList2, dismiss) return raw text. The
     * /api/v2/lottery calls are wrapped in HttpResult.
     */
    @FormUrlEncoded
    @POST("/api/lottery/open")
    Observable<String> openLottery(@Field("lotteryId") String lotteryId, @Field("optionId") String optionId);

    /**
     * Takes no fields, unlike collectSlaveBonus, which names the uid, slaveUid and ownerUid.
     */
    @POST("/v3/slave/quickCollectBonus")
    Observable<HttpResult<JsonElement>> quickCollectBonus();

    /**
     * Returns the same TopicData type as getAllOnlineTopics.
     */
    @POST("/api/v2/feed/getTopicRecommend")
    Observable<HttpResult<TopicData>> getTopicRecommend();

    /**
     * The accessToken is sent in the form body together with type and spds.
     */
    @FormUrlEncoded
    @POST("/api/v2/account/bind3rd")
    Observable<HttpResult<JsonElement>> bindThirdParty(@Field("type") String type, @Field("accessToken") String accessToken, @Field("spds") String spds);

    /**
     * count is a String here, while changeRoseToMoney takes its count as an int.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/canSendRose")
    Observable<HttpResult<SendRoseInfo>> canSendRose(@Field("fromUid") String fromUid, @Field("count") String count);

    /**
     * A different path from getMissionList, but the reply binds to the same MissionData.
     */
    @FormUrlEncoded
    @POST("/v3/mission/home")
    Observable<HttpResult<MissionData>> getMissionHome(@Field("uid") String uid);

    /**
     * Reads the setting values that changePersonalSetting writes one key at a time.
     */
    @POST("/v3/personalSetting/getPersonSettingByUid")
    Observable<HttpResult<PersonSetting>> getPersonSetting();

    /**
     * The parameter cid is sent under the wire name "id".
     */
    @FormUrlEncoded
    @POST("/v3/userext/customInfo/delete")
    Observable<HttpResult<JsonElement>> deleteCustomInfo(@Field("uid") String uid, @Field("id") String cid);

    /**
     * No fields; the reply is an untyped JsonElement.
     */
    @POST("/v3/room/getRoomList")
    Observable<HttpResult<JsonElement>> getRoomList();

    /**
     * rewardId is an int. group and gameSubType are Strings and are dropped when null.
     */
    @FormUrlEncoded
    @POST("/v3/mission/gameTaskReward")
    Observable<HttpResult<GameTaskRewardBean>> claimGameTaskReward(@Field("uid") String uid, @Field("gameType") String gameType, @Field("rewardId") int rewardId,
                                                                   @Field("group") String group, @Field("gameSubType") String gameSubType);


    @FormUrlEncoded
    @POST("/v3/music/chooseMusic")
    Observable<HttpResult<ChoseMusicBean>> chooseMusic(@Field(value = "musicId") String musicId,
                                                        @Field(value = "musicUrl") String musicUrl,
                                                        @Field(value = "roomId") String roomId,
                                                        @Field(value = "gameTypeId") String gameTypeId,
                                                        @Field(value = "subTypeId") int subTypeId,
                                                        @Field(value = "channelId") String channelId,
                                                        @Field(value = "bizType") int bizType);

    /**
     * Retrofit passes the full generic type to the converter, so the payload is bound as a List of
     * RegionBean rather than as raw maps.
     */
    @POST("/v3/user/basic/country")
    Observable<HttpResult<List<RegionBean>>> getCountryList();


    /**
     * gameSubType and bizType are ints and are always sent. entry and the other Strings are
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("/v3/gift/sendRoseInGame")
    Observable<HttpResult<JsonElement>> sendRoseInGame(@Field("toUid") String toUid,
                                                       @Field("roseCount") String roseCount,
                                                       @Field("roomId") String roomId,
                                                       @Field("gameTypeId") String gameTypeId,
                                                       @Field("gameSubType") int gameSubType,
                                                       @Field("channelId") String channelId,
                                                       @Field("bizType") int bizType,
                                                       @Field("entry") String entry);

    /**
     * Posts the same gameCenterType and showAdv fields as getSecondGameCenterList, but to /v3 and
     * into GameCenterList.
     */
    @FormUrlEncoded
    @POST("/v3/game/getGameCenterList")
    Observable<HttpResult<GameCenterList>> getGameCenterList(@Field("gameCenterType") int gameCenterType, @Field("showAdv") int showAdv);

    /**
     * Together with addAppComment, this forms the /api/appComment pair, both returning raw text.
     */
    @FormUrlEncoded
    @POST("/api/appComment/finishAppComment")
    Observable<String> finishAppComment(@Field("uid") String uid);

    /**
     * awardMissionPoints returns the nested MissionActivityInfo.Info of this same type.
     */
    @FormUrlEncoded
    @POST("/v3/mission/activeInfo")
    Observable<HttpResult<MissionActivityInfo>> getMissionActivityInfo(@Field("uid") String uid);

    /**
     * Has no leading "/", so like getPayProductList it resolves under the base URL's path instead
     * of the host root.
     */
    @FormUrlEncoded
    @POST("api/v2/shop/getBatchBuyInfo")
    Observable<HttpResult<PropInfo>> getBatchBuyInfo(@Field("productId") int productId, @Field("diamondCount") int diamondCount, @Field("propCount") int propCount);

    /**
     * No fields and an empty body. getSevenDayInfo reads from the same /v3/userext/seven/day
     * prefix.
     */
    @POST("/v3/userext/seven/day/clock/on")
    Observable<HttpResult<JsonElement>> enableSevenDayClock();

    /**
     * 获取上周榜单
     *
     * @return
     */
    @POST("/v3/billboard/lastweek")
    Observable<HttpResult<SortPeopleInfoList>> getLastWeekBillboard();

    /**
     * 获取昨日闪亮榜单
     *
     * @return
     */
    @POST("/v3/billboard/shineRank/yesterday")
    Observable<HttpResult<SortPeopleInfoList>> getYesterdayShineRank();

    /**
     * uidStr is one string, so joining several uids is up to the caller.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/priceInfo")
    Observable<HttpResult<PriceInfo>> getPriceInfo(@Field("uidStr") String uidStr);

    /**
     * Sends both uid and uidStr; the reply binds to UserInfo.
     */
    @FormUrlEncoded
    @POST("/v3/user/userProfileOrder")
    Observable<HttpResult<UserInfo>> getUserProfileOrder(@Field("uid") String uid,@Field("uidStr") String uidStr);

    /**
     * 查询游戏房间的用户
     * @param uid
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/chat/sceneGroup/getRoomUsers")
    Observable<HttpResult<GameFriendModel>> getGameRoomUsers(@Field("uid") String uid,
                                                              @Field("roomId") String roomId,
                                                              @Field("gameType") String gameType);

    /**
     * Every field is a String, including money and isPublish, so the client enforces no numeric or
     * boolean form.
     */
    @FormUrlEncoded
    @POST("/api/v2/lottery/buy")
    Observable<HttpResult<JsonElement>> buyLotteryTicket(@Field("lotteryId") String lotteryId,
                                                         @Field("money") String money,
                                                         @Field("optionId")String optionId,
                                                         @Field("isPublish") String isPublish,
                                                         @Field("message") String message);

    /**
     * Sends uid, shareUid, shareId and an optional ext.
     */
    @FormUrlEncoded
    @POST("/api/v2/share/sendShareAward")
    Observable<HttpResult<JsonElement>> sendShareAward(@Field("uid") String uid,
                                                       @Field("shareUid") String shareUid,
                                                       @Field("shareId") String shareId,
                                                       @Field("ext") String ext);

    /**
     * Reports an opened deep-link invite; the reply's "opt" is the route to open.
     */
    @FormUrlEncoded
    @POST("/v3/share/inviteUser/deepLink")
    Observable<HttpResult<JsonElement>> reportDeepLinkInvite(@Field("fromId") String fromId,
                                                             @Field("shareUid") String shareUid,
                                                             @Field("shareId") String shareId,
                                                             @Field("type") String type);


    /**
     * The raw HttpResult leaves the payload unbound to any bean; sendFriendRequest is the typed v2
     * call.
     */
    @FormUrlEncoded
    @POST("/api/addFriend")
    Observable<HttpResult> addFriend(@Field("toUid") String toUid);

    /**
     * Same field-map rules as getShareUrl. The reply binds to V2GameConfig.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/wantJoin")
    Observable<HttpResult<V2GameConfig>> wantJoinGame(@FieldMap Map<String, String> map);

    /**
     * pageNum and pageSize are sent as page_num and page_size, the keys getTogetherLog also uses.
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/getUserTwoFightLog")
    Observable<HttpResult<BattleGameBean>> getUserTwoFightLog(@Field("page_num") int pageNum, @Field("page_size") int pageSize);

    /**
     * Same path as changeUserInfoWithLocation, with an added int spendType that is always sent.
     */
    @FormUrlEncoded
    @POST("/api/v2/user/changeInfo")
    Observable<HttpResult<JsonElement>> changeUserInfoWithSpend(@Field("key") String key,
                                                                @Field("value") String value,
                                                                @Field("spendType") int spendType,
                                                                @Field("longitude") double longitude,
                                                                @Field("latitude") double latitude);

    /**
     * 获取昨日最佳CP
     *
     * @return
     */
    @POST("/v3/billboard/relation/yesterday")
    Observable<HttpResult<RelationRankInfo>> getYesterdayRelationRank();

    /**
     * workDesc is free text posted together with the two uids.
     */
    @FormUrlEncoded
    @POST("/v3/slave/assign")
    Observable<HttpResult<JsonElement>> assignSlave(@Field("uid") String uid, @Field("slaveUid") String slaveUid, @Field("workDesc") String workDesc);

    /**
     * 版本升级检查
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/home/checkOnline")
    Observable<String> checkOnline(@Field("version") String version,
                                   @Field("versionCode") int versionCode,
                                   @Field("bundleId") String bundleId);

    /**
     * Returns the raw body for a single lotteryId.
     */
    @FormUrlEncoded
    @POST("/api/lottery/getInfo")
    Observable<String> getLotteryInfo(@Field("lotteryId") String lotteryId);

    /**
     * The reply binds to HomeHeaderBaan.
     */
    @FormUrlEncoded
    @POST("/v3/home/userInfo")
    Observable<HttpResult<HomeHeaderBaan>> getHomeUserInfo(@Field("uid") String uid);

    /**
     * Sends the ticket as a form field. The other billboard reads, shine ranks and last week, send
     * no fields at all.
     */
    @FormUrlEncoded
    @POST("/v3/billboard/yesterday")
    Observable<HttpResult<SortPeopleInfoList>> getYesterdayBillboard(@Field("ticket") String ticket);

    /**
     * ids goes out as one string. submitFavoriateEmojis posts to the deleteBatch path using the
     * same key.
     */
    @FormUrlEncoded
    @POST("/v3/emoji/saveBatch")
    Observable<HttpResult<JsonElement>> saveEmojis(@Field("ids") String ids);

    /**
     * Removes the favourite emojis whose ids are in the JSON array ids.
     */
    @FormUrlEncoded
    @POST("/v3/emoji/deleteBatch")
    Observable<HttpResult<JsonElement>> submitFavoriateEmojis(@Field("ids") String ids);

    /**
     * Whether the user may do the action named by type (e.g. "publishLottery").
     */
    @FormUrlEncoded
    @POST("/v3/user/checkPermission")
    Observable<HttpResult<JsonElement>> checkPermission(@Field("type") String type, @Field("uid") String uid);

    /**
     * Whether following the user into their game is open; the reply holds "ok" (boolean).
     */
    @FormUrlEncoded
    @POST("/v3/user/followGameStatus")
    Observable<HttpResult<JsonElement>> getFollowGameStatus(@Field("uid") String uid);

    /**
     * The actions of one kind (e.g. "BUY_HOUSE": the houses on sale); data holds a "list" array
     * of WBAction.
     */
    @FormUrlEncoded
    @POST("/v3/shop/getActionList")
    Observable<HttpResult<JsonElement>> getActionList(@Field("type") String type);

    /**
     * The password is sent as a plain form field next to roomId; the reply is an untyped
     * JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/room/checkRoomPassword")
    Observable<HttpResult<JsonElement>> checkRoomPassword(@Field("roomId") String roomId, @Field("password") String password);

    /**
     * 发送系统消息
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/gamehfive/user/send/systemmsg")
    Observable<String> sendSystemMessage(@FieldMap HashMap<String, String> map);

    /**
     * 召回专属陪玩
     *
     * @param fromUid
     * @param toUid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/slave/slaveRecall")
    Observable<HttpResult<JsonElement>> recallSlave(@Field("fromUid") String fromUid, @Field("toUid") String toUid);

    /**
     * Only the uid is sent; the reply is an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/slave/recommendTask")
    Observable<HttpResult<JsonElement>> getRecommendSlaveTask(@Field("uid") String uid);

    /**
     * Each map entry becomes a field. A null key or value makes Retrofit throw while building the
     * request.
     */
    @FormUrlEncoded
    @POST("/v3/game/joinRoomType")
    Observable<HttpResult<JsonElement>> joinRoomType(@FieldMap Map<String, String> map);

    /**
     * Posts uid and slaveUid, the same pair that robSlave sends to its v2 path.
     */
    @FormUrlEncoded
    @POST("/v3/slave/removeSlave")
    Observable<HttpResult<JsonElement>> removeSlave(@Field("uid") String uid, @Field("slaveUid") String slaveUid);

    /**
     * Posts the same three fields as collectSlaveBonusLegacy, but binds the reply to
     * CollectBonusBean rather than raw text.
     */
    @FormUrlEncoded
    @POST("/api/v2/slave/collectBonus")
    Observable<HttpResult<CollectBonusBean>> collectSlaveBonus(@Field("uid") String uid,
                                                               @Field("slaveUid") String slaveUid,
                                                                @Field("ownerUid") String ownerUid);

    /**
     * roseCount is an int, so a count of 0 is still sent as "0".
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/changeRoseToMoney")
    Observable<HttpResult<JsonElement>> changeRoseToMoney(@Field("roseCount") int roseCount);

    /**
     * shareSource and shareValue are ints and always sent. Each String field, such as topicId or
     * buttontype, is dropped if null.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishImage")
    Observable<HttpResult<JsonElement>> publishImageFeed(@Field("url") String url,
                                                    @Field("urlLarge") String urlLarge,
                                                    @Field("message") String message,
                                                    @Field("topicId") String topicId,
                                                    @Field("isForward") String isForward,
                                                    @Field("spds") String spds,
                                                    @Field("shareSource") int shareSource,
                                                    @Field("shareValue") int shareValue,
                                                    @Field("buttontype") String buttontype);

    /**
     * Only the uid is sent; the reply binds to SpecialConfigModel.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getSpecialConfig")
    Observable<HttpResult<SpecialConfigModel>> getSpecialConfig(@Field("uid") String uid);

    /**
     * The JSONArray is turned into its JSON text and sent as one form-encoded value. For example,
     * the ids 12 and 7 arrive as idList=[12,7], not as repeated fields.
     */
    @FormUrlEncoded
    @POST("/v3/userext/imageInfo/syncOrder")
    Observable<HttpResult<JsonElement>> syncImageOrder(@Field("idList") JSONArray jsonArray, @Field("uid") String uid);

    /**
     * 获取关注此房间的用户id列表
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/room/getFollowerList")
    Observable<HttpResult<UserInfoRootV3>> getFollowerList(@Field("roomId") String roomId);

    /**
     * 根据房间号获取游戏类型
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/game/getGameType")
    Observable<HttpResult<JsonElement>> getGameType(@Field("roomId") String roomId);

    /**
     * The game types a room can be created for; data holds a "gameTypeList" array.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/getGameTypeList")
    Observable<HttpResult<JsonObject>> getGameTypeList(@Field("type") int type);

    /**
     * No fields; the reply binds to OfflinePkgInfo.
     */
    @POST("/v3/guide/h5Resource/getLog")
    Observable<HttpResult<OfflinePkgInfo>> getOfflinePackageLog();

    /**
     * The reply binds to SignData, which pairs with signInMission and its SignResult.
     */
    @FormUrlEncoded
    @POST("/v3/mission/getSignRecords")
    Observable<HttpResult<SignData>> getSignRecords(@Field("uid") String uid);

    /**
     * 获取日榜上榜详情
     *
     * @return
     */
    @POST("/v3/billboard/relation/today")
    Observable<HttpResult<RelationRankInfo>> getTodayRelationRank();

    /**
     * 获取好友列表
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/getFriendsList")
    Observable<String> getFriendsList(@Field("uid") String uid);

    /**
     * Posts only the uid under the customInfo prefix that modify and delete also use.
     */
    @FormUrlEncoded
    @POST("/v3/userext/customInfo/recommend")
    Observable<HttpResult<JsonElement>> getRecommendCustomInfo(@Field("uid") String uid);

    /**
     * dataType is an int and always sent, while settingValue travels as text whatever its type.
     */
    @FormUrlEncoded
    @POST("/v3/personalSetting/changePersonalSetting")
    Observable<HttpResult<JsonElement>> changePersonalSetting(@Field("settingKey") String settingKey, @Field("settingValue") String settingValue, @Field("dataType") int dataType);

    /**
     * 获取日榜实时排行榜
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/billboard/realtime")
    Observable<HttpResult<SortPeopleInfoList>> getRealtimeBillboard(@Field("ticket") String ticket);

    /**
     * Both fields are Strings, and the reply is raw text.
     */
    @FormUrlEncoded
    @POST("/api/recommendUser")
    Observable<String> getRecommendUsers(@Field("type") String type, @Field("limit") String limit);

    /**
     * 获取好友玩的游戏数据
     * @return
     */
    @POST("/api/v2/recommend/getUserFriendNowPlayGameNoPage")
    Observable<HttpResult<UserFriendNowPlayGameBean>> getFriendNowPlayGameNoPage();

    /**
     * Gamehfive好友列表
     * @param body
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/gamehfive/user/listfriend")
    Observable<String> getGameHFiveFriendList(@FieldMap HashMap<String, String> body);

    /**
     * Posts a uid to /v3/test and binds the reply to UserInfo.
     */
    @FormUrlEncoded
    @POST("/v3/test")
    Observable<HttpResult<UserInfo>> getTestUserInfo(@Field("uid") String uid);

    /**
     * Both uid and roomId are sent; the reply binds to RedPackageBean.
     */
    @FormUrlEncoded
    @POST("/v3/redPacket/getRoomRedPacketList")
    Observable<HttpResult<RedPackageBean>> getRoomRedPacketList(@Field("uid") String uid, @Field("roomId") String roomId);

    /**
     * Sends no uid or id, unlike modifyCustomInfo. The reply binds to AddCustomInfoResult.
     */
    @FormUrlEncoded
    @POST("/api/v2/user/customInfo/add")
    Observable<HttpResult<AddCustomInfoResult>> addCustomInfo(@Field("key") String key, @Field("value") String value);

    /**
     * 获取闪亮实时排行榜
     *
     * @return
     */
    @POST("/v3/billboard/shineRank/realtime")
    Observable<HttpResult<SortPeopleInfoList>> getRealtimeShineRank();

    /**
     * Updates one remark; syncFriendRemarks sends them all as a single string.
     */
    @FormUrlEncoded
    @POST("/v3/friend/friendRemark/update")
    Observable<HttpResult<JsonElement>> updateFriendRemark(@Field("uid") String uid, @Field("toUid") String toUid, @Field("remark") String remark);


    /**
     * Reads the password flag that changeRoomPassword sets through the changeRoomInfo path.
     */
    @FormUrlEncoded
    @POST("/v3/room/vipRoomPasswordEnable")
    Observable<HttpResult<RoomPasswordBean>> getVipRoomPasswordEnable(@Field("roomId") String roomId);

    /**
     * The reply binds to RedDotState, even though the path speaks of an award count.
     */
    @POST("/api/v2/mission/getAwardCount")
    Observable<HttpResult<RedDotState>> getAwardCount();

    /**
     * spds is sent next to urlLarge and the id; a null value drops its field.
     */
    @FormUrlEncoded
    @POST("/v3/userext/imageInfo/modify")
    Observable<HttpResult<JsonElement>> modifyImageInfo(@Field("urlLarge") String urlLarge, @Field("id") String id,
                                                   @Field("spds") String spds);

    /**
     * No fields; the reply binds to StatusModel.
     */
    @POST("/api/v2/realname/checkStatus")
    Observable<HttpResult<StatusModel>> getRealNameStatus();

    /**
     * The token comes back as an untyped JsonElement, so the caller reads its keys directly.
     */
    @POST("/v3/upload/getUploadToken")
    Observable<HttpResult<JsonElement>> getUploadToken();

    /**
     * 某一活动对应的红点
     * @param uid
     * @param activityId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/home/activityRedDot")
    Observable<HttpResult<JsonElement>> getActivityRedDot (@Field("uid") String uid, @Field("activityId") String activityId);

    /**
     * mute is a String, so the caller chooses its textual form.
     */
    @FormUrlEncoded
    @POST("/v3/slave/setProtectedMute2")
    Observable<HttpResult<JsonElement>> setProtectedMute(@Field("uid") String uid, @Field("slaveUid") String slaveUid, @Field("mute") String mute);

    /**
     * 群组中同意邀请
     * @param uid
     * @param groupId
     * @param inviteUid
     * @param roomId
     * @param gameType
     * @param subType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/chat/sceneGroup/agreeInvite")
    Observable<HttpResult<JsonElement>> agreeGroupInvite(@Field("uid") String uid,
                                                          @Field("groupId") String groupId,
                                                          @Field("inviteUid") String inviteUid,
                                                          @Field("roomId") String roomId,
                                                          @Field("gameType") String gameType,
                                                          @Field("subType") String subType);

    /**
     * No fields and an empty POST body, so no form encoding.
     */
    @POST("/v3/account/logout")
    Observable<HttpResult<JsonElement>> logout();

    /**
     * 向服务器上报地理位置信息
     * @param longitude
     * @param latitude
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/lbs/recordLbs")
    Observable<HttpResult<JsonElement>> recordLocation(@Field("longitude") String longitude,
                                                        @Field("latitude") String latitude,
                                                        @Field("type") String type);

    /**
     * Shares its path with changeRoomPassword. Any null argument is left out of the form, so one
     * call can send just a subset of the room options.
     */
    @FormUrlEncoded
    @POST("/v3/room/changeRoomInfo")
    Observable<HttpResult<JsonElement>> changeRoomInfo(@Field("roomId") String roomId,
                                                       @Field("allow_quick_join") String allow_quick_join,
                                                       @Field("allow_punish") String allow_punish,
                                                       @Field("punish_dead") String punish_dead,
                                                       @Field("should_guess") String should_guess,
                                                       @Field("large_image") String large_image,
                                                       @Field("gameTypeId") String gameTypeId,
                                                       @Field("claim") String claim);

    /**
     * 获取个人相册
     * @param destUid 对象uid
     * @param uid 当前用户uid
     * @param minPhotoId 上一页最小相片id
     * @param limit 每页数量
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/feed/getAlbum")
    Observable<HttpResult<AlbumRootBean>> getAlbumPage(@Field("destUid") String destUid, @Field("uid") String uid, @Field("minPhotoId") int minPhotoId, @Field("limit") int limit);

    /**
     * Posts uid and slaveUid to the v2 slave path.
     */
    @FormUrlEncoded
    @POST("/api/v2/slave/robSlave")
    Observable<HttpResult<JsonElement>> robSlave(@Field("uid") String uid, @Field("slaveUid") String slaveUid);

    /**
     * Checks sync state; syncFriendRemarks then uploads the remarks.
     */
    @FormUrlEncoded
    @POST("/v3/friend/friendRemark/isSync")
    Observable<HttpResult<JsonElement>> isFriendRemarkSynced(@Field("uid") String uid);

    /**
     * 获取邀请好友玩游戏后，用户赢得比赛后弹出的对话框的配置信息
     * @param uid
     * @param gameType
     * @param templateName
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/share/inviteUser/getWinUI")
    Observable<HttpResult<JsonObject>> getInviteWinUI(@Field("uid") String uid, @Field("gameType") String gameType, @Field("templateName") String templateName);

    /**
     * houseType is an int here, while buyHouse sends it as a String.
     */
    @FormUrlEncoded
    @POST("/v3/room/canBuyHouse")
    Observable<HttpResult<JsonElement>> canBuyHouse(@Field("uid") String uid,
                                                    @Field("houseType") int houseType);

    /**
     * No fields; the reply binds to ShineRankConfig.
     */
    @POST("/v3/billboard/shineRank/config")
    Observable<HttpResult<ShineRankConfig>> getShineRankConfig();

    /**
     * 图片页面增加图片
     * @param spds
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userext/imageInfo/add")
    Observable<HttpResult<JsonElement>> addImageInfo(@Field("urlLarge") String urlLarge,
                                                      @Field("spds") String spds);

    /**
     * Only the uid is sent; the reply binds to LoginRewardBean.
     */
    @FormUrlEncoded
    @POST("/v3/home/getNovicePopWindowInfo")
    Observable<HttpResult<LoginRewardBean>> getNovicePopWindowInfo(@Field("uid") String uid);

    /**
     * 更换徽章
     * @param medalId
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userMedal/onOrOff")
    Observable<HttpResult<JsonElement>> setMedalOnOff(@Field("medalId") int medalId,
                                                      @Field("type") int type);

    /**
     * secret is posted as a form field next to the uid.
     */
    @FormUrlEncoded
    @POST("/v3/room/changeRoomIdConfirm")
    Observable<HttpResult<JsonElement>> confirmRoomIdChange(@Field("uid") String uid, @Field("secret") String secret);

    /**
     * Same fields and reply type as getNearUserHome, but a different path.
     */
    @FormUrlEncoded
    @POST("/v3/lbs/getNearUserSimple")
    Observable<HttpResult<NearbyData>> getNearUserSimple(@Field("longitude") double longitude, @Field("latitude") double latitude, @Field("count") int count, @Field("from") int from);

    /**
     * The reply binds to HomeHeaderAdBean.
     */
    @FormUrlEncoded
    @POST("/v3/home/activity")
    Observable<HttpResult<HomeHeaderAdBean>> getHomeActivity(@Field("uid") String uid);

    /**
     * Sends only roomId; the reply is raw text.
     */
    @FormUrlEncoded
    @POST("/api/forceQuit")
    Observable<String> forceQuitRoom(@Field("roomId") String roomId);

    /**
     * pageNum is an int and the coordinates are doubles, so all three are always sent.
     */
    @FormUrlEncoded
    @POST("/api/v2/gamecenter/suggestUserList")
    Observable<HttpResult<SecondHomeRecommentUser>> getSuggestedUserList(@Field("type") String type, @Field("longitude") double longitude, @Field("latitude") double latitude,
                                                                 @Field("pageNum") int pageNum);

    /**
     * The ticket parameter goes out as "exTicket" together with two int types and a domain; the
     * reply binds to UserInfo.
     */
    @FormUrlEncoded
    @POST("/v3/home/exchangeTicket")
    Observable<HttpResult<UserInfo>> exchangeTicket(@Field("exTicket") String ticket,
                                                    @Field("srcType") int srcType,
                                                    @Field("dstType") int dstType,
                                                    @Field("domain") String domain);

    @FormUrlEncoded
    @POST
    Observable<HttpResult<SecondHomePageMission>> getSecondHomeMissionByUrl(@Url String url, @FieldMap HashMap<String, String> map);


    /**
     * Uses the same minId-in, JsonElement-out shape as the other two history endpoints.
     */
    @FormUrlEncoded
    @POST("/v3/billboard/shineRank/history")
    Observable<HttpResult<JsonElement>> getShineRankHistory(@Field("minId") int minId);

    /**
     * location is an int and always sent.
     */
    @FormUrlEncoded
    @POST("/v3/shop/getWebUserCurrency")
    Observable<HttpResult<WebUserCurrency>> getWebUserCurrency(@Field("location") int location);

    /**
     * One of three gamehfive calls that take a HashMap of fields and return raw text; a null key
     * or value throws.
     */
    @FormUrlEncoded
    @POST("/api/v2/gamehfive/buy/product")
    Observable<String> buyGameHFiveProduct(@FieldMap HashMap<String, String> map);

    /**
     * No fields; the reply binds to AntiAddicitionResult.
     */
    @POST("/v3/game/loginRemind")
    Observable<HttpResult<AntiAddicitionResult>> getLoginRemind();

    /**
     * The payload is typed Object, so Gson yields a generic structure. The int fields are always
     * present.
     */
    @FormUrlEncoded
    @POST("/v3/share/shareSidCallback")
    Observable<HttpResult<Object>> reportShareCallback(@Field("uid") String uid,
                                                       @Field("sid") String sid,
                                                       @Field("shareTo") int shareTo,
                                                       @Field("contentType") int contentType,
                                                       @Field("shareUrl") String shareUrl,
                                                       @Field("shareId") String shareId);

    /**
     * No fields; the reply binds to ShopHomeModel.
     */
    @POST("/api/v2/shop/getUserInfo")
    Observable<HttpResult<ShopHomeModel>> getShopUserInfo();

    /**
     * 充值订单验证
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("/wbpay/order/verify/android")
    Observable<HttpResult<JsonElement>> verifyWbPayOrder(@Field("orderId") String orderId);


    /**
     * Shares MissionData with the mission list and home calls, but sends no uid.
     */
    @POST("/v3/club/group/chat/task/list")
    Observable<HttpResult<MissionData>> getClubChatTaskList();

    /**
     * 获取弹窗评分的状态
     * @param uid 当前用户uid
     * @return 是否弹窗
     */
    @FormUrlEncoded
    @POST("/v3/userRate/checkPopRate")
    Observable<HttpResult<PopRateBean>> checkPopRate(@Field("uid") String uid);


    /**
     * 获取连续七日签到的奖励信息
     */
    @POST("/v3/userext/seven/day/info")
    Observable<HttpResult<SevenDaysInfoBean>> getSevenDayInfo();

    /**
     * 分页获取好友列表
     * @param uid
     * @param page
     * @param pageCount
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/friend/getFriendListByPage")
    Observable<HttpResult<JsonElement>> getFriendListByPage(@Field("uid") String uid,
                                                                 @Field("page") int page,
                                                                 @Field("pageCount") int pageCount);

    /**
     * Only the uid is sent; the reply binds to ShopFrame.
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/getShopframe")
    Observable<HttpResult<ShopFrame>> getShopFrame(@Field("uid") String uid);
    /**
     * 获取推荐房间列表
     *
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/recommendRoom")
    Observable<String> getRecommendRooms(@Field("limit") String limit);

    /**
     * Posts uid, roomId, gameType and subType, the same fields as inviteUsersToRoom minus toUids.
     */
    @FormUrlEncoded
    @POST("/v3/chat/sceneGroup/inviteAuthCheck")
    Observable<HttpResult<JsonElement>> checkInviteAuth(@Field("uid") String uid,
                                                                  @Field("roomId") String roomId,
                                                                  @Field("gameType") String gameType,
                                                                  @Field("subType") String subType);

    /**
     * type is an int; the reply binds to LocalPushDataBean.
     */
    @FormUrlEncoded
    @POST("/v3/push/local/list")
    Observable<HttpResult<LocalPushDataBean>> getLocalPushList(@Field("type") int type);

    /**
     * 清除访客信息
     * @param uid
     * @param visitedUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userext/visitor/eraseVisitorInfo")
    Observable<HttpResult<EraseVisitorBean>> eraseVisitorInfo(@Field("uid") String uid,
                                                              @Field("visitedUid") String visitedUid);

    /**
     * The duration is sent as a String, so units and format are the caller's choice.
     */
    @FormUrlEncoded
    @POST("/v3/user/saveVoiceSignature")
    Observable<HttpResult<JsonElement>> saveVoiceSignature(@Field("voiceSignPath") String voiceSignPath,
                                                                 @Field("voiceSignDuration") String voiceSignDuration,
                                                                 @Field("syncSquare") String syncSquare);

    /**
     * 设置房间密码或者取消房间密码
     * @param roomId
     * @param allow_quick_join
     * @param password_enable 密码是否起作用
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/room/changeRoomInfo")
    Observable<HttpResult<JsonElement>> changeRoomPassword(@Field("roomId") String roomId,
                                                                 @Field("allow_quick_join") String allow_quick_join,
                                                                 @Field("password_enable") String password_enable,
                                                                  @Field("password") String password);

    /**
     * 点赞列表
     * @param sourceType
     * @param sourceId
     * @param sourceOwnerId
     * @param pageStart
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/like/getLikeList")
    Observable<HttpResult<JsonElement>> getLikeList(@Field("sourceType") String sourceType,
                                                     @Field("sourceId") String sourceId,
                                                     @Field("sourceOwnerId") String sourceOwnerId,
                                                     @Field("pageStart") String pageStart,
                                                     @Field("pageSize") String pageSize);

    /**
     * houseType is an int here, while the new id is not sent in this call.
     */
    @FormUrlEncoded
    @POST("/api/v2/vipRoom/changeRoomId")
    Observable<HttpResult<JsonElement>> changeVipRoomId(@Field("oldRoomId") String oldRoomId, @Field("houseType") int houseType);

    /**
     * 发起竞猜
     * @param content
     * @param stopBuyTime
     * @param options
     * @param topicUrl
     * @param currencyType
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/lottery/create")
    Observable<HttpResult<JsonElement>> createLottery(@Field("content") String content,
                                                      @Field("stopBuyTime") String stopBuyTime,
                                                      @Field("options") String options,
                                                      @Field("topicUrl") String topicUrl,
                                                      @Field("currencyType") int currencyType);

    /**
     * 简单任务奖励的领取
     * @param uid 当前用户uid
     * @param dayNum
     * @param constellation 星座描述
     * @return  返回领取的奖励的信息
     */
    @FormUrlEncoded
    @POST("/v3/mission/award")
    Observable<HttpResult<RewardBean>> getMissionAward(@Field("uid") String uid, @Field("dayNum") int dayNum, @Field("constellation") String constellation);

    /**
     * The reply is raw text; startGeetestCaptcha posts only the uid and clientType.
     */
    @FormUrlEncoded
    @POST("/api/v2/captcha/geetest/startCaptcha")
    Observable<String> startGeetestCaptcha(@Field("uid") String uid,
                                         @Field("clientType") String clientType);

    /**
     * Sends one lotteryId; the reply is raw text.
     */
    @FormUrlEncoded
    @POST("/api/lottery/dismiss")
    Observable<String> dismissLottery (@Field("lotteryId") String lotteryId);

    /**
     * 获取新版游戏中心分类列表
     * @param uid 当前用户uid
     * @param type 游戏中心类型
     * @param from 广告标识
     */
    @FormUrlEncoded
    @POST("/api/v2/gamecenter/getGameCenterList")
    Observable<HttpResult<SecondHomePagerBean>> getSecondGameCenterList(@Field("uid") String uid, @Field("gameCenterType") int type, @Field("showAdv") int from);

    /**
     * Posts the same two uids as eraseVisitorInfo; the reply binds to EraseCountBean.
     */
    @FormUrlEncoded
    @POST("/v3/userext/visitor/getEraseCount")
    Observable<HttpResult<EraseCountBean>> getEraseCount(@Field("uid") String uid, @Field("visitedUid") String visitedUid);

    /**
     * 获取修改信息的价格
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/getChangePrice")
    Observable<HttpResult<JsonElement>> getChangePrice(@Field("key") String key, @Field("uid") String uid);

    /**
     * Posts the same three fields as collectSlaveBonus, but returns raw text.
     */
    @FormUrlEncoded
    @POST("/api/slave/collectBonus")
    Observable<String> collectSlaveBonusLegacy(@Field("uid") String uid,
                                               @Field("slaveUid") String slaveUid,
                                               @Field("ownerUid") String ownerUid);

    /**
     * type and point are ints and always sent; the reply binds to the nested
     * MissionActivityInfo.Info.
     */
    @FormUrlEncoded
    @POST("/v3/mission/point/award")
    Observable<HttpResult<MissionActivityInfo.Info>> awardMissionPoints(@Field("uid") String uid, @Field("type") int type, @Field("point") int point);

    /**
     * The reply binds to TabInfo.
     */
    @FormUrlEncoded
    @POST("/v3/home/nav/tabs")
    Observable<HttpResult<TabInfo>> getNavTabs(@Field("uid") String uid);

    /**
     * sid is the same key that reportShareCallback posts.
     */
    @FormUrlEncoded
    @POST("/v3/share/getShareInfoBySid")
    Observable<HttpResult<ShareModelRootV3>> getShareInfoBySid(@Field("uid") String uid, @Field("sid") String sid);

    /**
     * imageId goes out as "id", the same key deleteImageInfo uses, but under a feed path.
     */
    @FormUrlEncoded
    @POST("/v3/feed/deleteImage")
    Observable<HttpResult<JsonElement>> deleteFeedImage(@Field("id") String imageId, @Field("uid") String uid);

    /**
     * drawNew is an int and always sent, while desc is dropped if null.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishPaint")
    Observable<HttpResult<JsonElement>> publishPaintFeed(@Field("paintId") String paintId,
                                                         @Field("desc") String desc,
                                                         @Field("drawNew") int drawNew);

    /**
     * productInfoId and buyWayKey go out under snake_case keys. batchBuy is an int and always
     * sent.
     */
    @FormUrlEncoded
    @POST("/api/v2/shop/buyProduct")
    Observable<HttpResult<BuyProductResult>> buyProduct(@Field("uid") String uid,
                                                        @Field("product_info_id") String productInfoId,
                                                        @Field("buy_way_key") String buyWayKey,
                                                        @Field("bundleId") String bundleId,
                                                        @Field("batchBuy") int batchBuy);

    /**
     * 获取创建房间的类型列表
     * @param position 入口位置
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/game/createRoomTypeList")
    Observable<HttpResult<JsonObject>> getCreateRoomTypeList(@Field("position") int position);

    /**
     * Both fields are Strings that are posted as they are given.
     */
    @FormUrlEncoded
    @POST("/v3/push/pushsetting/set")
    Observable<HttpResult<JsonElement>> setPushSetting(@Field("type") String type,
                                                       @Field("status") String status);

    /**
     * consumeType is a String; the reply is an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/v3/room/vipRoomConsumeConf")
    Observable<HttpResult<JsonElement>> getVipRoomConsumeConfig(@Field("consumeType") String consumeType);

    /**
     * No fields and no form encoding, so this posts an empty body and returns raw text.
     */
    @POST("/api/appComment/addAppComment")
    Observable<String> addAppComment();
}
