/*
 * Collects the fixed names and replies for messages between Native code and H5 pages: commands a
 * page sends to Native, messages and callbacks Native sends to a page, bundle keys, int codes and
 * modes, and prebuilt JSON replies. There are no methods or state, and every field is a public
 * static final constant with a literal value, so Java inlines it into callers at compile time and
 * changing a value means recompiling every class that uses it.
 */
package com.zalvotec.config;

/**
 * 开放平台常量
 *
 */
public class OpenPlatformConfig {

    /*
     * Web调用Native相关指令名
     */
    public static final String WEB_DIY_SHARE = "WebDIYShare";//#调起分享组件 分享按钮可自定义
    public static final String WEB_SHARE = "WebShare";//#调用分享组件
    public static final String DISMISS="Dismiss";//#关闭当前H5页面
    public static final String GET_COOKIES = "GetCookies";//#获取Cookies
    public static final String WEB_HANDLE_CLOSE_WEB = "WebHandleCloseWeb"; //关闭H5页面前是否拦截，处理后回调
    public static final String SHOW_EXCHANGE_ALERT = "ShowExchangeAlert";//绑定与兑换
    public static final String RECORD_VOICE = "RecordVoice"; //开始录制声音
    public static final String OPERATE_AUDIO = "OperateAudio"; //进行声音操作
    public static final String BUBBLE_CONFIG = "BubbleConfig"; //定制与气泡
    public static final String SAVE_TO_ALBUM = "SaveToAlbum";
    public static final String UPLOAD_PHOTO = "UploadPhoto";
    public static final String SET_WEB_TITLE = "SetWebTitle";
    public static final String OPEN_THIRD_PARTY = "OpenThirdParty";
    public static final String GET_AB_TEST_CONFIG = "GetABTestConfig";
    public static final String GET_CHAT_BACKGROUND = "GetChatBackground";
    public static final String CURRENT_PLAY_STATUS = "CurrentPlayStatus";
    public static final String SET_TOP_RIGHT_BTN_TEXT = "SetTopRightBtnText";
    public static final String STOP_SUSPEND_PLAYER = "StopSuspendPlayer";
    public static final String SCENE_SHORT_CUT_PAY = "SceneShortCutPay";

    public static final String SHARE_NATIVE_CALLBACK = "ShareNativeCallback";//Native分享结果回调给H5
    public static final String APP_STATE_CALLBACK = "AppStateCallBack";//App状态回调
    public static final String ADD_FRIEND_CALLBACK = "AddFriendCallBack";//加好友回调
    /*
     * Native调用Web相关指令名
     */
    public static final String AUDIO_VOICE_PLAY_END = "AudioVoicePlayEnd";//语音播放结束
    public static final String CLICK_CLOSE_WEB_BUTTON = "ClickCloseWebButton";//用户点击关闭弹窗按钮
    public static final String AUDIO_VOICE_PLAY_START = "AudioVoicePlayStart";//播放刚开始

    /*
     * Native API CallBack字段
     */
    public static final String RECORD_VOICE_CALLBACK = "RecordVoiceCallback";
    /**
     * CODE_1 holds the same int as MODE_1, as CODE_2 does with MODE_2, so a bare 1 or 2 cannot
     * tell which group it belongs to.
     */
    public static final int CODE_1 = 1;
    public static final String OPERATE_AUDIO_CALLBACK = "OperateAudioCallBack";

    /*
     * native调用Web消息：
     */
    public static final String NATIVE_CLICK_GO_BACK = "NativeClickGoBack";// 监听返回按钮被点击
    public static final String NATIVE_CLICK_TOP_RIGHT_BTN = "NativeClickTopRightBtn";// 监听右上角按钮被点击

    /**
     * Same string as SHARE_NATIVE_CALLBACK, so the two constants are interchangeable in any
     * comparison.
     */
    public static final String SHARE_NATIVE_CALLBACK_2 = "ShareNativeCallback";
    public static final int CODE_2 = 2;

    /**
     * Only 1, 2, 16, 18, 19 and 20 are defined as codes here, with no constants for the values in
     * between.
     */
    public static final int CODE_16 = 16;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final String SHARE_RESULT_KEY = "share_result";//bundle key；获取分享结果
    public static final String FRIEND_AND_GROUP_RESULT_KEY = "friend_and_group_result";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";

    /*
     * 其他常量
     */
    public static final String SUCCESS_RESPONSE = "{\"code\":\"0\"}";// Native处理调用完后返回给Web的
    public static final String FAILURE_RESPONSE = "{\"code\":\"1\"}";// Native处理调用完后返回给Web的
    public static final String DOMAIN_ERROR_RESPONSE = "{\"code\":\"1\", \"message\":\"域名错误\"}";// 域名出错时，返回的结果
    /**
     * The four state replies all carry code "0" and differ only in state, from "0" to "3".
     */
    public static final String STATE_ONE_RESPONSE = "{\"code\":\"0\", \"state\":\"1\"}";
    public static final String STATE_ZERO_RESPONSE = "{\"code\":\"0\", \"state\":\"0\"}";

    public static final String STATE_TWO_RESPONSE = "{\"code\":\"0\", \"state\":\"2\"}";

    public static final String STATE_THREE_RESPONSE = "{\"code\":\"0\", \"state\":\"3\"}";


    /*
     * 录制声音常量
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    /**
     * Each of these six command names spells its constant name in UpperCamelCase, for example
     * NATIVE_ROUTER holds NativeRouter.
     */
    public static final String WEB_INTERACTIVE_WITH_NATIVE = "WebInteractiveWithNative";
    public static final String TRIGGER_TRACK_POINT = "TriggerTrackPoint";
    public static final String NATIVE_ROUTER = "NativeRouter";
    public static final String GET_COMMENT_VIA_UIDS = "GetCommentViaUids";
    public static final String UNIVERSAL_INFORM = "UniversalInform";
    public static final String CALL_CHAT_SELECTOR = "CallChatSelector";
}
