/*
 * String values of the cmd field in MQTT room messages. CMDHandlerDispatcher routes on prefixes.
 * Any cmd that starts with WEDDING's value goes to the stage-template handler, and any that starts
 * with BLIND_DATE's value goes to the blind-date handler. All other cmds go to the common handler.
 * A new command meant for the common handler must therefore not begin with either prefix, or it
 * will be routed to the wrong place.
 */
package com.zalvotec.who.voiceroom.cmdhandler;

public class CMDConstant {
    // 婚礼相关
    public static final String WEDDING = "wedding";
    /**
     * Each wedding command begins with the WEDDING value, which is what lets the dispatcher send
     * it to the stage-template handler.
     */
    public static final String WEDDING_INFO = "weddingInfo";
    public static final String WEDDING_NEXT = "weddingNext";
    public static final String WEDDING_BLESS = "weddingBless";
    // 房间内麦序的值
    public static final String WEDDING_VALUE = "weddingValue";
    // 给新郎新娘赠送的礼物数量
    public static final String WEDDING_GIFT_COUNT = "weddingGiftCount";
    // 取表白页表情动画
    public static final String WEDDING_FIRE = "weddingFire";

    // 相亲专场相关
    public static final String BLIND_DATE = "blindDate";
    /**
     * All blind-date commands share the "blindDate" prefix, so the dispatcher sends every one of
     * them to the blind-date handler.
     */
    public static final String BLIND_DATE_INFO = "blindDateInfo";
    /**
     * 更新相亲房中心倒计时数据
     */
    public static final String BLIND_DATE_CENTER_TIPS = "blindDateCenterTips";
    /**
     * 下麦后更新当前阶段标题和副标题
     */
    public static final String BLIND_DATE_STAGE_CHANGE = "blindDateStageChange";
    /**
     * The remaining blind-date results also route by that prefix, not by their full value.
     */
    public static final String BLIND_DATE_HEART_RESULT = "blindDateHeartResult";
    public static final String BLIND_DATE_LOVE_SELECT = "blindDateLoveSelect";
    public static final String BLIND_DATE_LOVE_SELECT_RESULT = "blindDateLoveSelectResult";
    public static final String BLIND_DATE_PUBLISH = "blindDatePublish";
    public static final String BLIND_DATE_PUBLISH_RESULT = "blindDatePublishResult";
    public static final String BLIND_DATE_LOVE_RESULT = "blindDateLoveResult";
    public static final String BLIND_DATE_HEART_TOTAL_RESULT = "blindDateHeartTotalResult";

    // 统一跳转协议
    public static final String UNIFY_JUMP = "unifyJump";

    // 音频提醒
    public static final String TIP_MUSIC = "tipMusic";

    // 弹窗
    public static final String POP_WINDOW = "popWindow";

    // 摇一摇结果
    public static final String ERNIE_RESULT = "ernieResult";

    // 真心献给你
    public static final String SINCERE_WORDS = "sincereWords";

    // 摇骰子结果
    public static final String ROLL_DICE_RESULT = "rollDiceResult";

    // 确认跳麦
    public static final String CONFIRM_TO_POSITION = "confirmToPosition";

    // 轮播条
    public static final String CAROUSEL_BANNER_INFO = "carouselBannerInfo";
}
