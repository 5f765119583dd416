/*
 * Holds one user's profile as parsed from server JSON and passed around as a Serializable object.
 * Most data sits in plain public fields, and small nested holder classes carry the badge, family,
 * charm, gift-wall and other sub-objects. Gson fills fields by name, with @SerializedName where
 * the JSON key differs from the field. Identity rests on uid alone: equals and hashCode compare
 * only that field. getUsername and getImgUrlSmall fall back to name and iconImg and write that
 * fallback into their own field, so later direct reads of username or imgUrlSmall see it too.
 */
package com.zalvotec.sdk.psm.user.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.widget.HonorWallContainerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * 男性
     */
    public static final int man = 1;
    /**
     * 女性
     */
    public static final int femail = 0;

    /**
     * mute holds one of these codes; isMute tests only for IS_MUTE, so any other value, such as 2,
     * reads as not muted.
     */
    public static final int NOT_MUTE = 0;

    public static final int IS_MUTE = 1;

    /**
     * ticket is declared as a String, so comparing it with these int codes needs a conversion on
     * one side, e.g. "1".equals(String.valueOf(TICKET_WEB)).
     */
    public static final int TICKET_WEB = 1;

    public static final int TICKET_MOBILE = 0;

    public boolean isPreload = false;
    public boolean isVote = false;
    /**
     * Starts at -1, which no list index can be, so a fresh instance never looks placed at index 0.
     */
    public int position = -1;
    public int hasPersonalityTab;
    public List<String> tabNameList;
    public String csrfToken;

    public static final int ACCOUNT_STATUS_NORMAL = 0;
    public static final int ACCOUNT_STATUS_PARTIAL_FORBIDDEN = 1;
    public static final int ACCOUNT_STATUS_COMPLETE_FORBIDDEN = 2;


    /**
     * Keep this value fixed: Java serialization checks it on read, and changing it makes
     * previously serialized copies fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = 2022256629334247713L;

    public String userIcon;//小头像uri
    public String username;
    public String name;

    public String timestamp;
    public int userLikeCount;//用户被喜欢的次数
    /**
     * isMale does not read this int; it checks the gender string, so the two fields can disagree
     * without that method noticing.
     */
    public int sex;
    public int gameLevel;//挑战成功次数
    public int isNewUser = 0;//（0 - 非新用户注册；1 - 新用户注册），在钱包注册流程中，注册接口会返回此字段
    public ArrayList<HonorsBean> honors;//勋章列表
    /**
     * Defaults to the string "0" rather than null, and a parsed payload that omits the key keeps
     * that default.
     */
    public String vipLevel = "0";//大乐斗vip等级
    public String vipLevelIconUrlHeader;//vip标识头部渐变图片地址
    public String vipLevelIconUrlFooter;//vip标识底部白色小图
    public int gameScore;//用户荣誉积分总和
    public String vipRooms;//vip 的房间号列表
    public String vipOpt;//操作码 (100 / 101)，82不算
    public String image_count;
    /**
     * The JSON key is rose_count, so renaming the field is safe but changing the annotation breaks
     * parsing.
     */
    @SerializedName("rose_count")
    public String roseCount;
    public String money;    //vip剩余时长
    public AnchorLevelTagInfo anchorLevelTagInfo;//主播等级徽章信息
    public FamilyTagInfo familyInfo;//家族信息
    public GiftWallInfo giftWallInfo;
    public String imgUrlSmall;//（前缀+imgUrlSmall）主播头像url地址、直播间录播加个人信息的头像地址字段不一样 统一改成imgUrlSmall
    public int role;//房间role 角色，用来判断是不是房主
    /**
     * Starts as an empty list so callers can add names without a null check, unless a parsed
     * payload carrying this key replaces it.
     */
    public ArrayList<String> roundVoteUsername = new ArrayList<>();
    public boolean isLeft;//离开状态
    public boolean isDead;
    public boolean isDice;
    public boolean isInputting;
    public boolean isLocalFriend;
    public boolean isNPC;
    public boolean readyStatus;
    public String inputWord;
    public String word;
    public int state;
    public String sameTagJumpUrl;//用户性别同兴趣
    public String slaveCount;//招收奴隶的个数
    public String dices;//记录未开始行动时扔的骰子数
    public ArrayList<ModelOrder> modelOrders;
    public ModelOrder nowPlas;
    public String kickMoney;
    public CharmInfo userCharmInfo;
    public String championTypeImg;
    public String championBgImg;
    public String gender;
    public String birthday;
    public String constellation;
    /**
     * Filled from the JSON key iconImgLarge, not from a key named imageUrlLarge.
     */
    @SerializedName("iconImgLarge")
    public String imageUrlLarge;
    public String signature;
    public String signatureJumpUrl;
    public String uid;
    public int isManager;
    public String desc;
    public ArrayList<CustomInfo> customInfo;
    public String signatureColor;
    public String signatureFontColor;
    public String signatureAnimation;
    public String diamondCount;//钻石
    /**
     * 心情
     */
    public String message;
    public String location;
    public int flower;
    public boolean canVote; //用户的投票票被提出投票
    public int honor;
    public String avatarUrl;
    public String version;//本地有的版本号
    @SerializedName("completeInfo")
    public CompleteInfo completeInfo = new CompleteInfo();
    public ProtectEntry protectEntry;
    public ColorfulUsernameInfo colorfulUsernameInfo;
    public RegionBean countryInfo;
    public AccountBindData bindInfo;
    public Protect protect;
    public String[] bindTypes;
    public int rank;
    public String level;
    public String score;//积分
    public ArrayList<Integer> vipPriceList;
    public String iconImg;
    public List<IconImgInfos> iconImgInfos;
    public ArrayList<String> albumImages;
    public String price;
    public List<String> roomList;
    public String ticket;//是否web登录,1web登录，0手机端登录
    public String phoneNumber;
    public String passwd;
    public UserDatum userDatum;
    public VoiceSignature voiceSignature;
    @SerializedName("memberLevel")//会员身份，1普通会员，2 vip，3 yep会员
    public int memberLevel;
    public String signature_should_show;//是否展示signature，1表示展示；0表示不展示
    public int curScore;
    public int gamePlayed;
    public String updateNeedScore;
    public int nextScore;
    public int gScore;
    public String status;
    public int mute;
    public int spam;//是否刷屏，0-正常，1-刷屏
    public String vipTitle;
    public int vipTitleFlag;//1，代表vip用户，0,代表普通用户
    public String vipTitleIconUrl;
    public String vipTitleUrl;
    public String vipTitleOpt;
    public String relation;
    public int isJoinBigWinner;//0 代表不是分成用户，1代表是, 默认0
    public String fansIconUrl;
    public int fansLevel;

    public int isShine;//是否闪耀(默认0)

    public List<Title> titleList;

    public List<HonorWallContainerView.HonorItemBean> honorList;

    public String campDesc;
    public int campTypeId;


    public String iconBoxDress;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Private, but Gson reads and writes fields directly, so the JSON key must still be isShow;
     * code goes through getIsShow and setIsShow.
     */
    private int isShow;// 1表示展示；0表示不展示  首页严选列表用到
    public int checkOrder;

    public String getDevelopGameUrl() {
        return developGameUrl;
    }

    public void setDevelopGameUrl(String developGameUrl) {
        this.developGameUrl = developGameUrl;
    }

    private String developGameUrl;//首页发现好友 用户的打开的某个王牌游戏对应的立即体验url，游戏leaveid+nick+头像+立即体验+王牌主播

    public List<HeadDressBean> getHeadDressList() {
        return headDressList;
    }

    public void setHeadDressList(List<HeadDressBean> headDressList) {
        this.headDressList = headDressList;
    }

    /**
     * Null until a setter or a payload supplies a list, so callers of getHeadDressList must handle
     * null.
     */
    public List<HeadDressBean> headDressList = null;

    /**
     * Gson uses this no-arg constructor, so the field initializers above (position -1, vipLevel
     * "0", completeInfo, roundVoteUsername) run before parsing. Without it, only the uid
     * constructor would remain and Gson would allocate the object without running those
     * initializers, leaving them null or 0.
     */
    public UserInfo() {
    }

    /**
     * Prefers username; only when it is null or empty does it take name, store it into username
     * and return it. Example: username "" and name "Ann" returns "Ann" and leaves username as
     * "Ann". When both are empty the result is null, not "".
     */
    public String getUsername() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(name)) {
            return username;
        } else if (!TextUtils.isEmpty(username)) {
            return username;
        } else if (!TextUtils.isEmpty(name)) {
            username = name;
            return username;
        } else {
            return null;
        }
    }


    /**
     * Exact, case-sensitive match on "m": null, "M" or "male" all return false.
     */
    public boolean isMale() {
        return TextUtils.equals("m", gender);

    }

    public boolean isMute() {
        return mute == IS_MUTE;
    }

    /**
     * Same fallback as getUsername: imgUrlSmall wins when non-empty, otherwise a non-empty iconImg
     * is copied into imgUrlSmall and returned, else null.
     */
    public String getImgUrlSmall() {
        if (!TextUtils.isEmpty(imgUrlSmall) && !TextUtils.isEmpty(iconImg)) {
            return imgUrlSmall;
        } else if (!TextUtils.isEmpty(imgUrlSmall)) {
            return imgUrlSmall;
        } else if (!TextUtils.isEmpty(iconImg)) {
            imgUrlSmall = iconImg;
            return imgUrlSmall;
        } else {
            return null;
        }
    }


    public UserInfo(String uid) {
        this.uid = uid;
    }

    /**
     * Compares uid only, so two profiles of one user with different fields are equal;
     * TextUtils.equals treats two null uids as equal as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserInfo) {
            UserInfo user = (UserInfo) obj;
            return TextUtils.equals(uid, user.uid);
        }
        return false;
    }


    /**
     * Matches equals: a null uid hashes to 0, the same for every user without a uid.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public static class CompleteInfo implements Serializable {
        public int complete;
        public int showDefaultInfo;
    }

    public static class ProtectEntry implements Serializable {
        public boolean showProtectEntryFlag;
        public String jumpUrl;
    }

    public static class ColorfulUsernameInfo implements Serializable {
        public String usernameColor;
        public String shiningColor;
        /**
         * Defaults to true, so a payload that leaves out needBold still gets bold text.
         */
        public boolean needBold = true;
    }

    /**
     * Every field is a String even when the sample values are numbers, so sorting by sort as text
     * puts "10" before "9" unless it is parsed first.
     */
    public static class CustomInfo implements Serializable {
        /**
         * id : 9
         * key : 6
         * value : 15
         * sort : 1
         */

        public String id;
        public String key;
        public String value;
        public String sort;
    }

    public static class UserDatum implements Serializable {
        public ArrayList<ModelOrder> modelOrders;
        public ArrayList<CustomInfo> customInfo;
    }

    /**
     * label is private but still parsed by Gson under the key label; the accessors are the only
     * way to reach it from outside.
     */
    public static class IconImgInfos implements Serializable {
        public String iconImg;
        public String iconImgLarge;
        public String id;
        private String label;
        public String sort;

        public String getIconImg() {
            return iconImg;
        }

        public void setIconImg(String iconImg) {
            this.iconImg = iconImg;
        }

        public String getIconImgLarge() {
            return iconImgLarge;
        }

        public void setIconImgLarge(String iconImgLarge) {
            this.iconImgLarge = iconImgLarge;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }


    /**
     * Each private field is filled from a differently named JSON key (signStyleHead, signStyleBg,
     * sign, signJump), so the annotations, not the field names, must match the server.
     */
    public static class FamilyTagInfo implements Serializable {

        @SerializedName("signStyleHead")
        private String tagIconUrl;

        @SerializedName("signStyleBg")
        private String tagBgUrl;


        @SerializedName("sign")
        private String tagText;


        @SerializedName("signJump")
        private String jumpUrl;


        public String getTagIconUrl() {
            return tagIconUrl;
        }

        public void setTagIconUrl(String tagIconUrl) {
            this.tagIconUrl = tagIconUrl;
        }

        public String getTagBgUrl() {
            return tagBgUrl;
        }

        public void setTagBgUrl(String tagBgUrl) {
            this.tagBgUrl = tagBgUrl;
        }

        public String getTagText() {
            return tagText;
        }

        public void setTagText(String tagText) {
            this.tagText = tagText;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    public static class AnchorLevelTagInfo implements Serializable {

        private String backImg;
        private String levelIcon;
        private String levelDesc;

        public String getBackImg() {
            return backImg;
        }

        public void setBackImg(String backImg) {
            this.backImg = backImg;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public void setLevelDesc(String levelDesc) {
            this.levelDesc = levelDesc;
        }
    }

    /**
     * value is kept as a String while level is an int, so numeric work on value needs parsing and
     * a check for null.
     */
    public static class CharmInfo implements Serializable {
        /**
         * level : 1
         * value : 122321070
         */
        private int level;
        private String icon;
        private String value;

        private String jumpUrl;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * allGiftCount and lightGiftCount are set independently; nothing here keeps the lit count at
     * or below the total. userGiftInfos stays null when the payload omits it.
     */
    public static class GiftWallInfo implements Serializable {

        private int allGiftCount;
        private int lightGiftCount;
        private String jumpUrl;
        private List<UserGiftInfo> userGiftInfos;

        public int getAllGiftCount() {
            return allGiftCount;
        }

        public void setAllGiftCount(int allGiftCount) {
            this.allGiftCount = allGiftCount;
        }

        public int getLightGiftCount() {
            return lightGiftCount;
        }

        public void setLightGiftCount(int lightGiftCount) {
            this.lightGiftCount = lightGiftCount;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public List<UserGiftInfo> getUserGiftInfos() {
            return userGiftInfos;
        }

        public void setUserGiftInfos(List<UserGiftInfo> userGiftInfos) {
            this.userGiftInfos = userGiftInfos;
        }

        /**
         * giftId is an int, so a missing key parses to 0 rather than null.
         */
        public static class UserGiftInfo implements Serializable {
            /**
             * giftId : 143
             */

            private int giftId;
            private String giftIcon;

            public int getGiftId() {
                return giftId;
            }

            public void setGiftId(int giftId) {
                this.giftId = giftId;
            }

            public String getGiftIcon() {
                return giftIcon;
            }

            public void setGiftIcon(String giftIcon) {
                this.giftIcon = giftIcon;
            }
        }
    }
}
