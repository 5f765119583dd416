/*
 * Carries one chat message for display: the sender, how the sender is decorated (VIP, charm,
 * family tag, head dress, nameplate, colored name) and the content. The content may be text, an
 * image, voice, dice or a list of styled segments. Most fields are private behind matching getters
 * and setters, while anchorLevel, img, jumpUrl, msgList and nameplate are public. No accessor
 * converts, validates or copies, so a field that was never set reads back as null, or 0 for ints.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMessage {
    /**
     * Public and without accessors, like img, jumpUrl, msgList and nameplate, so code reads and
     * assigns it directly.
     */
    public AnchorLevel anchorLevel;
    private String avatarUrl;//头像
    /**
     * An int with no unit or range enforced here; it stays 0 until setBubbleStayTime is called.
     */
    private int bubbleStayTime;
    /**
     * Each entry is a color string; the getter returns this same list object, so edits made
     * through it change the message.
     */
    private List<String> chatBackgroundColor;
    private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;//彩色用户名信息
    private String dice;//三个骰子信息
    /**
     * Stored apart from dice and not derived from it; both are free-form strings.
     */
    private String diceNumber;
    private UserInfo.FamilyTagInfo familyInfo;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show up here.
     */
    private List<HeadDressBean> headDressList;
    private String identityIcon;
    /**
     * A second, independent icon string; setting identityIcon leaves this one untouched, and the
     * reverse holds too.
     */
    private String identityIconNew;
    /**
     * One of three image address fields, with thumbnailUrl and urlLarge; none is filled from
     * another.
     */
    private String imageUrl;
    /**
     * Image details with their own dimensions; being public, it has no getter or setter, unlike
     * imageUrl.
     */
    public ChatImg img;
    /**
     * Only 0 and 1 carry meaning, yet as an int any value is stored without a check.
     */
    private int isBubble; //0不是冒泡消息  1是冒泡消息
    private int isCivilizationTips;
    private String isEmoji;//emoji
    private int isWeakHint;//0: 不是提示的弱消息 1: 是提示的弱消息
    public String jumpUrl;//跳转url
    /**
     * Declared as ArrayList rather than List, so an assigned value must be that concrete type;
     * each element is a Msg segment.
     */
    public ArrayList<Msg> msgList;//消息列表
    /**
     * Reuses JoinClubBean.NamePlate, which is Parcelable, although ChatMessage itself is not.
     */
    public JoinClubBean.NamePlate nameplate;
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit level 0.
     */
    private int memberLevel;
    /**
     * message and text are separate fields for textual content. Neither setter fills the other, so
     * code reading one may find it null while the other is set.
     */
    private String message;//表示文本消息
    private String msgColor;
    private String msgType;//消息类型
    private String nickColor;
    private int showType;
    private String text;//表示文本消息
    private String thumbnailUrl;//缩略图url
    private String uid;
    private String urlLarge;//表示大图url
    private UserInfo.CharmInfo userCharmInfo;
    private String username;
    private int vipLevel;//VIP等级
    /**
     * Footer and header icons are stored separately, and one may be set without the other.
     */
    private String vipLevelIconUrlFooter;//VIP等级icon
    private String vipLevelIconUrlHeader;//VIP等级icon
    private String vipTitle;
    /**
     * An int flag beside the string fields vipTitle, vipTitleIconUrl, vipTitleOpt and vipTitleUrl,
     * all set independently.
     */
    private int vipTitleFlag;
    private String vipTitleIconUrl;
    private String vipTitleOpt;
    private String vipTitleUrl;
    /**
     * A String rather than a number, so any arithmetic on the length needs parsing first.
     */
    private String voiceLength;//语音时间
    private String voiceUrl;

    /**
     * Each getter returns its field exactly as stored, with no default substituted for null.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBubbleStayTime() {
        return bubbleStayTime;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set.
     */
    public List<String> getChatBackgroundColor() {
        return chatBackgroundColor;
    }

    public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
        return colorfulUsernameInfo;
    }

    public String getDice() {
        return dice;
    }

    public String getDiceNumber() {
        return diceNumber;
    }

    public UserInfo.FamilyTagInfo getFamilyInfo() {
        return familyInfo;
    }

    public List<HeadDressBean> getHeadDressList() {
        return headDressList;
    }

    public String getIdentityIcon() {
        return identityIcon;
    }

    public String getIdentityIconNew() {
        return identityIconNew;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsBubble() {
        return isBubble;
    }

    public int getIsCivilizationTips() {
        return isCivilizationTips;
    }

    public int getIsWeakHint() {
        return isWeakHint;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickColor() {
        return nickColor;
    }

    public int getShowType() {
        return showType;
    }

    public String getText() {
        return text;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getUrlLarge() {
        return urlLarge;
    }

    public UserInfo.CharmInfo getUserCharmInfo() {
        return userCharmInfo;
    }

    public String getUsername() {
        return username;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVipLevelIconUrlFooter() {
        return vipLevelIconUrlFooter;
    }

    public String getVipLevelIconUrlHeader() {
        return vipLevelIconUrlHeader;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public int getVipTitleFlag() {
        return vipTitleFlag;
    }

    public String getVipTitleIconUrl() {
        return vipTitleIconUrl;
    }

    public String getVipTitleOpt() {
        return vipTitleOpt;
    }

    public String getVipTitleUrl() {
        return vipTitleUrl;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * Each setter stores its argument as given, null included, with no validation.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBubbleStayTime(int bubbleStayTime) {
        this.bubbleStayTime = bubbleStayTime;
    }

    /**
     * Keeps the caller's list, so the caller and this message share one instance.
     */
    public void setChatBackgroundColor(List<String> chatBackgroundColor) {
        this.chatBackgroundColor = chatBackgroundColor;
    }

    public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        this.colorfulUsernameInfo = colorfulUsernameInfo;
    }

    public void setDice(String dice) {
        this.dice = dice;
    }

    public void setDiceNumber(String diceNumber) {
        this.diceNumber = diceNumber;
    }

    public void setFamilyInfo(UserInfo.FamilyTagInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public void setHeadDressList(List<HeadDressBean> headDressList) {
        this.headDressList = headDressList;
    }

    public void setIdentityIcon(String identityIcon) {
        this.identityIcon = identityIcon;
    }

    public void setIdentityIconNew(String identityIconNew) {
        this.identityIconNew = identityIconNew;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsBubble(int isBubble) {
        this.isBubble = isBubble;
    }

    public void setIsCivilizationTips(int isCivilizationTips) {
        this.isCivilizationTips = isCivilizationTips;
    }

    public void setIsWeakHint(int isWeakHint) {
        this.isWeakHint = isWeakHint;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgColor(String msgColor) {
        this.msgColor = msgColor;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickColor(String nickColor) {
        this.nickColor = nickColor;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrlLarge(String urlLarge) {
        this.urlLarge = urlLarge;
    }

    public void setUserCharmInfo(UserInfo.CharmInfo userCharmInfo) {
        this.userCharmInfo = userCharmInfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipLevelIconUrlFooter(String vipLevelIconUrlFooter) {
        this.vipLevelIconUrlFooter = vipLevelIconUrlFooter;
    }

    public void setVipLevelIconUrlHeader(String vipLevelIconUrlHeader) {
        this.vipLevelIconUrlHeader = vipLevelIconUrlHeader;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public void setVipTitleFlag(int vipTitleFlag) {
        this.vipTitleFlag = vipTitleFlag;
    }

    public void setVipTitleIconUrl(String vipTitleIconUrl) {
        this.vipTitleIconUrl = vipTitleIconUrl;
    }

    public void setVipTitleOpt(String vipTitleOpt) {
        this.vipTitleOpt = vipTitleOpt;
    }

    public void setVipTitleUrl(String vipTitleUrl) {
        this.vipTitleUrl = vipTitleUrl;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * Three display strings for an anchor level, reached through getters and setters and all null
     * until set.
     */
    public static class AnchorLevel {
        private String bgImag;
        private String levelDesc;
        private String levelIcon;

        public String getBgImag() {
            return bgImag;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setBgImag(String bgImag) {
            this.bgImag = bgImag;
        }

        public void setLevelDesc(String levelDesc) {
            this.levelDesc = levelDesc;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;

        }
    }

    /**
     * Width and height are strings, so they must be parsed before any layout math. The fields are
     * package-private, so code in the same package can read them without the getters.
     */
    public static class ChatImg {
        String imgHeight;
        String imgUrl;
        String imgWidth;
        String smallImgUrl;

        public String getImgHeight() {
            return imgHeight;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgWidth() {
            return imgWidth;
        }

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }
    }

    /**
     * One styled piece of msgList: the text, its color string and an int underline flag, all
     * public with no accessors.
     */
    public static class Msg {
        public int hasUnderline;
        public String msg, msgColor;
    }

}
