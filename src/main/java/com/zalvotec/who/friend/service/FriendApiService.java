/*
 * Declares the Retrofit HTTP endpoints for chat backgrounds, nearby users, mini games, groups,
 * intimacy relations, messages, roses and recommendations. Every method is a POST returning an
 * RxJava Observable that sends the request when subscribed. Most responses are wrapped in
 * HttpResult, with JsonElement where the caller parses the payload itself. Methods with arguments
 * are form-encoded, each @Field becoming one form field, and postUrl can reach any address with an
 * arbitrary field map. Instances come from FriendApiServiceProvider.
 */
package com.zalvotec.who.friend.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.GetProtectBean;
import com.zalvotec.who.friend.bean.GroupClubMember;
import com.zalvotec.who.friend.bean.GroupMenu;
import com.zalvotec.who.friend.bean.InboxData;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.ProtectBean;
import com.zalvotec.who.friend.bean.QuickChatBean;
import com.zalvotec.who.friend.bean.RecommendNearUser;
import com.zalvotec.who.friend.bean.RefreshByDistance;
import com.zalvotec.who.friend.bean.RoseListInfoBean;
import com.zalvotec.who.friend.bean.UserBubblerInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface FriendApiService {


    /**
     * 获取聊天背景图
     * @param toUid
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userext/userChatBackground/getImgUrlByUid")
    Observable<HttpResult<ImageModel>> getChatBackgroundImageUrl(@Field("toUid") String toUid, @Field("uid") String uid);

    /**
     * 附近的人在聊天页的弹框
     * @param userLng
     * @param userLat
     * @param width
     * @param height
     * @param count
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/lbs/getNearUserInChat")
    Observable<HttpResult<NearbyData>> getNearUsersInChat(@Field("longitude") String userLng,
                                                          @Field("latitude") String userLat,
                                                          @Field("width") int width,
                                                          @Field("height") int height,
                                                          @Field("count") int count);

    /**
     * 获得小游戏列表
     * @param position
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/gamecenter/getMiniGameList")
    Observable<HttpResult<BattleGameBean>> getMiniGameList(@Field("position") int position);
    /**
     * 拉取气泡信息
     * @param bubbleId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/bubble/getBubbleInfo")
    Observable<HttpResult<JsonElement>> getBubbleInfo(@Field("batchBubbleId") String bubbleId);
    /**
     * 删除背景
     * @param toUid 目标用户id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/userChatBackground/delBackground")
    Observable<HttpResult<JsonElement>> deleteChatBackground(@Field("toUid") String toUid);
    /**
     * 获取群成员列表
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/club/group/chat/member/list")
    Observable<HttpResult<GroupClubMember>> getGroupClubMembers(@Field("groupId") long groupId);
    /**
     * 检查是否有新动态
     * @param toUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/feed/latestFeed")
    Observable<HttpResult<JsonElement>> getLatestFeed(@Field("toUid") String toUid);




    /**
     * 获取玫瑰列表
     *
     * @return
     */
    @POST("/v3/gift/getRoseList")
    Observable<HttpResult<RoseListInfoBean>> getRoseList();


    /**
     * 增加密友上限
     * @param relationType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/addRelationMaxCount")
    Observable<HttpResult<JsonElement>> addRelationMaxCount(@Field("relationType") int relationType);
    /**
     * 踢人
     * @param uid
     * @param groupId
     * @param toUids
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/delUser")
    Observable<HttpResult<JsonElement>> deleteGroupUsers(@Field("uid") String uid,
                                                         @Field("groupId") long groupId,
                                                          @Field("toUids") String toUids);
    /**
     * 获取关系称号列表
     * @param fromUid
     * @param toUid
     * @param oldScore
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/getRelationLabel")
    Observable<HttpResult<RelationLabel>>  getRelationLabel(@Field("fromUid") String fromUid,
                                                            @Field("toUid") String toUid,
                                                            @Field("oldScore") int oldScore);
    /**
     * 升级/降级已建立的关系
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/respTransformRelation")
    Observable<HttpResult<JsonElement>> respondTransformRelation(@Field("uid") String uid,
                                                              @Field("msgSenderUid") String toUid,
                                                              @Field("relationType") int relationType,
                                                              @Field("dueTime") long dueTime,
                                                              @Field("type") int type,
                                                              @Field("sid") String sid);
    /**
     * 已读消息
     * @param msgId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/msg/readMsg")
    Observable<HttpResult<JsonElement>> readMsg(@Field("msgId") String msgId,
                                              @Field("uid") String uid);
    /**
     * 获取所有的花柱
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/slave/allProtected")
    Observable<HttpResult<ProtectBean>> getAllProtected(@Field("uid") String uid);

    /**
     * 群聊菜单列表
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("v3/club/group/chat/menu/list")
    Observable<HttpResult<GroupMenu>> getGroupMenuList(@Field("groupId") long groupId);

    /**
     * 游戏快捷聊天列表
     * @param gameType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/game/getGameQuickChatList")
    Observable<HttpResult<QuickChatBean>> getGameQuickChatList(@Field("gameType") String gameType);
    /**
     * 小游戏合集信息
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/game/getMiniGameCollectionInfo")
    Observable<HttpResult<BattleGameBean.GameList>> getMiniGameCollectionInfo(@Field("collectionName") String collectionName);



    /**
     * 发匿名信
     * @param id 用户id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/anonymousMail/send")
    Observable<HttpResult<JsonElement>> sendAnonymousMail(@Field("toUid") String id,@Field("content") String txt);

    /**
     * 进入群聊
     * @param groupId
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/entryGroupChatAction")
    Observable<HttpResult<JsonElement>> enterGroupChat(@Field("groupId") String groupId,
                                                     @Field("uid") String uid);


    /**
     * 设置背景
     * @param imageUrl
     * @param toUid
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userext/userChatBackground/setBackground")
    Observable<HttpResult<JsonElement>> setChatBackground(@Field("imageUrl") String imageUrl,
                                                         @Field("toUid") String toUid,
                                                          @Field("uid") String uid);
    /**
     *     邀请游戏配置信息（邀请还是随机匹配，开始还是准备）
     * @return
     */
    @POST("/v3/teamByGroup/getGameConfList")
    Observable<HttpResult<InviteListBean>> getGameConfList();


    /**
     * 查询当前最新气泡
     * @return
     */
    @POST("/api/v2/bubble/getUserBubbleInfo")
    Observable<HttpResult<UserBubblerInfo>> getUserBubbleInfo();


    /**
     * 群聊管理员授权
     * @param uid
     * @param groupId
     * @param role
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/grantAuth")
    Observable<HttpResult<JsonElement>> grantGroupAuth(@Field("uid") String uid,
                                                       @Field("groupId") String groupId,
                                                       @Field("role") int role);

    /**
     * 创建群组
     * @param uid
     * @param groupName
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/createGroup")
    Observable<HttpResult<JsonElement>> createGroup(@Field("uid") String uid,
                                                       @Field("groupName") String groupName);
    /**
     * 被强推推荐配置信息
     * @return
     */
    @POST("/v3/recommend/strong/position")
    Observable<HttpResult<RecommendNearUser>> getStrongRecommendPosition();

    /**
     * 获取密友关系
     * @param fromUid
     * @param toUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/getUserRelation")
    Observable<HttpResult<JsonElement>> getUserRelation(@Field("uid") String fromUid,
                                                              @Field("toUid") String toUid);


    /**
     * 获取群基本数据
     * @param uid
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/getGroupInfo")
    Observable<HttpResult<Group>> getGroupInfo(@Field("uid") String uid,
                                               @Field("groupId") long groupId);
    /**
     * 获取双人对战H5地址
     * @param uid
     * @param fightUid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/getH5UrlTwoFight")
    Observable<HttpResult<BattleGameBean>> getTwoFightH5Url(@Field("uid") String uid,
                                                                  @Field("fight_uid") String fightUid);


    /**
     * 批量获取用户信息
     * @param batchUid
     * @param platform
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/userInfo")
    Observable<HttpResult<UserInfo>> getUserInfo(@Field("uidStr") String batchUid,
                                                 @Field("platform") String platform);

    /**
     * 邀请列表
     * @param position
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/game/inviteList")
    Observable<HttpResult<InviteListBean>> getInviteList(@Field("position") int position);
    /**
     * 获取群列表
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/getGroupList")
    Observable<HttpResult<List<Group>>> getGroupList(@Field("uid") String uid);

    /**
     * 设置/重新设置花柱
     * @param uid
     * @param toUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/slave/setFloralStamp")
    Observable<HttpResult<GetProtectBean>> setFloralStamp(@Field("uid") String uid,
                                                          @Field("toUid") String toUid);


    @POST
    @FormUrlEncoded
    Observable<HttpResult<JsonElement>> postUrl (@Url() String url, @FieldMap() Map<String, Object> map);




    /**
     * 获取跟多个人的关系
     * @param fromUid
     * @param toUids
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/batchGetRelations")
    Observable<HttpResult<JsonElement>> batchGetRelations(@Field("uid") String fromUid,
                                                          @Field("toUids") String toUids);

    /**
     * 同意群邀请
     * @param uid
     * @param groupId
     * @param inviteUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/agreeInvite")
    Observable<HttpResult<JsonElement>> agreeGroupInvite(@Field("uid") String uid,
                                                              @Field("groupId") long groupId,
                                                              @Field("inviteUid") String inviteUid);
    /**
     * 获取互动消息最后一条
     * @return
     */
    @POST("/v3/msg/interact/getLastOne")
    Observable<HttpResult<InboxData>> getLastInteractMsg();

    /**
     * 退出群聊
     * @param uid
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/quitGroup")
    Observable<HttpResult<JsonElement>> quitGroup(@Field("uid") String uid,
                                                              @Field("groupId") long groupId);

    @FormUrlEncoded
    @POST("/api/recommendUser")
    Observable<String> getRecommendUsers(@Field("type") String type,
                                         @Field("limit") String limit);
    /**
     * 批量获取好友正在玩的游戏
     * @param batchUid
     * @param isFriend
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/recommend/batchGetUserNowPlayGame")
    Observable<HttpResult<UserFriendNowPlayGameBean>> batchGetUserNowPlayGames(@Field("batchUid") String batchUid,
                                                                               @Field("isFriend") String isFriend);


    /**
     * 是否需要刷新
     * @param uid
     * @param longitude
     * @param latitude
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/lbs/isRefreshByDistance")
    Observable<HttpResult<RefreshByDistance>> getRefreshByDistance(@Field("uid") String uid,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude);


    /**
     * 删除消息
     * @param msgId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/msg/deleteMsg")
    Observable<HttpResult<JsonElement>> deleteMsg(@Field("msgId") String msgId,
                                                           @Field("uid") String uid);

    /**
     * 聊天页面装饰品
     * @param uid
     * @param toUid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/userext/chat/getDynamicDressByUser")
    Observable<HttpResult<JsonElement>> getDynamicDressByUser(@Field("uid") String uid,
                                                                   @Field("toUid") String toUid);


    /**
     * 清除曾经推荐过的用户
     * @param rcUid
     * @param rcmdId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/delRecommendUser")
    Observable<String> deleteRecommendUser(@Field("rcUid") String rcUid,
                                                   @Field("rcmdId") String rcmdId);


    /**
     * 测试添加关系
     * @param uid
     * @param fromUid
     * @param toUid
     * @param relationType
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/addRelationTest")
    Observable<HttpResult<Object>> addRelationTest(@Field("uid") String uid,
                                                         @Field("fromUid") String fromUid,
                                                         @Field("toUid") String toUid,
                                                         @Field("relationType") int relationType);
    /**
     * 送花
     * @param toUid
     * @param roseCount
     * @param giftId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/sendRoseToUser")
    Observable<HttpResult<JsonElement>> sendRoseToUser(@Field("toUid") String toUid,
                                            @Field("roseCount") String roseCount,
                                            @Field("giftId") String giftId);

    /**
     * 响应添加密友
     * @param fromUid
     * @param toUid
     * @param relationType
     * @param type
     * @param dueTime
     * @param sid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/intimacy/respAddRelation")
    Observable<HttpResult<JsonElement>> respondAddRelation(@Field("fromUid") String fromUid,
                                                           @Field("toUid") String toUid,
                                                           @Field("relationType") int relationType,
                                                           @Field("type") int type,
                                                           @Field("dueTime") long dueTime,
                                                           @Field("sid") String sid);
    /**
     * 分页获取附近的人
     * @param count
     * @param offset
     * @param oppositeState
     * @param isSuggest
     * @param longitude
     * @param latitude
     * @param stage
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/lbs/getNearUserPage")
    Observable<HttpResult<NearbyData>> getNearUserPage(@Field("count") int count,
                                                       @Field("offset") int offset,
                                                       @Field("oppositeState") int oppositeState,
                                                       @Field("isSuggest") int isSuggest,
                                                       @Field("longitude") double longitude,
                                                       @Field("latitude") double latitude,
                                                       @Field("stage") String stage);


    /**
     * 批量添加好友
     * @param toUids
     * @return
     */
    @FormUrlEncoded
    @POST("/api/batchAddFriends")
    Observable<String> batchAddFriends(@Field("toUids") String toUids);

    /**
     * 好友免打扰设置
     * @param friendUid
     * @param isMute
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/friend/setMute")
    Observable<HttpResult<JsonElement>> setFriendMute(@Field("uid") String uid,
                                                      @Field("friendUid") String friendUid,
                                                      @Field("isMute") int isMute);

    /**
     * 更新群聊
     * @param uid
     * @param groupId
     * @param summary
     * @param noiseStrategy
     * @param groupName
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/updateGroup")
    Observable<HttpResult<JsonElement>> updateGroup(@Field("uid") String uid,
                                                           @Field("groupId") long groupId,
                                                     @Field("summary") String summary,
                                                     @Field("noiseStrategy") String noiseStrategy,
                                                     @Field("groupName") String groupName);
    /**
     * 获取消息
     * @param uid
     * @param type
     * @param limit
     * @param minId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/msg/getMsgs")
    Observable<HttpResult<InboxData>> getMsgs(@Field("uid") String uid,
                                                     @Field("type") String type,
                                                      @Field("limit") int  limit,
                                                     @Field("minId") String minId);



    /**
     * 接收玫瑰
     * @param fromUid
     * @param roseCount
     * @param tId
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/gift/receiveRoseFromUser")
    Observable<HttpResult<JsonElement>> receiveRoseFromUser(@Field("fromUid") String fromUid,
                                                               @Field("roseCount") String roseCount,
                                                               @Field("tId") String tId);
    /**
     * 获取修改价格
     * @param key
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/getChangePrice")
    Observable<HttpResult<JsonElement>> getChangePrice(@Field("key") String key,
                                                       @Field("uid") String uid);

    /**
     * 发送群消息邀请
     * @param uid
     * @param groupId
     * @param toUids
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/groupChat/inviteUser")
    Observable<HttpResult<JsonElement>> inviteGroupUser(@Field("uid") String uid,
                                                        @Field("groupId") long groupId,
                                                        @Field("toUids") String toUids);


    /**
     * 获取互动消息
     * @param page
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST("/v3/msg/interact/getMsgs")
    Observable<HttpResult<InboxData>> getInteractMsgs(@Field("page") int page,
                                                           @Field("pageSize") int pageSize);

}
