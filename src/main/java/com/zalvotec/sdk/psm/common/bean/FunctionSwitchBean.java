/*
 * Feature switches, each an int meant to be HIDDEN (0) or VISIBLE (1). The field initializers make
 * every feature visible by default except the home game tab, so a freshly constructed instance
 * shows all but that one until values are assigned.
 */
package com.zalvotec.sdk.psm.common.bean;

public class FunctionSwitchBean
{
    /**
     * The fields are plain ints, so values other than 0 and 1 are not rejected.
     */
    public static final int HIDDEN = 0;//隐藏
    public static final int VISIBLE = 1;//显示

    /**
     * 是否显示聊天背景
     */
    public int chatSpecialBackground = VISIBLE;

    /**
     * 是否显示爱心家印章
     */
    public int chatProtectFlowerPrinting = VISIBLE;

    /**
     * 是否显示亲密关系栏
     */
    public int chatRelation = VISIBLE;

    /**
     * 是否显示聊天发送好友邀请
     */
    public int chatAddFriendInvite = VISIBLE;

    /**
     * 是否显示守护相关-包括抢购和抢到后的前台展示
     */
    public int showProtect = VISIBLE;

    /**
     * 是否显示个人详情页中的相同标签功能
     */
    public int profileSameTags = VISIBLE;

    /**
     * 个人主页的荣誉称号入口
     */
    public int taskHonors = VISIBLE;

    /**
     * 是否显示任务相关的按钮，包括冒泡界面的任务入口，聊天页的任务入口，设置页的任务入口
     */
    public int taskActiveInfo = VISIBLE;

    /**
     * 设置页中的专属称号入口
     */
    public int settingSpecialTitle = VISIBLE;

    /**
     * 直播间详情页和首页的关注相关功能
     */
    public int roomInfoAndFollow = VISIBLE;

    /**
     * 首页游戏tab
     */
    public int homeGameTab = HIDDEN;

    /**
     * 首页header_info左右滑动的图标
     */
    public int homeHeaderInfo = VISIBLE;

    /**
     * 开房间，选择房间类型接口
     */
    public int liveroomSelectRoomType = VISIBLE;
}
