/*
 * Declares the Retrofit endpoints that the voice room feature calls on its backend. They cover
 * room listing and search, room creation and settings, topic cards, sounds and emojis, themes,
 * recordings, admins, fans clubs, rankings, blacklists and several in-room games. Each method
 * issues one POST, usually with form fields bound by @Field; three send a caller-built map, and
 * two of those go to a caller-supplied URL. Every call returns an RxJava 1 Observable of
 * HttpResult wrapping either a typed bean or a raw JsonElement. The methods share no state, and
 * this interface imposes no order on the calls.
 */
package com.zalvotec.who.voiceroom.network;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.game.bean.JoinClubBean;
import com.zalvotec.sdk.psm.gift.bean.TemplateGiftInfo;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;
import com.zalvotec.who.voiceroom.bean.AddAdminResult;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteDealBean;
import com.zalvotec.who.voiceroom.bean.AudioClubFansList;
import com.zalvotec.who.voiceroom.bean.AudioClubInfo;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteDealBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomFunctionList;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomSearchBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomSyncBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTypeBean;
import com.zalvotec.who.voiceroom.bean.AudioThemeBean;
import com.zalvotec.who.voiceroom.bean.BigWinSettingBean;
import com.zalvotec.who.voiceroom.bean.BigWinSettingChangeBean;
import com.zalvotec.who.voiceroom.bean.BlackListBean;
import com.zalvotec.who.voiceroom.bean.ClubTaskNoticeBean;
import com.zalvotec.who.voiceroom.bean.ContributeRankBean;
import com.zalvotec.who.voiceroom.bean.CreateActBean;
import com.zalvotec.who.voiceroom.bean.FreeGiftBean;
import com.zalvotec.who.voiceroom.bean.GangUpGameListBean;
import com.zalvotec.who.voiceroom.bean.HeadGameSettingBean;
import com.zalvotec.who.voiceroom.bean.HeadUploadSettingBean;
import com.zalvotec.who.voiceroom.bean.InFansClubBean;
import com.zalvotec.who.voiceroom.bean.LiveEndBean;
import com.zalvotec.who.voiceroom.bean.LiveReadyConfig;
import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean;
import com.zalvotec.who.voiceroom.bean.LiveRoomBottomMoreBean;
import com.zalvotec.who.voiceroom.bean.LiveStateBean;
import com.zalvotec.who.voiceroom.bean.PartyConfigBean;
import com.zalvotec.who.voiceroom.bean.PartyFloatInfoBean;
import com.zalvotec.who.voiceroom.bean.PlacardBean;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.bean.RecordListBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.bean.RoomAdminBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.bean.SincereGameBean;
import com.zalvotec.who.voiceroom.bean.SlideRoom;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.bean.VoiceRecordCount;
import com.zalvotec.who.voiceroom.bean.VoiceRoomFolloerCountBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomShare;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomSimpleCreateViewModel;
import com.zalvotec.who.voiceroom.widget.floatoperation.FloatDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface VoiceRoomApiService {

    /**
     * 获取直播间互动标签的列表
     */
    @POST("/v3/liveroom/getTabList")
    Observable<HttpResult<AudioRoomTabListBean>> getTabList();

    /**
     * 获取直播间推荐列表
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getHotRoomListByTag")
    Observable<HttpResult<AudioRoomRecommendBean>> getHotRoomListByTag(@Field("page") int page, @Field("pageSize") int pageSize, @Field("tagId") int tagId, @Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * 获取直播间信息
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getLiveRoom")
    Observable<HttpResult<AudioCreateInfo>> getLiveRoom(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("withTagList") int withTagList);

    /**
     * This path sits under /api/v2, not the /v3 prefix used by the rest, but goes through the same
     * base URL. The String fields that are null are dropped from the body. shareSource and
     * shareValue are ints and always appear. The form key buttontype is all lower case, so any map
     * built to mirror this request must use that spelling.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishImage")
    Observable<HttpResult<JsonElement>> publishImageFeed(@Field("url") String url, @Field("urlLarge") String urlLarge, @Field("message") String message, @Field("topicId") String topicId, @Field("isForward") String isForward, @Field("spds") String spds,
                                                         @Field("shareSource") int shareSource, @Field("shareValue") int shareValue, @Field("buttontype") String buttontype);

    /**
     * Several image URLs travel in the single urlList field, so the caller must join them into one
     * string before calling. This interface does not define the join format. isPublic is an int
     * and is always sent.
     */
    @FormUrlEncoded
    @POST("/v3/feed/publishMultiImage")
    Observable<HttpResult<JsonElement>> publishMultiImageFeed(@Field("urlList") String urlList, @Field("message") String message, @Field("isPublic") int isPublic);

    /**
     * 获取直播间分区
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getTagList")
    Observable<HttpResult<AudioCreateInfo>> getTagList(@Field("uid") String uid, @Field("roomType") int roomType, @Field("liveType") int liveType);

    /**
     * 随机获取直播间标题
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/randomTitle")
    Observable<HttpResult<AudioRoomSimpleCreateViewModel.AudioRoomTitle>> getRandomTitle(@Field("tagId") int tagId);

    /**
     * 创建直播间
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/readyLiveRoom")
    Observable<HttpResult<AudioCreateInfo.CreatRoomInfo>> readyLiveRoom(@Field("roomId") String roomId, @Field("title") String title, @Field("liveType") int liveType, @Field("tagId") int tagId, @Field("subject") String subject, @Field("coverImageSmall") String coverImageSmall, @Field("coverImageLarge") String coverImageLarge, @Field("partyId") int partyId, @Field("passwordEnable") int passwordEnable, @Field("password") String password, @Field("recordIdStr") String recordIdStr, @Field("pushFriend") int pushFriend, @Field("pushFollower") int pushFollower, @Field("roomType") int roomType, @Field("loopPlay") int loopPlay, @Field("welComeMsg") String welComeMsg);

    /**
     * 获取直播状态
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/room/getLiveState")
    Observable<HttpResult<LiveStateBean>> getLiveState(@Field("roomUid") String roomUid);

    /**
     * 更新直播间
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/updateLiveRoom")
    Observable<HttpResult<JsonElement>> updateLiveRoom(@FieldMap Map<String, Object> params);

    /**
     * 获取关注的直播间
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/follow/getUserFollowList")
    Observable<HttpResult<AudioRoomRecommendBean>> getUserFollowList(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * 获取直播间容器列表
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/container/getLiveRoomContainerList")
    Observable<HttpResult<List<AudioGameListBean>>> getLiveRoomContainerList(@Field("roomId") String roomId);

    /**
     * 公告调用
     *
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getAnnouncement")
    Observable<HttpResult<PlacardBean>> getAnnouncement(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId);


    /**
     * 编辑公告
     *
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/editAnnouncement")
    Observable<HttpResult<JsonElement>> editAnnouncement(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("content") String content, @Field("state") int state);


    /**
     * Both identifiers are Strings. If either is null, its key is missing from the form body
     * rather than sent empty, so the server sees only the other one.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/room/getFunctionPlus")
    Observable<HttpResult<LiveRoomBottomMoreBean>> getFunctionPlus(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * 查询开启中的房间信息
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/syncOpeningRoomInfo")
    Observable<HttpResult<AudioRoomSyncBean>> syncOpeningRoomInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * Pages through rooms without a tag filter, unlike getHotRoomListByTag. This method,
     * getHotRoomListByTag, getUserFollowList, getPartyPageInfo and postHashMapToUrl all decode
     * into AudioRoomRecommendBean, so a change to that bean affects all five. For example,
     * getHotRoomList(2, 20) posts page=2&pageSize=20.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getHotRoomList")
    Observable<HttpResult<AudioRoomRecommendBean>> getHotRoomList(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * Shares AudioRoomSearchBean with initSearch, so both responses must fit one bean.
     * keywordSource is an int and is sent even when 0.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/search")
    Observable<HttpResult<AudioRoomSearchBean>> searchRooms(@Field("keyword") String keyword, @Field("keywordSource") int keywordSource);

    /**
     * 关注直播间
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/follow/setUserFollowRoom")
    Observable<HttpResult<ResultData>> setUserFollowRoom(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("callLocation") int callLocation, @Field("position") String position);

    /**
     * Identifies the room by both roomUid and roomId. The settlement result is decoded into
     * LiveEndBean.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/settle/getSettleInfo")
    Observable<HttpResult<LiveEndBean>> getSettleInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * tabType is the only input, so the page info depends on the caller's tab and on the
     * server-side session alone.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/room/getLiveReadyPageInfo")
    Observable<HttpResult<LiveReadyInfoBean>> getLiveReadyPageInfo(@Field("tabType") int tabType);

    @FormUrlEncoded
    @POST("/v3/liveroom/search/init")
    Observable<HttpResult<AudioRoomSearchBean>> initSearch(@Field("keyword") String keyword);

    @POST("/v3/liveroom/room/getLiveReadyConfig")
    Observable<HttpResult<LiveReadyConfig>> getLiveReadyConfig();

    /**
     * Also has no parameters and no form encoding. Any context the server needs must come from the
     * request headers or the session, not from the body.
     */
    @POST("/v3/liveroom/act/getLiveStartActEnter")
    Observable<HttpResult<CreateActBean>> getLiveStartActEnter();

    /**
     * Returns the basic bottom-bar data as AudioRoomBottomButtonBean. getFunctionList and
     * getFunctionPlus fetch other function sets for the same roomUid and roomId pair.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/bottomFunction/getBottomFunctionBasic")
    Observable<HttpResult<AudioRoomBottomButtonBean>> getBottomFunctionBasic(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/plusSign/getFunctionList")
    Observable<HttpResult<AudioRoomFunctionList>> getFunctionList(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * Decodes straight into the nested TopicCardBean.TopicInfo type, not the outer TopicCardBean.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/getRoomTopicCardInfo")
    Observable<HttpResult<TopicCardBean.TopicInfo>> getRoomTopicCardInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * The Java parameter id goes out under the form key cardId. For example,
     * likeRoomTopicCard("u1", 42L) posts roomUid=u1&cardId=42.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/like")
    Observable<HttpResult<JsonElement>> likeRoomTopicCard(@Field("roomUid") String roomUid, @Field("cardId") long id);

    /**
     * Sends the same cardId key as likeRoomTopicCard, plus roomId. The answer content is not part
     * of this request.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/reportCardAnswer")
    Observable<HttpResult<JsonElement>> reportTopicCardAnswer(@Field("roomUid") String roomUid, @Field("cardId") long id, @Field("roomId") String roomId);

    /**
     * closeRoomTopicCard and cutRoomTopicCard send the same two fields and differ only in path.
     * Passing the wrong method silently hits the other endpoint.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/closeRoomTopicCard")
    Observable<HttpResult<JsonElement>> closeRoomTopicCard(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/cutRoomTopicCard")
    Observable<HttpResult<JsonElement>> cutRoomTopicCard(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * topicCardId and topicCardBookId are ints and always sent. A caller with no book must still
     * pass some number, since there is no way to leave that key out.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/topicCard/syncCurrentRoomTopicCard")
    Observable<HttpResult<JsonElement>> syncCurrentTopicCard(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("topicCardId") int topicCardId, @Field("topicCardBookId") int topicCardBookId);

    @FormUrlEncoded
    @POST("/v3/liveroom/emoji/useEmoji")
    Observable<HttpResult<JsonElement>> useEmoji(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("emojiId") int emojiId);

    /**
     * Takes roomId before roomUid, the reverse of most methods here. Both are Strings, so swapped
     * arguments still compile and the values are sent under each other's keys.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/sound/getSoundList")
    Observable<HttpResult<AudioEffectBean>> getSoundList(@Field("roomId") String roomId, @Field("roomUid") String roomUid, @Field("page") int page);

    /**
     * Uses the same roomId-then-roomUid order as getSoundList and also decodes into
     * AudioEffectBean. The sound is chosen by the int key id.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/sound/useSound")
    Observable<HttpResult<AudioEffectBean>> useSoundEffect(@Field("roomId") String roomId, @Field("roomUid") String roomUid, @Field("id") int id);

    /**
     * Only the user id is sent. The emoji set is not scoped to a room by this request.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/emoji/getLiveEmoji")
    Observable<HttpResult<AudioEmojiBean>> getLiveEmojis(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v3/liveroom/getUserInfoByRoomId")
    Observable<HttpResult<UserInfo>> getUserInfoByRoomId(@Field("roomId") String roomId);

    /**
     * useRoomTheme and closeRoomTheme take identical fields, including themeId. Closing therefore
     * names the theme being closed rather than just the room.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/roomTheme/useTheme")
    Observable<HttpResult<JsonElement>> useRoomTheme(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("themeId") int themeId);

    @FormUrlEncoded
    @POST("/v3/liveroom/roomTheme/closeTheme")
    Observable<HttpResult<JsonElement>> closeRoomTheme(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("themeId") int themeId);

    @FormUrlEncoded
    @POST("/v3/liveroom/roomTheme/getRoomThemeByRoomUid")
    Observable<HttpResult<RoomTheme>> getRoomThemeByRoomUid(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/roomTheme/getThemeList")
    Observable<HttpResult<AudioThemeBean>> getThemeList(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * partyPageSource is a third always-sent int alongside the paging fields. The response uses
     * the same AudioRoomRecommendBean as the other room lists.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/hall/getPartyPageInfo")
    Observable<HttpResult<AudioRoomRecommendBean>> getPartyPageInfo(@Field("page") int page, @Field("pageSize") int pageSize, @Field("partyPageSource") int partyPageSource);

    @FormUrlEncoded
    @POST("/v3/liveroom/follow/getFollowerCount")
    Observable<HttpResult<VoiceRoomFolloerCountBean>> getFollowerCount(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * The record is addressed by its int id alone, with no room or user field.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/record/deleteRecord")
    Observable<HttpResult<ResultData>> deleteRecord(@Field("id") int id);

    @FormUrlEncoded
    @POST
    Observable<HttpResult<AudioRoomRecommendBean>> postHashMapToUrl(@Url String url, @FieldMap HashMap<String, Object> valueMap);

    /**
     * Works the same way as postHashMapToUrl but accepts any Map and leaves the payload as a raw
     * JsonElement. The caller has to read the fields itself.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<JsonElement>> postMapToUrl(@Url String url, @FieldMap Map<String, Object> valueMap);

    /**
     * The gift wall data is decoded into the shared UserInfo type, not a gift-specific bean.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/gift/giftWallInfo")
    Observable<HttpResult<UserInfo>> getGiftWallInfo(@Field("uid") String uid);

    /**
     * Sits under /v3/user/basic and sends the id under the key uidStr, not uid as the liveroom
     * calls do.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/priceInfo")
    Observable<HttpResult<PriceInfo>> getPriceInfo(@Field("uidStr") String uidStr);

    @FormUrlEncoded
    @POST("/v3/liveroom/record/getRecordCount")
    Observable<HttpResult<VoiceRecordCount>> getRecordCount(@Field("type") int type);

    @FormUrlEncoded
    @POST("/v3/liveroom/record/getRecordList")
    Observable<HttpResult<RecordListBean>> getRecordList(@Field("uid") String uid, @Field("type") int type);

    /**
     * categoryId and page are both ints. Paging starts from whatever first page value the caller
     * passes, because no default is applied here.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/record/getRecordListByCategoryId")
    Observable<HttpResult<RecordListBean>> getRecordListByCategory(@Field("categoryId") int categoryId, @Field("page") int page);

    /**
     * The response type is Object, so the body is not bound to a bean. Callers that need its
     * content must inspect whatever the converter produced. seconds is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/record/saveRecord")
    Observable<HttpResult<Object>> saveRecord(@Field("name") String name, @Field("url") String url, @Field("seconds") int seconds, @Field("contentHash") String contentHash);

    @FormUrlEncoded
    @POST("/v3/liveroom/record/getRoomRecordInfo")
    Observable<HttpResult<SelectedRecordFileModel>> getRoomRecordInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * direction is an always-sent int. Its accepted values are not defined in this interface.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/slide/getSlideTargetRoom")
    Observable<HttpResult<SlideRoom>> getSlideTargetRoom(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("direction") int direction);

    /**
     * getRoomAdminList and getRoomAdminUidList both take roomId before roomUid and both decode
     * into RoomAdminBean. Only the path tells the two apart.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/admin/getRoomAdminList")
    Observable<HttpResult<RoomAdminBean>> getRoomAdminList(@Field("roomId") String roomId, @Field("roomUid") String roomUid);

    @FormUrlEncoded
    @POST("/v3/liveroom/admin/getRoomAdminUidList")
    Observable<HttpResult<RoomAdminBean>> getRoomAdminUidList(@Field("roomId") String roomId, @Field("roomUid") String roomUid);

    /**
     * source is a String, so passing null drops it from the body. The same key is sent by
     * addRoomAdmin.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/admin/deleteRoomAdmin")
    Observable<HttpResult<JsonElement>> deleteRoomAdmin(@Field("roomId") String roomId, @Field("adminUid") String adminUid, @Field("source") String source);

    @FormUrlEncoded
    @POST("/v3/liveroom/record/moveInCategory")
    Observable<HttpResult<JsonElement>> moveRecordIntoCategory(@Field("recordId") int recordId, @Field("categoryId") int categoryId);

    /**
     * Returns the single created category as RecordCategoryListBean.RecordCategory, not the whole
     * list.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/record/addUserRecordCategory")
    Observable<HttpResult<RecordCategoryListBean.RecordCategory>> addUserRecordCategory(@Field("categoryName") String categoryName);

    @FormUrlEncoded
    @POST("/v3/liveroom/record/moveOutCategory")
    Observable<HttpResult<JsonElement>> moveRecordOutCategory(@Field("recordId") int recordId);

    /**
     * This path has no leading slash, unlike the others. Retrofit resolves it relative to the base
     * URL's path rather than the host root. The two give the same URL only when the base URL has
     * no path segment.
     */
    @POST("v3/liveroom/record/getUserRecordCategoryList")
    Observable<HttpResult<RecordCategoryListBean>> getUserRecordCategoryList();

    @FormUrlEncoded
    @POST("/v3/liveroom/record/deleteUserRecordCategory")
    Observable<HttpResult<JsonElement>> deleteUserRecordCategory(@Field("categoryId") int categoryId);

    /**
     * Sits under /v3/gift and fetches one gift by its int id as TemplateGiftInfo.
     */
    @FormUrlEncoded
    @POST("/v3/gift/getGift")
    Observable<HttpResult<TemplateGiftInfo>> getGift(@Field("giftId") int giftId);


    @FormUrlEncoded
    @POST("/v3/liveroom/gangUp/getGangUpGameList")
    Observable<HttpResult<GangUpGameListBean>> getGangUpGameList(@Field("uid") String uid);

    /**
     * The Java parameter form is sent under the key source. Like callRoomAdmin, the result is
     * decoded into AddAdminResult.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/admin/addRoomAdmin")
    Observable<HttpResult<AddAdminResult>> addRoomAdmin(@Field("roomId") String roomId, @Field("adminUid") String adminUid, @Field("source") String form);

    @FormUrlEncoded
    @POST("/v3/liveroom/admin/callRoomAdmin")
    Observable<HttpResult<AddAdminResult>> callRoomAdmin(@Field("roomId") String roomId, @Field("adminUid") String adminUid);

    @FormUrlEncoded
    @POST("/v3/liveroom/anchor/isHallAnchor")
    Observable<HttpResult<AudioRoomTypeBean>> isHallAnchor(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * Unlike setUserFollowRoom, this sends no callLocation. Both return ResultData, so follow and
     * unfollow results are read the same way.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/follow/deleteUserFollowRoom")
    Observable<HttpResult<ResultData>> deleteUserFollowRoom(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("position") String position);

    @FormUrlEncoded
    @POST("/v3/liveroom/follow/followNotic")
    Observable<HttpResult<JsonElement>> followNotice(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    /**
     * roomId comes before roomUid here. Two image URLs are sent, imageLarge and imageSmall, and
     * either one is omitted if null.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/background/setBackground")
    Observable<HttpResult<JsonElement>> setRoomBackground(@Field("roomId") String roomId, @Field("roomUid") String roomUid, @Field("imageLarge") String imageLarge, @Field("imageSmall") String imageSmall);

    @FormUrlEncoded
    @POST("/v3/liveroom/background/getLiveRoomBackgroundRecord")
    Observable<HttpResult<AudioBgBean>> getRoomBackgroundRecord(@Field("roomUid") String roomUid);

    @FormUrlEncoded
    @POST("/v3/liveroom/checkPubScreenState")
    Observable<HttpResult<JsonElement>> checkPubScreenState(@Field("roomId") String roomId, @Field("state") int state);

    /**
     * imgWidth and imgHeight are Strings, so the caller converts the numbers. For example,
     * String.valueOf(1080) gives imgWidth=1080.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/publicScreenMsg/checkImg")
    Observable<HttpResult<JsonElement>> checkPublicScreenImage(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("imgUrl") String imgUrl, @Field("imgUrlLarge") String imgUrlLarge, @Field("imgWidth") String imgWidth, @Field("imgHeight") String imgHeight);

    /**
     * Shares AudioClubFansList with getFollowerList. The fans club ranking takes both page and
     * pageSize, while the follower list takes only page.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/getFansClubRankList")
    Observable<HttpResult<AudioClubFansList>> getFansClubRankList(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/getUserFansClubInfo")
    Observable<HttpResult<AudioClubInfo>> getUserFansClubInfo(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/inFansClub")
    Observable<HttpResult<InFansClubBean>> checkInFansClub(@Field("uid") String uid, @Field("roomUid") String roomUid);


    /**
     * Decodes into JoinClubBean, which comes from the SDK package rather than this module's bean
     * package.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/joinFansClub")
    Observable<HttpResult<JoinClubBean>> joinFansClub(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/shouldTaskNotice")
    Observable<HttpResult<ClubTaskNoticeBean>> shouldShowClubTaskNotice(@Field("uid") String uid, @Field("roomUid") String roomUid);


    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/completeWatchTimeTask")
    Observable<HttpResult<JsonElement>> completeWatchTimeTask(@Field("uid") String uid, @Field("roomUid") String roomUid);

    /**
     * Sits under /v3/redPacket and identifies the room by roomId only, alongside the user uid.
     */
    @FormUrlEncoded
    @POST("/v3/redPacket/getRoomRedPacketList")
    Observable<HttpResult<RedPackageBean>> getRoomRedPacketList(@Field("uid") String uid, @Field("roomId") String roomId);

    /**
     * The Java parameter eliminateRedId is sent under the form key id.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/liveRoomLimitGiftEliminateRed")
    Observable<HttpResult<JsonElement>> eliminateLimitGiftRed(@Field("uid") String uid, @Field("id") int eliminateRedId);

    /**
     * This method and the three below all decode into ContributeRankBean. Only the path, and for
     * the other three the cycleType int, select which ranking comes back.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/contribution/getTemplateBlessRank")
    Observable<HttpResult<ContributeRankBean>> getTemplateBlessRank(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/v3/liveroom/contribution/getDaimondContributionList")
    Observable<HttpResult<ContributeRankBean>> getDiamondContributionList(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("cycleType") int cycleType, @Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/v3/liveroom/contribution/getContributionListByPage")
    Observable<HttpResult<ContributeRankBean>> getContributionRankList(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("cycleType") int cycleType, @Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/v3/liveroom/charm/getDaimondCharmList")
    Observable<HttpResult<ContributeRankBean>> getDiamondCharmList(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("cycleType") int cycleType, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The blacklist calls address the room by roomId only. Add and remove send the same two fields
     * and differ only in path.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/blacklist/add")
    Observable<HttpResult<JsonElement>> addToBlacklist(@Field("roomId") String roomId, @Field("targetUid") String targetUid);

    @FormUrlEncoded
    @POST("/v3/liveroom/blacklist/list")
    Observable<HttpResult<BlackListBean>> getBlacklist(@Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/blacklist/remove")
    Observable<HttpResult<JsonElement>> removeFromBlacklist(@Field("roomId") String roomId, @Field("targetUid") String targetUid);

    @FormUrlEncoded
    @POST("/v3/liveroom/winner/gears")
    Observable<HttpResult<BigWinSettingBean>> getBigWinGears(@Field("uid") String uid, @Field("roomId") String roomId);

    /**
     * round is a String while joinStatus is an int, so joinStatus is always sent and round is
     * omitted if null.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/winner/sign/up")
    Observable<HttpResult<AudioBigWinInviteDealBean>> signUpBigWin(@Field("uid") String uid, @Field("roomId") String roomId, @Field("round") String round, @Field("joinStatus") int joinStatus);

    @FormUrlEncoded
    @POST("/v3/liveroom/winner/mode")
    Observable<HttpResult<BigWinSettingChangeBean>> setBigWinMode(@Field("uid") String uid, @Field("roomId") String roomId, @Field("selectedLocationId") String selectedLocationId, @Field("opt") int opt);

    /**
     * The Java parameter playerCount is sent under the key playerMaxCount. costNum is also an
     * always-sent int.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/bingo/operate")
    Observable<HttpResult<HeadUploadSettingBean>> operateHeadGame(@Field("uid") String uid, @Field("roomId") String roomId, @Field("costNum") int costNum, @Field("playerMaxCount") int playerCount);

    /**
     * The Java parameter plan goes out under the key joinPlan, next to round and joinStatus as in
     * signUpBigWin.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/bingo/sign")
    Observable<HttpResult<AudioHeadInviteDealBean>> signUpHeadGame(@Field("uid") String uid, @Field("roomId") String roomId, @Field("round") String round, @Field("joinStatus") int joinStatus, @Field("joinPlan") int plan);

    @FormUrlEncoded
    @POST("/v3/liveroom/bingo/room/conf")
    Observable<HttpResult<HeadGameSettingBean>> getHeadGameSetting(@Field("uid") String uid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/fansClub/clubNameSubmitAudit")
    Observable<HttpResult<JsonElement>> submitClubNameAudit(@Field("uid") String uid, @Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("newClubName") String newClubName);

    @FormUrlEncoded
    @POST("/v3/liveroom/getJoinRoomConfig")
    Observable<HttpResult<RoomCloseTip>> getJoinRoomConfig(@Field("roomId") String roomId);


    @FormUrlEncoded
    @POST("/v3/liveroom/game/sincere/list")
    Observable<HttpResult<SincereGameBean>> getSincereGameList(@Field("roomId") String roomId);

    /**
     * Decodes into the nested SincereGameBean.EditBean, while getSincereGameList returns the outer
     * SincereGameBean.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/game/sincere/random")
    Observable<HttpResult<SincereGameBean.EditBean>> getRandomSincereGame(@Field("roomId") String roomId);

    /**
     * words is a single String. A null value drops the key, so the server receives only roomId.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/game/sincere/play")
    Observable<HttpResult<JsonElement>> playSincereGame(@Field("roomId") String roomId, @Field("words") String words);

    @FormUrlEncoded
    @POST("/v3/liveroom/follow/getFollowerList")
    Observable<HttpResult<AudioClubFansList>> getFollowerList(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("page") int page);

    @FormUrlEncoded
    @POST("/v3/liveroom/follow/isFollowRoom")
    Observable<HttpResult<ResultData.Follow>> isFollowingRoom(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/share/getShareLiveRoomList")
    Observable<HttpResult<VoiceRoomShare>> getShareLiveRoomList(@Field("roomUid") String roomUid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/liveroom/room/getFloatWindowInfo")
    Observable<HttpResult<PartyFloatInfoBean>> getFloatWindowInfo(@Field("roomUid") String roomUid);

    /**
     * scope and num are ints and always sent. Their ranges are not checked here.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/game/ernie/play")
    Observable<HttpResult<JsonElement>> playErnieGame(@Field("roomId") String roomId, @Field("scope") int scope, @Field("num") int num);

    /**
     * sendFreeGiftInfo and getFreeGiftInfo send identical fields and both return FreeGiftBean.
     * Only the path decides which one runs.
     */
    @FormUrlEncoded
    @POST("/v3/gift/sendFreeGiftInfo")
    Observable<HttpResult<FreeGiftBean>> sendFreeGiftInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("gameType") String gameType);

    @FormUrlEncoded
    @POST("/v3/gift/getFreeGiftInfo")
    Observable<HttpResult<FreeGiftBean>> getFreeGiftInfo(@Field("roomUid") String roomUid, @Field("roomId") String roomId, @Field("gameType") String gameType);

    /**
     * Has no parameters and no form encoding. The payload is a list of FloatDataBean wrapped
     * directly in HttpResult.
     */
    @POST("/v3/liveroom/getFloatBanner")
    Observable<HttpResult<List<FloatDataBean>>> getFloatBanners();

    /**
     * Another call with no parameters, sending an empty POST body.
     */
    @POST("/v3/liveroom/party/getPartyConfigList")
    Observable<HttpResult<PartyConfigBean>> getPartyConfigList();
}
