/*
 * Declares the Retrofit contract for the feed, comment, tag, topic, broadcast, report, prop and
 * pay endpoints. Each method maps to one POST, either form-encoded with named fields or with an
 * empty body. Each returns an RxJava Observable of HttpResult, which wraps a typed bean, a Gson
 * tree, or a raw result. A request is only sent once a caller subscribes to the Observable. The
 * implementation is obtained through FeedApiServiceProvider, and some paths are served by two
 * methods that differ only in extra fields.
 */
package com.zalvotec.who.feed.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.who.feed.bean.BroadcastConfig;
import com.zalvotec.who.feed.bean.BroadcastListBean;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedCollectionData;
import com.zalvotec.who.feed.bean.FeedComments;
import com.zalvotec.who.feed.bean.FeedListModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.FeedNearbyData;
import com.zalvotec.who.feed.bean.FollowFeedModel;
import com.zalvotec.who.feed.bean.LoveCardBean;
import com.zalvotec.who.feed.bean.PriceInfo;
import com.zalvotec.who.feed.bean.RecommTagModel;
import com.zalvotec.who.feed.bean.RecommUserModel;
import com.zalvotec.who.feed.bean.SquareFeedModel;
import com.zalvotec.who.feed.bean.TagInfo;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;
import com.zalvotec.who.feed.bean.TagTabListModel;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TextCardInfo;
import com.zalvotec.who.feed.bean.TopicData;
import com.zalvotec.who.feed.bean.TopicDetailData;
import com.zalvotec.who.feed.bean.TopicList;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit builds this at runtime from the annotations. Each method needs exactly one HTTP
 * annotation, and every parameter needs a Field, FieldMap or Url annotation, or the method is
 * rejected when it is first used.
 */
public interface FeedApiService {

    /**
     * Sends roses to a feed. roseCount travels as a string, while type is an int that Retrofit
     * turns into text, so a type of 3 goes out as type=3. A null string argument is left out of
     * the form body, not sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/sendRose")
    Observable<HttpResult<JsonElement>> sendRose(@Field("feedId") String feedId,
                                                 @Field("roseCount") String roseCount,
                                                 @Field("feedOwnerId") String feedOwnerId,
                                                 @Field("sourceId") String sourceId,
                                                 @Field("sourceType") String sourceType,
                                                 @Field("reason") String reason,
                                                 @Field("type") int type,
                                                 @Field("misc") String misc);

    /**
     * Has no fields, so it has no FormUrlEncoded annotation and posts an empty body. If that
     * annotation were added without a field, Retrofit would reject the method.
     */
    @POST("/api/v2/feed/getAllOnlineTopics")
    Observable<HttpResult<TopicData>> getAllOnlineTopics();

    /**
     * Posts the same three fields as cancelUpvoteFeed, but to its own path. The caller gets back
     * an untyped Gson tree and reads it itself.
     */
    @FormUrlEncoded
    @POST("/v3/feed/upvoteFeed")
    Observable<HttpResult<JsonElement>> upvoteFeed(@Field("feedId") String feedId,
                                                   @Field("position") String position,
                                                   @Field("misc") String misc);

    /**
     * isPublic, audioLength and sceneType are ints, so they are always sent, even as 0. tagList
     * and atInfos are single string fields, so any list has to be serialized by the caller before
     * the call. The Java name button_type matches its field name.
     */
    @FormUrlEncoded
    @POST("/v3/feed/publishAudioNew")
    Observable<HttpResult<JsonElement>> publishAudio(@Field("uid") String uid,
                                                     @Field("audioUrl") String audioUrl,
                                                     @Field("audioLength") int audioLength,
                                                     @Field("message") String message,
                                                     @Field("isPublic") int isPublic,
                                                     @Field("tagList") String tagList,
                                                     @Field("button_type") String button_type,
                                                     @Field("atInfos") String atInfos,
                                                     @Field("longitude") String longitude,
                                                     @Field("latitude") String latitude,
                                                     @Field("sceneType") int sceneType,
                                                     @Field("sceneParam") String sceneParam,
                                                     @Field("extraInfo") String extraInfo);

    /**
     * Pages with an int lastId cursor plus a flag. Longitude and latitude are strings, and a null
     * one is dropped from the body.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getFollowFeeds")
    Observable<HttpResult<FollowFeedModel>> getFollowTagFeeds(@Field("lastId") int lastId,
                                                              @Field("flag") int flag,
                                                              @Field("longitude") String longitude,
                                                              @Field("latitude") String latitude);

    /**
     * Gives the data back as a JsonObject, not a general JsonElement, unlike most of the write
     * calls here.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/cancelFollow")
    Observable<HttpResult<JsonObject>> cancelTagFollow(@Field("tagId") String tagId);

    /**
     * Posts an empty body to the same path that getFollowTagsPage sends page and count to. This
     * method gets a raw tree, while that one gets a TagsModel.
     */
    @POST("/v3/feed/tag/getFollowTags")
    Observable<HttpResult<JsonElement>> getFollowTags();

    /**
     * All four values, strikeThrough included, are strings. A flag such as allowComment must
     * therefore be formatted by the caller.
     */
    @FormUrlEncoded
    @POST("/api/v2/prop/mobileUseBroadcastProp")
    Observable<HttpResult<JsonElement>> useBroadcastProp(@Field("allowComment") String allowComment,
                                                         @Field("feedContent") String feedContent,
                                                         @Field("loveUid") String loveUid,
                                                         @Field("strikeThrough") String strikeThrough);

    /**
     * A bodiless POST that returns the broadcast settings as a typed BroadcastConfig.
     */
    @POST("/v3/feed/getBroadcastConfig")
    Observable<HttpResult<BroadcastConfig>> getBroadcastConfig();

    /**
     * Unlike publishAudio and publishMultiImage, this has no isPublic or tagList, and it sends
     * sceneType as a string. An int scene value passed through String.valueOf still encodes the
     * same way, since both end up as decimal text.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/publishLink")
    Observable<HttpResult<JsonElement>> publishLink(@Field("uid") String uid,
                                             @Field("title") String title,
                                             @Field("desc") String desc,
                                             @Field("icon") String icon,
                                             @Field("url") String url,
                                             @Field("message") String message,
                                             @Field("atInfos") String atInfos,
                                             @Field("longitude") String longitude,
                                             @Field("latitude") String latitude,
                                             @Field("sceneType") String sceneType,
                                             @Field("sceneParam") String sceneParam);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path. With a
     * base path of /app/, it becomes /app/api/v2/feed/getBroadcastById. Paths starting with a
     * slash replace the base path instead.
     */
    @FormUrlEncoded
    @POST("api/v2/feed/getBroadcastById")
    Observable<HttpResult<BroadcastListBean.BroadcastBean>> getBroadcastById(@Field("sourceOwnerId") String sourceOwnerId,
                                                                             @Field("sourceId") String sourceId,
                                                                             @Field("sourceType") String sourceType);

    /**
     * Shares its path with getTopicFeedsWithMaxSeq, which adds lastMaxSeq. seqId is a long, so a
     * value past the int range, such as 3000000000, is sent exactly as that decimal.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicFeeds")
    Observable<HttpResult<FeedCollectionData>> getTopicFeeds(@Field("limit") int limit,
                                                             @Field("type") int type,
                                                             @Field("minId") String minId,
                                                             @Field("heat") int heat,
                                                             @Field("seqId") long seqId);

    /**
     * groupId and groupType are both strings, and a null one is left out of the request.
     */
    @FormUrlEncoded
    @POST("/v3/feed/removeGroup")
    Observable<HttpResult<JsonElement>> removeGroup(@Field("uid") String uid,
                                                    @Field("groupId") String groupId,
                                                    @Field("groupType") String groupType);

    /**
     * Shares this path with addReportWithSubType, which adds an int subType. addReportRaw posts to
     * the relative path api/report/addReport, which is a separate path.
     */
    @FormUrlEncoded
    @POST("/v3/report/addReport")
    Observable<HttpResult<JsonElement>> addReport(@Field("content") String content,
                                                  @Field("reportUid") String reportUid,
                                                  @Field("reportedUid") String reportedUid,
                                                  @Field("type") String type);

    /**
     * Takes only a uid and returns an untyped tree.
     */
    @FormUrlEncoded
    @POST("/v3/feed/lookLiveRoom")
    Observable<HttpResult<JsonElement>> lookLiveRoom(@Field("uid") String uid);

    /**
     * tagIds is a single string field. Like cancelTagFollow, the reply data is typed as a
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/follow")
    Observable<HttpResult<JsonObject>> followTag(@Field("tagIds") String tagIds,
                                           @Field("source") String source,
                                           @Field("content") String content,
                                           @Field("type") String type);

    /**
     * Identifies the feed by feedId, feedOwnerId, sourceId and sourceType, the same four values
     * getFeed takes first.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/deleteFeed")
    Observable<HttpResult<JsonElement>> deleteFeed(@Field("feedId") String feedId,
                                             @Field("feedOwnerId") String feedOwnerId,
                                             @Field("sourceId") String sourceId,
                                             @Field("sourceType") String sourceType);

    /**
     * The Java parameter buttonType is sent under the field name button_type, because Retrofit
     * uses the annotation value and not the parameter name. urlList is one string, so multiple
     * images must already be joined or serialized.
     */
    @FormUrlEncoded
    @POST("/v3/feed/publishMultiImage")
    Observable<HttpResult<JsonElement>> publishMultiImage(@Field("urlList") String urlList,
                                                          @Field("message") String message,
                                                          @Field("isPublic") int isPublic,
                                                          @Field("tagList") String tagList,
                                                          @Field("button_type") String buttonType,
                                                          @Field("atInfos") String atInfos,
                                                          @Field("longitude") String longitude,
                                                          @Field("latitude") String latitude,
                                                          @Field("sceneType") String sceneType,
                                                          @Field("sceneParam") String sceneParam,
                                                          @Field("extraInfo") String extraInfo);

    /**
     * minId is a string cursor. gender, like the coordinates, is a string and is omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getNearFeeds")
    Observable<HttpResult<FeedListModel>> getNearFeeds(@Field("minId") String minId,
                                                       @Field("longitude") String longitude,
                                                       @Field("latitude") String latitude,
                                                       @Field("gender") String gender);

    /**
     * Needs the comment id plus the feed's four identifying values, and also carries position and
     * misc.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/deleteComment")
    Observable<HttpResult<JsonElement>> deleteComment(@Field("id") String id,
                                                @Field("feedId") String feedId,
                                                @Field("feedOwnerId") String feedOwnerId,
                                                @Field("sourceId") String sourceId,
                                                @Field("sourceType") String sourceType,
                                                @Field("position") String position,
                                                @Field("misc") String misc);

    /**
     * cancelUpvoteComment posts the same fields except position, to its own path.
     */
    @FormUrlEncoded
    @POST("/v3/feed/upvoteComment")
    Observable<HttpResult<JsonElement>> upvoteComment(@Field("uid") String uid,
                                                      @Field("sourceOwnerId") String sourceOwnerId,
                                                      @Field("sourceId") String sourceId,
                                                      @Field("sourceType") String sourceType,
                                                      @Field("commentId") String commentId,
                                                      @Field("position") String position);

    /**
     * propId and confession are ints, so they always appear in the body, while a null
     * strikeThrough is dropped.
     */
    @FormUrlEncoded
    @POST("/api/v2/prop/mobileGetUserPropCount")
    Observable<HttpResult<JsonElement>> getUserPropCount(@Field("propId") int propId,
                                                   @Field("confession") int confession,
                                                   @Field("strikeThrough") String strikeThrough);

    /**
     * Unlike most removal calls here, the reply is parsed into a RecommUserModel instead of a raw
     * tree.
     */
    @FormUrlEncoded
    @POST("/v3/feed/deleteRecUser")
    Observable<HttpResult<RecommUserModel>> deleteRecUser(@Field("recUid") String recUid);

    /**
     * Fetches one tag by its string id as a typed TagInfo.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getTagInfoById")
    Observable<HttpResult<TagInfo>> getTagInfoById(@Field("id") String id);

    /**
     * Takes nineteen fields. The five int fields (type, isMoreComment, audioLength, canForward,
     * width, height) are always sent, so a text comment still sends audioLength=0, width=0 and
     * height=0. Null strings such as audioUrl or imageUrl are left out.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/addComment")
    Observable<HttpResult<CommentModel>> addComment(@Field("feedId") String feedId,
                                                    @Field("content") String content,
                                                    @Field("repliedUid") String repliedUid,
                                                    @Field("feedOwnerId") String feedOwnerId,
                                                    @Field("sourceId") String sourceId,
                                                    @Field("sourceType") String sourceType,
                                                    @Field("spds") String spds,
                                                    @Field("type") int type,
                                                    @Field("isMoreComment") int isMoreComment,
                                                    @Field("position") String position,
                                                    @Field("misc") String misc,
                                                    @Field("isAnswer") String isAnswer,
                                                    @Field("audioUrl") String audioUrl,
                                                    @Field("audioLength") int audioLength,
                                                    @Field("repliedCommentId") String repliedCommentId,
                                                    @Field("canForward") int canForward,
                                                    @Field("width") int width,
                                                    @Field("height") int height,
                                                    @Field("imageUrl") String imageUrl);

    /**
     * Sends the same fields as getTopicFeedsByTopicIdBasic plus lastMaxSeq. As an int, lastMaxSeq
     * is always present, even when it is 0.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicFeedsByTopicId")
    Observable<HttpResult<TopicDetailData>> getTopicFeedsByTopicId(@Field("topicId") String topicId,
                                                                   @Field("limit") int limit,
                                                                   @Field("type") int type,
                                                                   @Field("minId") String minId,
                                                                   @Field("heat") int heat,
                                                                   @Field("seqId") long seqId,
                                                                   @Field("lastMaxSeq") int lastMaxSeq);

    /**
     * uidStr is a single string, so any grouping of several uids is up to the caller.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/priceInfo")
    Observable<HttpResult<PriceInfo>> getPriceInfo(@Field("uidStr") String uidStr);

    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicFeedsByTopicId")
    Observable<HttpResult<TopicDetailData>> getTopicFeedsByTopicIdBasic(@Field("topicId") String topicId,
                                                                        @Field("limit") int limit,
                                                                        @Field("type") int type,
                                                                        @Field("minId") String minId,
                                                                        @Field("heat") int heat,
                                                                        @Field("seqId") long seqId);

    /**
     * The reply is parsed into the SDK's UserInfo bean, not a feed bean.
     */
    @FormUrlEncoded
    @POST("/v3/user/basic/userInfo")
    Observable<HttpResult<UserInfo>> getUserInfo(@Field("uidStr") String uidStr, @Field("platform") String platform);

    /**
     * Looks up a live state by broadcast id and returns the raw Gson tree.
     */
    @FormUrlEncoded
    @POST("/v3/liveroom/getLiveStateByBroadcastId")
    Observable<HttpResult<JsonElement>> getLiveStateByBroadcastId(@Field("broadcastId") String broadcastId);

    /**
     * A bodiless POST that returns the tab list.
     */
    @POST("/v3/feed/tag/getTabList")
    Observable<HttpResult<TagTabListModel>> getTabList();

    /**
     * type is a string here, while the topic endpoints take type as an int.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getRecommendTags")
    Observable<HttpResult<TagsModel>> getRecommendTags(@Field("type") String type);

    /**
     * The Url argument replaces the path. An absolute URL replaces the base URL too, while a
     * relative one resolves against the base. Each map entry becomes a form field using its
     * value's toString, so {minId=0, limit=20} encodes as minId=0&limit=20. A null key or value
     * makes Retrofit throw instead of sending.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<FeedListModel>> getFeedListByUrl(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * fabulous and isFirstReq are ints and always sent. The other four values identify the target
     * the same way the comment calls do.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/addFabulous")
    Observable<HttpResult<JsonElement>> addFabulous(@Field("uid") String uid,
                                                                     @Field("fabulous") int fabulous,
                                                                     @Field("isFirstReq") int isFirstReq,
                                                                     @Field("sourceOwnerId") String sourceOwnerId,
                                                                     @Field("sourceId") String sourceId,
                                                                     @Field("sourceType") String sourceType);

    /**
     * Posts an empty body to a pay path outside the feed and api prefixes, and returns the SDK's
     * PayList.
     */
    @POST("/wbpay/pay/list")
    Observable<HttpResult<PayList>> getPayList();

    /**
     * Pages another user's feeds with a string minId cursor and the caller's coordinates.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getUserFeeds")
    Observable<HttpResult<FeedListModel>> getUserFeeds(@Field("minId") String minId,
                                                       @Field("targetUid") String targetUid,
                                                       @Field("longitude") String longitude,
                                                       @Field("latitude") String latitude);

    /**
     * Mirrors upvoteFeed's three fields.
     */
    @FormUrlEncoded
    @POST("/v3/feed/cancelUpvoteFeed")
    Observable<HttpResult<JsonElement>> cancelUpvoteFeed(@Field("feedId") String feedId,
                                               @Field("position") String position,
                                               @Field("misc") String misc);

    /**
     * source and the coordinates come after the four identifying values. A null coordinate is
     * omitted, so the request still goes out without it.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getFeed")
    Observable<HttpResult<FeedModel>> getFeed(@Field("feedId") String feedId,
                                              @Field("feedOwnerId") String feedOwnerId,
                                              @Field("sourceId") String sourceId,
                                              @Field("sourceType") String sourceType,
                                              @Field("source") String source,
                                              @Field("longitude") String longitude,
                                              @Field("latitude") String latitude);

    /**
     * limit is a string here, so a count of 20 must be passed as "20".
     */
    @FormUrlEncoded
    @POST("/v3/feed/getAudioPlayList")
    Observable<HttpResult<PlayListModel>> getAudioPlayList(@Field("lastId") String lastId,
                                                           @Field("limit") String limit,
                                                           @Field("scene") String scene,
                                                           @Field("targetUid") String targetUid);

    /**
     * Fetches one text card by string id as a typed TextCardInfo.
     */
    @FormUrlEncoded
    @POST("/v3/playCard/getTextCardById")
    Observable<HttpResult<TextCardInfo>> getTextCardById(@Field("id") String id);

    /**
     * Returns the data as a JsonObject keyed by the caller.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicLabelFocus")
    Observable<HttpResult<JsonObject>> getTopicLabelFocus(@Field("topicId") String topicId);

    /**
     * ids is one string field, fetched in a single request.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getTagsById")
    Observable<HttpResult<TagsModel>> getTagsById(@Field("ids") String ids);

    /**
     * Adds an int subType to addReport's fields on the same path. subType is always sent, even as
     * 0.
     */
    @FormUrlEncoded
    @POST("/v3/report/addReport")
    Observable<HttpResult<JsonElement>> addReportWithSubType(@Field("content") String content,
                                                  @Field("reportUid") String reportUid,
                                                  @Field("reportedUid") String reportedUid,
                                                  @Field("type") String type,
                                                  @Field("subType") int subType);

    /**
     * Same path as getFollowTags, but with paging fields and a typed TagsModel result.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getFollowTags")
    Observable<HttpResult<TagsModel>> getFollowTagsPage(@Field("page") int page, @Field("count") int count);

    /**
     * scene is an int and always sent. The cursor, misc, position, coordinates and gender are
     * strings, and each is dropped when null.
     */
    @FormUrlEncoded
    @POST("/v3/feed/square/getSquareFeeds")
    Observable<HttpResult<SquareFeedModel>> getSquareFeeds(@Field("lastId") String lastId,
                                                           @Field("misc") String misc,
                                                           @Field("position") String position,
                                                           @Field("scene") int scene,
                                                           @Field("longitude") String longitude,
                                                           @Field("latitude") String latitude,
                                                           @Field("gender") String gender);

    /**
     * getTopicFeeds plus lastMaxSeq on the same path and with the same result type.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicFeeds")
    Observable<HttpResult<FeedCollectionData>> getTopicFeedsWithMaxSeq(@Field("limit") int limit,
                                                                       @Field("type") int type,
                                                                       @Field("minId") String minId,
                                                                       @Field("heat") int heat,
                                                                       @Field("seqId") long seqId,
                                                                       @Field("lastMaxSeq") int lastMaxSeq);

    /**
     * lastId and limit are ints here, so they are always present. With lastId 0 and limit 20, the
     * body carries lastId=0&limit=20.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getCommentList")
    Observable<HttpResult<FeedComments>> getCommentList(@Field("sourceOwnerId") String sourceOwnerId,
                                                        @Field("sourceId") String sourceId,
                                                        @Field("sourceType") String sourceType,
                                                        @Field("lastId") int lastId,
                                                        @Field("limit") int limit);

    /**
     * Uses a string minId cursor with coordinates, like getNearFeeds but without gender.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getFeeds")
    Observable<HttpResult<FeedListModel>> getFeeds(@Field("minId") String minId,
                                                   @Field("longitude") String longitude,
                                                   @Field("latitude") String latitude);

    /**
     * page and limit are strings here, unlike the int paging fields of getCommentList.
     */
    @FormUrlEncoded
    @POST("/v3/feed/getHotCommentList")
    Observable<HttpResult<JsonElement>> getHotCommentList(@Field("uid") String uid,
                                                    @Field("page") String page,
                                                    @Field("limit") String limit,
                                                    @Field("sourceOwnerId") String sourceOwnerId,
                                                    @Field("sourceId") String sourceId,
                                                    @Field("sourceType") String sourceType);

    /**
     * The Java parameter tabID is sent as tabId. page and count are strings.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getTabTags")
    Observable<HttpResult<TagsModel>> getTabTags(@Field("tabId") String tabID,
                                                 @Field("page") String page,
                                                 @Field("count") String count);

    /**
     * feedId is a long here, while the other feed calls take it as a string. Both encode as the
     * same decimal digits.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getFeedOptInfo")
    Observable<HttpResult<TagOwnerOptListModel>> getFeedOptInfo(@Field("uid") String uid,
                                                                @Field("feedId") long feedId);

    /**
     * Pages broadcasts with a string minId and a string limit.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getBroadcast")
    Observable<HttpResult<BroadcastListBean>> getBroadcast(@Field("minId") String minId,
                                                           @Field("limit") String limit);

    /**
     * Has no position field, unlike upvoteComment.
     */
    @FormUrlEncoded
    @POST("/v3/feed/cancelUpvoteComment")
    Observable<HttpResult<JsonElement>> cancelUpvoteComment(@Field("uid") String uid,
                                                 @Field("sourceOwnerId") String sourceOwnerId,
                                                 @Field("sourceId") String sourceId,
                                                 @Field("sourceType") String sourceType,
                                                 @Field("commentId") String commentId);

    /**
     * Coordinates are doubles turned into text with Java's toString. A latitude of 0.0001
     * therefore goes out as 1.0E-4, while 31.5 stays 31.5.
     */
    @FormUrlEncoded
    @POST("/v3/lbs/getNearUserSimple")
    Observable<HttpResult<FeedNearbyData>> getNearUserSimple(@Field("longitude") double longitude,
                                                             @Field("latitude") double latitude,
                                                             @Field("count") int count,
                                                             @Field("from") int from);

    /**
     * Pages recommended tags with int page and count.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/getRecTags")
    Observable<HttpResult<RecommTagModel>> getRecTags(@Field("uid") String uid,
                                                             @Field("page") int page,
                                                             @Field("count") int count);

    /**
     * Uses the raw HttpResult type, so no data type is given to the converter. The path has no
     * leading slash and resolves under the base URL's path.
     */
    @FormUrlEncoded
    @POST("api/report/addReport")
    Observable<HttpResult> addReportRaw(@Field("content") String content,
                                        @Field("reportUid") String reportUid,
                                        @Field("reportedUid") String reportedUid,
                                        @Field("type") String type);

    /**
     * Same relative path and raw result as addReportRaw, plus an int subType.
     */
    @FormUrlEncoded
    @POST("api/report/addReport")
    Observable<HttpResult> addReportRawWithSubType(@Field("content") String content,
                                        @Field("reportUid") String reportUid,
                                        @Field("reportedUid") String reportedUid,
                                        @Field("type") String type,
                                        @Field("subType") int subType);

    /**
     * width, height and audioLength are ints and always sent, so a plain text forward carries them
     * as 0. isComment is a string.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/forwardFeed")
    Observable<HttpResult<JsonElement>> forwardFeed(@Field("feedId") String feedId,
                                                    @Field("message") String message,
                                                    @Field("feedOwnerId") String feedOwnerId,
                                                    @Field("sourceId") String sourceId,
                                                    @Field("sourceType") String sourceType,
                                                    @Field("isComment") String isComment,
                                                    @Field("atInfos") String atInfos,
                                                    @Field("imageUrl") String imageUrl,
                                                    @Field("width") int width,
                                                    @Field("height") int height,
                                                    @Field("audioUrl") String audioUrl,
                                                    @Field("audioLength") int audioLength);

    /**
     * Takes only the bar id and returns the raw tree.
     */
    @FormUrlEncoded
    @POST("/v3/feed/deleteRecBar")
    Observable<HttpResult<JsonElement>> deleteRecBar(@Field("recBarId") String recBarId);

    /**
     * pageStart and pageSize are strings, so numeric paging values must be formatted by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/v3/like/getLikeList")
    Observable<HttpResult<JsonElement>> getLikeList(@Field("sourceType") String sourceType,
                                              @Field("sourceId") String sourceId,
                                              @Field("sourceOwnerId") String sourceOwnerId,
                                              @Field("pageStart") String pageStart,
                                              @Field("pageSize") String pageSize);

    /**
     * Works like getFeedListByUrl, but the map's values are Longs and the reply stays an untyped
     * tree. A null value is rejected the same way.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<JsonElement>> getFeedsByUrlWithLongParams(@Url String url, @FieldMap Map<String, Long> params);

    /**
     * Retrofit URL-encodes inputStr because the field is not marked encoded, so spaces and
     * non-ASCII characters are escaped before sending.
     */
    @FormUrlEncoded
    @POST("/v3/feed/tag/search")
    Observable<HttpResult<TagsModel>> searchTags(@Field("inputStr") String inputStr,
                                                @Field("searchType") String searchType);

    /**
     * Returns a typed LoveCardBean. Both fields are strings and are omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/v2/prop/getUserConfessionInfo")
    Observable<HttpResult<LoveCardBean>> getUserConfessionInfo(@Field("bundleId") String bundleId, @Field("strikeThrough") String strikeThrough);

    /**
     * All three fields are ints, so each is always present in the body.
     */
    @FormUrlEncoded
    @POST("/api/v2/feed/getTopicNameList")
    Observable<HttpResult<TopicList>> getTopicNameList(@Field("type") int type,@Field("shareSource") int shareSource,@Field("shareValue") int shareValue);
}
