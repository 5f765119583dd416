/*
 * Two separate groups of int codes: SHARE_CONTENT_ values 0 to 4 for the kind of content, and
 * SHARE_TO_ values 0 to 6 for the share target. The values overlap across groups, so a code only
 * has meaning together with its group.
 */
package com.zalvotec.bean;

public class ShareBean {
    public static final int SHARE_CONTENT_NONE = 0;//常规分享
    public static final int SHARE_CONTENT_IMAGE = 1;//纯图分享，常规截屏分享
    public static final int SHARE_CONTENT_LOTTERY = 2;
    public static final int SHARE_CONTENT_INVITE = 3;//邀请好友分享
    public static final int SHARE_CONTENT_URL = 4;//分享链接
    public static final int SHARE_TO_NONE = 0;//不分享到任何目标。
    public static final int SHARE_TO_WX_TIME_LINE = 1;//分享到朋友圈。
    public static final int SHARE_TO_WX_CHAT = 2;//分享到微信好友
    public static final int SHARE_TO_WEIBO = 3;//微博
    public static final int SHARE_TO_QQ_FRIEND = 4;//分享到QQ好友。
    public static final int SHARE_TO_QZONE = 5;//分享到QQ空间。
    public static final int SHARE_TO_WANBA = 6;// 分享到玩吧
}
