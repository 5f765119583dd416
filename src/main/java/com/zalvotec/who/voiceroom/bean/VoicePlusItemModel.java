/*
 * Serializable model for one entry in the voice room's extra-function panel. It holds icons, on
 * and off names, a function id, a button type, a status, a restriction level, a jump action, a
 * tip, a label and a sort weight. The accessors store and return values unchanged and enforce none
 * of the documented ranges. The int constants are function-id values. In decimal most fall between
 * 101 (0x65) and 117 (0x75), plus 0, 3 and 11 (0x0B); 0x66 and 0x6E are not used.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class VoicePlusItemModel implements Serializable {

    /**
     * 图标
     */
    private String icon;
    /**
     * 功能图标（灰色）
     */
    private String iconGray;
    /**
     * 功能名称（开启）
     */
    private String funcName;
    /**
     * 功能名称（关闭）
     */
    private String funcCloseName;
    /**
     * 功能标识ID
     */
    private int functionId;
    /**
     * 按钮type：开关(switch)or跳转(jump)
     */
    private String type;
    /**
     * 开关形态开启文案
     */
    private String option;
    /**
     * 跳转按钮文案
     */
    private String buttonName;
    /**
     * 功能状态：0隐藏,1关闭,2开启
     */
    private int status;
    /**
     * 功能限制项：1全隐藏 2-可抢坑不可操作 3-不可上坑
     */
    private int forbidden;
    /**
     * 跳转的人话的url
     */
    private String action;
    /**
     * 功能限制提示语
     */
    private String forbiddenTips;
    /**
     * 功能图标右上角标签
     */
    private String labelUrl;
    /**
     * 排列权重值
     */
    private int weight;

    /**
     * A public field that is separate from funcName and funcCloseName and has no accessor; setting
     * it changes no other field.
     */
    public String name;


    /**
     * 骰子
     */
    public static final int DICE_TYPE = 0x00;
    /**
     * 摇骰子
     */
    public static final int YAOSHUZI_TYPE = 0x03;
    /**
     * 音乐
     */
    public static final int MUSIC_TYPE = 0X65;
    /**
     * pk本地
     */
    public static final int PK_TYPE = 0X67;
    /**
     * 音乐特效
     */
    public static final int AUDIO_EFFECT_TYPE = 0X68;
    /**
     * 语音表情
     */
    public static final int AUDIO_EMOJI_TYPE = 0X69;
    /**
     * 音乐礼物
     */
    public static final int AUDIO_LITTER_TYPE = 0X6A;
    /**
     * 摇骰子人数设置
     */
    public static final int AUDIO_COUNT_TYPE = 0X6B;
    /**
     * 转让房主
     */
    public static final int AUDIO_TRANSFER_TYPE = 0X6C;
    /**
     * 设置房间背景
     */
    public static final int AUDIO_SET_BG_TYPE = 0X6D;
    /**
     * 设置麦上无损
     */
    public static final int AUDIO_SET_HQ_TYPE = 0X0B;
    /**
     * 录制直播功能
     */
    public static final int RECORD_LIVING = 0X6F;
    /*私密聊天*/
    public static final int AUDIO_INTIMATE = 0x70;
    /**
     * 发送图片
     */
    public static final int SEND_IMG = 0x71;
    /**
     * 录制功能
     */
    public static final int RECORD_TYPE = 0x72;
    /**
     * 房间主题
     */
    public static final int ROOM_THEME = 0x73;
    /**
     * 话题指定卡
     */
    public static final int TOPIC_CARD = 0x74;
    /**
     *  设置上坑位的方式
     */
    public static final int SET_POSITION = 0x75;

    /**
     * Each accessor below reads or writes exactly one private field, with no copying or null
     * handling.
     */
    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconGray() {
        return iconGray;
    }

    public void setIconGray(String iconGray) {
        this.iconGray = iconGray;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncCloseName() {
        return funcCloseName;
    }

    public void setFuncCloseName(String funcCloseName) {
        this.funcCloseName = funcCloseName;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Takes any int. Values outside 0 hidden, 1 closed and 2 open are stored as they come, so the
     * code that reads this value must handle them.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Likewise unchecked against the documented 1, 2 and 3 restriction levels; zero, the default,
     * is not one of them.
     */
    public int getForbidden() {
        return forbidden;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getForbiddenTips() {
        return forbiddenTips;
    }

    public void setForbiddenTips(String forbiddenTips) {
        this.forbiddenTips = forbiddenTips;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    /**
     * This class only stores the sort weight and never sorts by it itself.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
