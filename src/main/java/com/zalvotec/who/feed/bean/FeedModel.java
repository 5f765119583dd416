/*
 * Represents one feed item and its many optional parts, such as comments, likes, a lottery, audio,
 * forwarded items, and recommendation and scene data, built on FeedModelShare. Field names follow
 * the JSON keys except where @SerializedName maps a snake_case key such as insert_time or
 * comment_count. The creation time comes from insert_time_ts when that value is positive, and
 * otherwise from parsing the insert_time text. That timestamp then feeds the relative and
 * feed-style time strings. Small helpers read the nested sceneParam without null checks at the
 * call site, default sourceId, test gender and rose state, and compare the comments held against
 * the total count.
 */
package com.zalvotec.who.feed.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * feed
 */
public class FeedModel extends FeedModelShare implements java.io.Serializable {

    /**
     * Value of Lottery.finished that marks a closed lottery. It is compared as text, so only the
     * exact string "1" matches.
     */
    public static final String LOTTERY_IS_CLOSED = "1";
    /**
     * Value of sentRose meaning a rose was sent, checked by hasGaveRose.
     */
    public static final int SEND_ROSE = 1;

    /**
     * Maps feed_raw_type, which is separate from rawType further down, which maps raw_type.
     */
    @SerializedName(value = "feed_raw_type")
    public String feedRawType;

    /**
     * Raw creation time text, parsed with the ymd-hms format only when createdAtTs is not
     * positive.
     */
    @SerializedName(value = "insert_time")
    private String createdAt;

    /**
     * Creation time in epoch milliseconds; any positive value takes precedence over createdAt.
     */
    @SerializedName(value = "insert_time_ts")
    private long createdAtTs;

    //转发次数
    @SerializedName(value = "forward_count")
    public int forwardCount;

    @SerializedName(value = "user_gender")
    public String userGender;

    /**
     * The JSON key content is read into this field.
     */
    @SerializedName(value = "content")
    public String broadcastContent;

    /**
     * Nested items of the same type, so feeds can contain feeds.
     */
    public List<FeedModel> list;
    public MedalInfo medalInfo;

    public int moreHotComment;
    public List<CommentModel> topHotComments;
    public String tagOwnerLogo;
    public String tagOwnerLogoJumpUrl;

    public CommentCacheModel cacheModel;//缓存的评论数据
    public String pageName;
    public List<TopicModel> tagList;
    public List<HeadDressBean> headDressList;
    public List<HeadDressBean> friendHeadDressList;

    /**
     * 推荐类 start
     */
    public int position;// 位置(推荐类)
    public int recommend;
    public List<FeedModel.Forward> forwardClientFeedList;
    public List<FeedRecommendUser> rcmdUsers;
    public String recommendFakeTime;
    public List<TopicModel> recommendTags;//推荐类标签
    //翻一翻
    public int sceneType;
    public int showNear;

    /**
     * 推荐类 end
     */

    public List<Like> likes;
    public double distance;
    public long audioCommentMaxLength;
    public String descColor;
    public String isPublic;
    public Lottery lottery;
    public Audio audio;

    public boolean isFriendsFeed = false;//是否是朋友圈数据
    public boolean hasNearFeed = false;//是否有同城
    public List<NearFeed> nearFeeds;//同城红人
    public boolean hasfoucsTopic = false;//是否有关注话题
    public List<FeedTagModel> followTags;//关注话题列表
    public List<String> tagMarkIcons;//标签
    /**
     * 推荐关注人
     */
    public List<FeedNearbyUser> recommendUsers;
    /**
     * 是否是推荐数据
     */
    public int is_rec = 0;
    /**
     * 未读的朋友圈feed，已经读过了是0，没有读过>0
     */
    public int newContentCount = -1;

    public String bottomText;
    public String refreshText;
    public String countText;
    public String countName;
    public String count;
    public String readText;
    public String backgroundImage;
    public String friendUid;
    public String friendGender;
    public String friendName;
    public String friendIcon;
    public UserInfo.ColorfulUsernameInfo friendColorfulUsernameInfo;
    public String user_icon;
    public String gender;
    public UserInfo userInfo;
    public List<FeedModelShare.User> messageAtUserList;
    public String recBarName;
    public String recBarId;
    public ArrayList<String> recBarImgs;
    public String recBarDesc;
    public String recBarMark;
    public String isLove;
    /**
     * 话题详情页的标签
     */
    public String module_name;
    public RecUserInfo recUserInfo;
    public Advertisement.AdParaValue optInfo;
    /**
     * Starts true for each new instance.
     */
    public boolean isFirstLoad = true;//是否是第一次加载feed数据
    public Map<String, ImageMap> imageMap;
    public Map<String, AudioMap> audioMap;
    public String type;
    public List<AtInfo> atInfosList;
    public String intimacyJump;
    /**
     * 翻一翻
     */
    public String relationName;
    public String relationIcon;
    public String relationIconSvga;
    public String relationDesc;
    public UserInfo relationUserInfo;
    public String ringIcon;
    public String ringImg;
    public String ringJump;
    public TopicInfoModel topicInfo;
    public String streamingJump;
    public String topicId;
    public int likeFlag;
    public int likeCount;
    public int heat;
    public int close;
    /**
     * A referenced feed of the same type, with rootFeedValid stored beside it as an int flag.
     */
    public FeedModel rootFeed;
    public int rootFeedValid;
    public int showFeedBottomLine = 0;//是否显示发现橙色分割线(推荐大类间距)

    public SceneParam sceneParam; //动态类型为9(带话题) 或10(带游戏) 的时候带此参数
    public List<CommentModel> comments;//评论内容
    /**
     * Total count from comment_count; hasMoreComments compares it with how many comments are held.
     */
    @SerializedName(value = "comment_count")
    public int commentCount;//评论数量
    public int isAudioComment;//是否支持语音评论,是-1,否-0
    public boolean isGroupFeed = false;//是否群滑动分页加载的数据
    public String fabulous;

    public int fromMsgGift;//来源消息界面 广播大喇叭赠送

    public String ringOpt;
    public String unifyJump;

    public String bgUrl;

    public ArrayList<VoiceRoomData> liveRoom; //傾聽我吧類型數據

    @SerializedName(value = "raw_type")
    public String rawType;
    @SerializedName(value = "source_type")
    public String sourceType;
    /**
     * Read through getSourceId, which turns null or empty into "0".
     */
    @SerializedName(value = "source_id")
    public String sourceId;
    @SerializedName(value = "rose_count")
    public int roseCount;

    @SerializedName(value = "continue_count")
    public int comboCount;

    public int sentRose;
    /**
     * Two models are equal when they are the same class and their inherited id strings are equal.
     * A null id on this object throws NullPointerException, while a null id on the other object
     * only gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FeedModelShare other = (FeedModel) obj;
        if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getCreatedAtAsString() {
        return createdAt;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setCreatedAtTs(long createdAtTs) {
        this.createdAtTs = createdAtTs;
    }

    /**
     * Relative-time text from getCreatedAtAsTimestamp, so it uses the cached timestamp first and
     * the parsed text second.
     */
    public String getCreatedAtAsFeedTimeString() {
        return TimeFormatter.formatTimeAgo(getCreatedAtAsTimestamp());
    }

    /**
     * Uses the same timestamp as getCreatedAtAsFeedTimeString but formats it with formatFeedTime,
     * which also takes a Context.
     */
    public String getCreatedAtAsFeedTimeStringNew(Context context) {
        return TimeFormatter.formatFeedTime(getCreatedAtAsTimestamp() , context);

    }

    /**
     * Returns createdAtTs when it is positive. Otherwise it parses createdAt on each call without
     * storing the result, and returns 0 for empty or unparseable text. For example, createdAtTs 0
     * with text in the ymd-hms format gives that moment in epoch milliseconds.
     */
    public long getCreatedAtAsTimestamp() {
        if (createdAtTs > 0) {
            return createdAtTs;
        }
        DateFormat df = TimeFormatter.getDateFormat(R.string.time_format_ymd_hms);
        if (TextUtils.isEmpty(createdAt)) {
            return 0;
        }
        try {
            if (!TextUtils.isEmpty(createdAt)) {
                return df.parse(createdAt).getTime();
            }
        } catch (ParseException ignored) {
        }
        return 0;
    }

    /**
     * Returns "0" when sourceId is null or empty, so the result is never empty.
     */
    public String getSourceId() {
        return TextUtils.isEmpty(sourceId) ? "0" : sourceId;
    }

    public String getFeedRawType() {
        return feedRawType;
    }

    /**
     * The getSafeSceneParam helpers return null, 0 or an empty string when sceneParam itself is
     * null. A present sceneParam passes its field through unchanged, even when that field is null.
     */
    public String getSafeSceneParamRoomId() {
        return sceneParam != null ? sceneParam.roomId : null;
    }

    public String getSafeSceneParamBroadcastId() {
        return sceneParam != null ? sceneParam.broadcastId : null;
    }

    public int getSafeSceneParamCardId() {
        return sceneParam != null ? sceneParam.cardId : 0;
    }

    public String getSafeSceneParamCardName() {
        return sceneParam != null ? sceneParam.cardName : "";
    }

    /**
     * False when comments is null. Otherwise it is true while fewer comments are held than
     * commentCount: 3 of 10 gives true and 10 of 10 gives false.
     */
    public boolean hasMoreComments() {
        return comments == null ? false : comments.size() < commentCount;
    }

    /**
     * Needs an exact, case-sensitive match with "m"; null or any other value gives false.
     */
    public boolean userIsMale() {
        return TextUtils.equals("m", userGender);
    }

    public long getCreatedAtTs() {
        return createdAtTs;
    }

    /**
     * Parses the inherited id, and throws NumberFormatException when id is null, not numeric or
     * outside the int range.
     */
    public int getIdAsInt() {
        return Integer.parseInt(id);
    }

    /**
     * True only when sentRose equals SEND_ROSE (1); any other value, including the default 0,
     * gives false.
     */
    public boolean hasGaveRose() {
        return sentRose == SEND_ROSE;
    }

    /**
     * Medal details kept in private fields behind plain getters and setters.
     */
    public static class MedalInfo implements Serializable {
        private int count;
        private String desc;
        private String medalIcon;
        private int medalId;
        private String medalName;
        private int point;

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getMedalIcon() {
            return medalIcon;
        }

        public int getMedalId() {
            return medalId;
        }

        public String getMedalName() {
            return medalName;
        }

        public int getPoint() {
            return point;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMedalIcon(String medalIcon) {
            this.medalIcon = medalIcon;
        }

        public void setMedalId(int medalId) {
            this.medalId = medalId;
        }

        public void setMedalName(String medalName) {
            this.medalName = medalName;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    public static class Like implements Serializable{
        public String createTime;
        public String updateTime;
        public int likerCount;
        public String likerIcon;
        public String likerName;
        public String likerUid;
        public int sendFlowerId;
        public int sourceId;
        public int sourceOwnerId;
        public int sourceType;
        public int status;
    }

    public static class Lottery implements Serializable{

        public String iconImg;

        public String desc;

        public String content;

        public String finished;

        public String topic_url;

        public String topic_url_small;
        @SerializedName(value = "lottery_id")
        public String lotteryId;

        /**
         * True when finished equals LOTTERY_IS_CLOSED; null or any other value gives false.
         */
        public boolean isClosed(){
            return TextUtils.equals(finished, LOTTERY_IS_CLOSED);
        }
    }

    /**
     * RecUserInfo, RecUser, NearFeed, Audio, ImageMap, AudioMap, Forward and VoiceRoomData are
     * inner non-static classes. Creating one directly in code needs an enclosing FeedModel
     * instance, and serializing one also writes that enclosing instance.
     */
    public class RecUserInfo implements Serializable{
        public String recTitle;
        public ArrayList<RecUser> userList;
    }
    public class RecUser implements Serializable{
        public String uid;
        public String userName;
        public String recReason;
        public String userIcon;
    }

    public class NearFeed implements Serializable{
        public String gender;
        public String uid;
        public String userIcon;
        public String username;
        public String id;
    }

    /**
     * Static nested, so it can be built without a FeedModel; it is read through the
     * getSafeSceneParam helpers.
     */
    public static class SceneParam implements Serializable{
        public String roomId;
        public String broadcastId;
        public String title;
        public String imageUrl;
        public String analysisName;
        public String unifiedJump;
        public int cardId;
        public String cardName;
    }

    /**
     * 直播 -- 语音评论信息
     */
    public class Audio implements Serializable{
        public String audioUrl;
        public int audioLength;
        public int isPlay;
        public int timeProcess;
        public int sceneParams;
        public long audioSize;
    }

    public class ImageMap implements Serializable {
        public String iconImg;
        public String iconImgLarge;
        public String userIcon;
        public int width;
        public int height;
        public String sourceOwnerId;
        public int likeFlag;
        public String userName;
        public int feedId;
    }

    /**
     * feedId is a string here, while ImageMap.feedId is an int.
     */
    public class AudioMap implements Serializable {
        public String audioUrl;
        public int audioLength;
        public String uid;
        public int likeFlag;
        public String userIcon;
        public String feedId;
    }

    /**
     * Summary of a forwarded item. It carries its own image, audio and mention data, with id
     * mapped explicitly from the key id.
     */
    public class Forward implements Serializable {
        public String uid;
        public String userIcon;
        public String username;
        public Map<String, ImageMap> imageMap;
        public Map<String, AudioMap> audioMap;
        public String message;
        @SerializedName(value = "id")
        public String id;
        public int feed_type;// （feed可转发只针对A类，转发的feed动态，转发的人必须是关注的人）
        public int likeFlag;
        public List<AtInfo> atInfosList;
    }

    /**
     * One mentioned user, with a color string and an int position.
     */
    public static class AtInfo implements Serializable {
        public String uid;
        public String audio;
        public int position;
        public String atColor;
        public String userName;
    }

    public class VoiceRoomData implements Serializable{
        public int hot;//热度
        public String tag;//娱乐
        public int type;//0:直播间  1:游戏
        public String roomId;//房间id
        public String button_name;
        public String opt;
        public String imageUrl;
        public String title;//房间标题
        public String broadcast_id;
        public int isBigWinOpen;
    }
}
