/*
 * Mutable model for one chat list row. The type field holds one of the TYPE_ or BATTLE_ codes, and
 * the other public fields carry sender, content, media, rose, battle invite and download progress
 * data. The class is final and has no logic except toString.
 */
package com.zalvotec.who.friend.bean;

public final class ChatListItem {
    /**
     * TYPE_ codes run 0 to 11 and BATTLE_ codes start at 17 with gaps: 24, 26, 27 and 31 are not
     * defined here. Every code must stay distinct because rows are told apart only by the type
     * value.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DICE = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_SOUND = 4;
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_SEND_ROSE = 6;
    public static final int TYPE_WEAK_HINT = 7;
    public static final int TYPE_RCMD_CARD = 8;//推荐微信名片
    public static final int TYPE_GROUP_INVITE = 9;
    public static final int TYPE_INVITE_FRIEND = 10;//邀请好友
    public static final int TYPE_CHAT_JUDGE_MESSAGE = 11;//聊天室展示裁判员消息

    /**
     * PK已邀请
     */
    public static final int BATTLE_LOADING = 17;
    public static final int BATTLE_TIME_OUT = 18;
    /**
     * 邀请拒绝
     */
    public static final int BATTLE_INVITE_REJECT = 19;
    /**
     * 战报状态
     */
    public static final int BATTLE_RESULT = 20;
    public static final int BATTLE_RESULT_2v2 = 28;
    /**
     * 正在邀请状态
     */
    public static final int BATTLE_UPDATE = 21;
    /**
     * 正在邀请状态，结束（超时，拒绝）, 已开局
     */
    public static final int BATTLE_UPDATE_OVER = 25;
    public static final int BATTLE_ERROR = 22;
    public static final int BATTLE_ISDRAW = 23;
    /**
     * 2v2接受邀请状态，
     */
    public static final int BATTLE_ACCEPT_STATUS = 29;
    public static final int BATTLE_BEFORE_ACCEPT_STATUS = 30;
    public static final int BATTLE_MATCH_FAILURE_STATUS = 32;

    /**
     * Defaults to 0, the same value as TYPE_INVALID, until assigned.
     */
    public int type;
    /**
     * 发送消息人的username
     */
    public String username;
    /**
     * 发送消息用的头像
     */
    public String userIcon;
    /**
     * 消息内容，需审核
     */
    public String content;
    /**
     * 服务器下发的sid,也就是唯一标识符
     */
    public long msgId;
    /**
     * 消息发送者uid
     */
    public String uid;
    public int position;
    /**
     * Starts at the -1 sentinel, so a newly built item begins without local dice animation until a
     * count is assigned.
     */
    public int diceCount = -1;//-1表示本地无骰子动画

    public boolean diceAnimHasPlay = false; //表示骰子动画是否播放过
    /**
     * 全量图片的位置（后续可能添加Gif）
     */
    public String imageRawUrl;
    /**
     * 缩略图的位置（后续可能添加Gif）
     */
    public String imageThumbnail;
    /**
     * 用户语音地址
     */
    public String soundUrl;
    /**
     * 录制语音长度
     */
    public String soundLength;
    /**
     * 聊天消息时间
     */
    public long time;

    /**
     * A separate long from timeOutStamp further down; this class defines neither unit.
     */
    public long timeout;

    public String feedId;
    public String tId;
    /**
     * 玫瑰数量
     */
    public int roseCount;
    /**
     * 服务端下发的sid
     */
    public String sid;

    //[0-4]1代表未接受状态，可以接受，2代表已经发出邀请 (会同步更新其他人同一条Item)3表示已接受不可点击
    public int battleInviteState;

    /**
     * 是否点击接受了pk对战【已接受】
     */
    public boolean isAcceptClick;

    public String comment;

    //战报的赢家
    public String winner;
    //是否是和棋
    public String isDraw = "0";

    /**
     * An int, kept apart from the boolean isAcceptClick and from battleInviteState.
     */
    public int hadAccept;

    /**
     * 是否更新完成
     0表示未更新，1表示更新完成
     */
    public int isUpdateOver;

    /**
     * An int, unlike the String teamType at the top of BattleGameBean.
     */
    public int teamType;//0 个人匹配  1 两人组队

    //下载进度相关
    public int totalByte;
    /**
     * Paired with totalByte for download progress, just as in BattleGameBean.GameList.
     */
    public int soFarBytes;

    /**
     * @title 开赛超时
     */
    public long timeOutStamp;

    @Override
    public String toString() {
        // Prints only some of the fields: msgId, sid, feedId, battle state and download progress
        // are left out.
        return "PunishItem { " +
                "type=" + type +
                ", username='" + username + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", content='" + content + '\'' +
                ", uid='" + uid + '\'' +
                ", position=" + position +
                ", diceCount=" + diceCount +
                ", diceAnimHasPlay=" + diceAnimHasPlay +
                ", imageRawUrl='" + imageRawUrl + '\'' +
                ", imageThumbnail='" + imageThumbnail + '\'' +
                ", soundUrl='" + soundUrl + '\'' +
                ", time=" + time + '\'' +
                ", tId=" + tId + '\'' +
                ", roseCount=" + roseCount + '\'' +
                ", hadAccept=" + hadAccept +
                '}';
    }
}
