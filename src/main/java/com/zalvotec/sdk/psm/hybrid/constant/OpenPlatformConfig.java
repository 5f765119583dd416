/*
 * Holds the constants shared by the hybrid web layer: string names exchanged with H5 pages over
 * the JavaScript bridge, snake_case keys for result payloads, prebuilt JSON reply strings, and a
 * few integer codes. The class has no methods and no mutable state. Every member is a static final
 * primitive or String initialised from a literal, so Java inlines the values into callers, and
 * changing one means recompiling those callers. WebViewFragmentDialog reads three of these values:
 * the handler name it forwards events on, and two of the state replies it sends when the dialog
 * pauses and resumes.
 */
package com.zalvotec.sdk.psm.hybrid.constant;

public class OpenPlatformConfig {

    /**
     * h5传方法名
     */
    public static final String abTest = "GetABTestConfig";

    public static final String triggerTrackPoint  = "TriggerTrackPoint";

    public static final String nativeRouter  = "NativeRouter"; // 原生页面跳转
    public static final String getCommentViaUids  = "GetCommentViaUids"; // 获取备注信息
    public static final String universalInform = "UniversalInform"; //  通用通知方法
    public static final String callChatSelector = "CallChatSelector";
    public static final String callProtectSelector = "CallProtectSelector";
    public static final String dismiss ="Dismiss"; // 关闭当前页面
    public static final String getCookies ="GetCookies"; // 获取Cookies
    public static final String webDiyShare = "WebDIYShare";  // 自定义分享
    public static final String webShare = "WebShare";  // H5分享
    public static final String recordVoice = "RecordVoice"; // 录制声音
    public static final String operateAudio = "OperateAudio"; // 操作音频
    final public static String webHandleCloseWeb = "WebHandleCloseWeb";  // H5页面是否处理点击后退(返回键或左上角关闭按钮)

    final public static String showExchangeAlert = "ShowExchangeAlert"; // 显示兑换氧气的dialog
    final public static String uploadPhoto = "UploadPhoto"; // 上传照片到cdn
    final public static String setWebTitle = "SetWebTitle"; // 设置webview标题栏
    final public static String saveToAlbum = "SaveToAlbum"; // 保存到相册
    final public static String openThirdParty = "OpenThirdParty"; // 打开三方页面

    public static final String bubbleConfig = "BubbleConfig"; // 聊天气泡本地配置

    public static final String getChatBackground = "GetChatBackground"; // 获取聊天背景
    public static final String currentPlayStatus = "CurrentPlayStatus"; // 获取当前播放状态
    public static final String setTopRightBtnText = "SetTopRightBtnText"; // 设置顶部右侧按钮文字
    public static final String stopSuspendPlayer = "StopSuspendPlayer"; // 停止悬浮窗播放
    public static final String h5ToCocosMessage = "H5ToCocosMessage"; // H5发送信息到cocos引擎
    public static final String webStatusBarColorChange = "WebStatusBarColorChange"; // 遮罩webview状态栏颜色改变时回调


    /**
     * Each int constant sits just above a method name, but nothing in this class links the two, so
     * renumbering one leaves the other unchanged.
     */
    public static final int typeOne = 1;
    public static final String sceneShortCutPay = "SceneShortCutPay"; // 主动拉起售氧的方法名

    public static final int typeTwo = 2;
    public static final String cyclePayXc = "CyclePayXC";

    public static final int typeSixteen = 16;
    public static final String directRechargeXc = "DirectRechargeXC";

    public static final int typeEighteen = 18;
    public static final String narrowPeGameContainer = "NarrowPeGameContainer"; //  通用浏览器缩小

    public static final int typeNineteen = 19;
    public static final String getPeGameConfig = "GetPeGameConfig"; //  获取通用浏览器配置

    public static final int typeTwenty = 20;
    public static final String showUserPanel = "ShowUserPanel"; //  显示用户信息浮层

    /**
     * The *ResultKey values are lowercase snake_case, unlike the CamelCase bridge names around
     * them, so the two groups cannot be swapped for each other.
     */
    public static final String shareResultKey = "share_result";
    public static final String dismissPe = "DismissPE";

    public static final String friendAndGroupResultKey = "friend_and_group_result";

    public static final String subscribeCmdTopic = "SubscribeCmdTopic"; // 订阅自定义命令消息
    public static final String selectProtectResultKey = "select_protect_result";

    public static final String unSubscribeCmdTopic = "UnSubscribeCmdTopic"; // 取消订阅自定义命令消息

    /**
     * This is the field name that every prebuilt JSON reply below carries: successJson and each
     * state reply put "0" there, while failJson and domainErrorJson put "1".
     */
    public static final String codeKey = "code";

    public static final String shareNativeCallback = "ShareNativeCallback";

    public static final String msgKey = "msg";
    public static final String appStateCallBack = "AppStateCallBack"; // H5响应接口回调给原生的key值

    public static final String successJson = "{\"code\":\"0\"}";
    public static final String addFriendCallBack = "AddFriendCallBack"; // H5响应接口回调给原生的key值
    public static final String failJson = "{\"code\":\"1\"}";
    public static final String audioVoicePlayEnd = "AudioVoicePlayEnd";  // 声音播放结束
    /**
     * These are Java literals holding JSON text, so the escaped quotes are part of the payload,
     * and any edit must still leave valid JSON.
     */
    public static final String domainErrorJson = "{\"code\":\"1\", \"message\":\"域名错误\"}";
    public static final String clickCloseWebButton = "ClickCloseWebButton"; // 原生监听点击关闭按钮
    /**
     * All the state replies carry code "0" and differ only in the state digit.
     * WebViewFragmentDialog sends stateTwoJson from onPause and stateZeroJson from onResume, both
     * through notifyAppStateChanged.
     */
    public static final String stateOneJson = "{\"code\":\"0\", \"state\":\"1\"}";
    public static final String audioVoicePlayStart = "AudioVoicePlayStart";  // 声音播放开始
    public static final String stateZeroJson = "{\"code\":\"0\", \"state\":\"0\"}";
    public static final String recordVoiceCallback = "RecordVoiceCallback";
    public static final String stateTwoJson = "{\"code\":\"0\", \"state\":\"2\"}";
    public static final String operateAudioCallBack = "OperateAudioCallBack";
    public static final String stateThreeJson = "{\"code\":\"0\", \"state\":\"3\"}";
    public static final String nativeClickGoBack = "NativeClickGoBack";
    public static final String stateFourJson = "{\"code\":\"0\", \"state\":\"4\"}";
    public static final String nativeClickTopRightBtn = "NativeClickTopRightBtn";
    public static final String stateFiveJson = "{\"code\":\"0\", \"state\":\"5\"}";
    public static final String cocosLiveVoiceVolume = "COCOS_LIVE_VOICE_VOLUME"; // 语音声音大小

    public final static int typeZero = 0;
    public static final String receiveCmdMessage = "ReceiveCMDMessage";


    /**
     * typeOneAlt and typeTwoAlt repeat the values of typeOne and typeTwo, and
     * shareNativeCallbackAlt repeats shareNativeCallback, so comparing by value cannot tell either
     * pair apart.
     */
    public final static int typeOneAlt = 1;
    public static final String shareNativeCallbackAlt = "ShareNativeCallback";


    public final static int typeTwoAlt = 2;
    public static final String sendAvatarMessage = "SendAvatarMessage";


    /**
     * WebViewFragmentDialog passes this name to callHandler with a JSON object built from a
     * FireEventToJSEvent, so renaming it changes which page handler receives forwarded events.
     */
    public static final String webInteractiveWithNative = "WebInteractiveWithNative";
    public static final String stopAvatarAnimation = "StopAvatarAnimation";
    /**
     * identifierKey and parameterKey are lowercase JSON field names, not bridge method names.
     */
    public static final String identifierKey = "identifier";
    public static final String parameterKey = "parameter";
}
