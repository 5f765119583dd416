/*
 * Declares the friend, blacklist, user-info and group-chat endpoints as a Retrofit interface. Each
 * method maps to one POST, and parameters marked @Field are sent as a form-encoded body. Each call
 * returns an RxJava Observable of the parsed response. All methods but getFriendsList wrap their
 * payload in HttpResult. Group info and group list each have an /api and a /v3 variant declared
 * side by side.
 */
package com.zalvotec.sdk.core.protocol.http.service;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DBApiService {
    /**
     * Older add-friend call that sends only the target uid; addFriendNew below sends the same
     * toUid plus source and context fields.
     */
    @FormUrlEncoded
    @POST("/api/v2/addFriend")
    Observable<HttpResult<JsonElement>> addFriend(@Field("toUid") String toUid);

    /**
     * 添加好友新接口
     * @param toUid 添加好友UID
     * @param entry 好友来源
     * @param action 行为
     * @param roomId 房间ID
     * @param gameTypeId 游戏类型
     * @param subTypeId 游戏子类型
     * @param channelId 频道ID
     */
    @FormUrlEncoded
    @POST("/v3/friend/addFriendNew")
    Observable<HttpResult<JsonElement>> addFriendNew(@Field("toUid") String toUid,
                                                        @Field("entry") String entry,
                                                        @Field("action") String action,
                                                        @Field("roomId") String roomId,
                                                        @Field("gameTypeId") String gameTypeId,
                                                        @Field("subTypeId") int subTypeId,
                                                        @Field("channelId") String channelId,
                                                        @Field("bizType") int bizType
    );

    /**
     * Sends both the acting uid and the friend's uid, unlike addFriend, which sends only toUid.
     */
    @FormUrlEncoded
    @POST("/v3/friend/removeFriend")
    Observable<HttpResult<JsonElement>> removeFriend(@Field("uid") String uid, @Field("friendUid") String friendUid);

    @POST("/v3/friend/getUserRemoveFriendRecord")
    Observable<HttpResult<JsonElement>> getUserRemoveFriendRecord();

    /**
     * The only call in this interface whose reply is typed as a raw String rather than an
     * HttpResult.
     */
    @FormUrlEncoded
    @POST("/api/getFriendsList")
    Observable<String> getFriendsList(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v3/friend/addUserIntoBlacklist")
    Observable<HttpResult<JsonElement>> addUserIntoBlacklist(@Field("toUid") String toUid);

    @FormUrlEncoded
    @POST("/v3/friend/removeUserBlacklist")
    Observable<HttpResult<JsonElement>> removeUserBlacklist(@Field("toUid") String toUid,
                                                            @Field("position") String position);

    /**
     * page and pageCount go out as decimal form fields; getBlacklistUidList below fetches without
     * paging.
     */
    @FormUrlEncoded
    @POST("/v3/friend/getBlacklistList")
    Observable<HttpResult<JsonElement>> getBlacklistList(@Field("page") int page, @Field("pageCount") int pageCount);

    @POST("/v3/friend/getBlacklistUidList")
    Observable<HttpResult<JsonElement>> getBlacklistUidList();

    @FormUrlEncoded
    @POST("/v3/friend/getFriendListByPage")
    Observable<HttpResult<JsonElement>> getFriendListByPage(@Field("uid") String uid, @Field("page") int page, @Field("pageCount") int pageCount);

    /**
     * uidStr is sent as one string field, and the reply body is deserialized into UserInfo inside
     * HttpResult.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/userInfo")
    Observable<HttpResult<UserInfo>> getUserInfo(@Field("uidStr") String uidStr, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("/v3/friend/friendRemark/isSync")
    Observable<HttpResult<JsonElement>> isFriendRemarkSync(@Field("uid") String userId);

    /**
     * The Api and V3 variants take the same uid and long groupId and return the same HttpResult
     * type; only the path prefix differs, and the two getGroupList variants follow the same
     * pattern.
     */
    @FormUrlEncoded
    @POST("/api/groupChat/getGroupInfo")
    Observable<HttpResult<Group>> getGroupInfoApi(@Field("uid") String uid, @Field("groupId") long groupId);

    @FormUrlEncoded
    @POST("/v3/groupChat/getGroupInfo")
    Observable<HttpResult<Group>> getGroupInfoV3(@Field("uid") String uid, @Field("groupId") long groupId);

    @FormUrlEncoded
    @POST("/api/groupChat/getGroupList")
    Observable<HttpResult<List<Group>>> getGroupListApi(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v3/groupChat/getGroupList")
    Observable<HttpResult<List<Group>>> getGroupListV3(@Field("uid") String uid);

}
