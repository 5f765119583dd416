/*
 * Holds only static String constants naming the fields of a danmaku payload, covering content,
 * room and user ids, jump flags, item ids, image, and the floating-banner styling fields such as
 * name colours, gradient background, head dress, VIP, title, jump URL and type.
 */
package com.zalvotec.sdk.psm.danmaku;

public class WBDanmuConstant {

    /**
     * The private constructor means no instance can be made, so the constants are reached only
     * through the class name.
     */
    private WBDanmuConstant() {
    }

    /**
     * 弹幕内容
     */
    public static final String contentKey = "content";

    /**
     * 来源房间id
     */
    public static final String fromRoomIdKey = "fromRoomId";

    /**
     * 是否需要跳转
     */
    public static final String isJumpKey = "isJump";

    /**
     * 跳转到的房间id
     */
    public static final String toRoomIdKey = "toRoomId";

    /**
     * 弹幕id
     */
    public static final String barrageIdKey = "barrageId";

    /**
     * 红包id
     */
    public static final String luckyBagIdKey = "luckyBagId";

    /**
     * 礼物id
     */
    public static final String giftIdKey = "giftId";

    /**
     * 跳转到的用户id
     */
    public static final String toUidKey = "toUid";

    /**
     * 弹幕图片
     */
    public static final String bitmapKey = "bitmap";

    /**
     * 飘屏弹幕昵称颜色
     */
    public static final String textColorsKey = "textColors";

    /**
     * 飘屏弹幕背景渐变色
     */
    public static final String backGroundColorsKey = "backGroundColors";

    /**
     * 飘屏弹幕是否携带头饰
     */
    public static final String hasHeadDressKey = "hasHeadDress";

    /**
     * 飘屏弹幕是否携带VIP头像
     */
    public static final String vipKey = "vip";


    /**
     * 飘屏弹幕昵称
     */
    public static final String nameKey = "name";

    /**
     * 飘屏弹幕前后缀图片包装类
     */
    public static final String titleKey = "title";


    /**
     * 飘屏弹幕跳转链接
     */
    public static final String unifyJumpUrlKey = "unifyJumpUrl";

    /**
     * 弹幕的类型
     */
    public static final String barrageTypeKey = "barrageType";

    /**
     * 是否在游戏内跳转
     */
    public static final String isJumpInGameKey = "isJumpInGame";
}
