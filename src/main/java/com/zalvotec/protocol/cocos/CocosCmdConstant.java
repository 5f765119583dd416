/*
 * Defines command names as String constants for messages between the Cocos game side and native
 * Android code. Callers see only the values. Changing a constant's name is a local change, while
 * changing its value changes the string that every user of the constant gets. Most values are the
 * CamelCase form of the constant name, but a few differ, so look up the value instead of
 * rebuilding it from the name.
 */
package com.zalvotec.protocol.cocos;

public class CocosCmdConstant {
    public static final String ADD_FRIEND = "AddFriend";
    public static final String SAVE_FILE_TO_CDN = "SaveFileToCDN";
    public static final String COCOS_ANDROID_LOADED = "CocosAndroidLoaded";
    /**
     * The two ban commands cover either everyone at once or a single uid.
     * CocosBanLiveVoiceWithUidBean in this package has int ban and uid fields with matching names.
     */
    public static final String BAN_ALL_LIVE_VOICE = "BanAllLiveVoice";
    public static final String BAN_LIVE_VOICE_WITH_UID = "BanLiveVoiceWithUid";
    public static final String SHOW_BARRAGE = "ShowBarrage";
    public static final String CHANGE_CHAT_CONFIG = "ChangeChatConfig";
    public static final String TRIGGER_TRACK_POINT = "TriggerTrackPoint";
    public static final String GAME_REPORT = "GameReport";
    public static final String GET_AB_TEST_CONFIG = "GetABTestConfig";
    public static final String COCOS_INTERACTIVE_WITH_NATIVE = "CocosInteractiveWithNative";
    public static final String LOG_REPORT = "LogReport";
    public static final String QUIT_GAME = "QuitGame";
    public static final String SET_SCREEN_ORIENTATION = "SetScreenOrientation";
    public static final String PRESENT_USER_INFO = "PresentUserInfo";
    public static final String DIRECT_RECHARGE_XC = "DirectRechargeXC";
    public static final String PRESENT_HELP = "PresentHelp";
    public static final String LOG = "Log";
    public static final String PRESENT_HISTORY = "PresentHistory";
    public static final String CHECK_MIC_AUTHORITY = "CheckMICAuthority";
    public static final String PRESENT_ALERT = "PresentAlert";
    public static final String REQUEST_MIC_AUTHORITY = "RequestMICAuthority";
    public static final String PRESENT_TOAST = "PresentToast";
    public static final String RESET_SOUND = "ResetSound";
    public static final String SEND_HTTP = "SendHTTP";
    public static final String START_PING = "StartPing";
    /**
     * The MQTT commands are change port, subscribe, unsubscribe and send message.
     * CocosChangeMqttPortBean and CocosSendMqttMessageBean have fields named to match the first
     * and the last of these.
     */
    public static final String CHANGE_MQTT_PORT = "ChangeMQTTPort";
    public static final String SET_KEYBOARD_ENABLE = "SetKeyboardEnable";
    public static final String SUBSCRIBE_MQTT = "SubscribeMQTT";
    /**
     * From here down to RESUME_ALL_SOUND_EFFECT, the sound effect commands are mixed in with other
     * commands. They cover preload, play, stop, pause, resume, unload and a volume setter, and
     * stop, pause and resume each also have an All variant.
     */
    public static final String PLAY_SOUND_EFFECT = "PlaySoundEffect";
    public static final String UNSUBSCRIBE_MQTT = "UnsubscribeMQTT";
    public static final String PRELOAD_SOUND_EFFECT = "PreloadSoundEffect";
    public static final String SEND_MQTT_MESSAGE = "SendMQTTMessage";
    public static final String SET_SOUND_EFFECT_VOLUME = "SetSoundEffectVolum";
    public static final String AT_SOMEBODY = "AtSomebody";
    public static final String STOP_SOUND_EFFECT = "StopSoundEffect";
    public static final String SHOW_ROSE_EFFECT = "ShowRoseEffect";
    public static final String STOP_ALL_SOUND_EFFECT = "StopAllSoundEffect";
    public static final String SEND_ROSE_TO_USER = "SendRoseToUser";
    public static final String UNLOAD_SOUND_EFFECT = "UnloadSoundEffect";
    public static final String BACK_ROOM = "BackRoom";
    public static final String PAUSE_SOUND_EFFECT = "PauseSoundEffect";
    public static final String CHANGE_ROOM_ID = "ChangeRoomId";
    public static final String PAUSE_ALL_SOUND_EFFECT = "PauseAllSoundEffect";
    public static final String SHOW_ROOM_SETTING = "ShowRoomSetting";
    public static final String RESUME_SOUND_EFFECT = "ResumeSoundEffect";
    public static final String SHOW_ROOM_CHAT = "ShowRoomChat";
    public static final String RESUME_ALL_SOUND_EFFECT = "ResumeAllSoundEffect";
    public static final String HIDE_ROOM_CHAT = "HideRoomChat";
    public static final String SCENE_SHORT_CUT_PAY = "SceneShortCutPay";
    public static final String SET_LIVE_VOICE_SPEAKER_ENABLE = "SetLiveVoiceSpeakerEnable";
    /**
     * Unlike its neighbours, this value is upper case with underscores and does not repeat the
     * constant name, so it cannot be derived from DIRECT_RECHARGE_XC.
     */
    public static final String DIRECT_RECHARGE_XC_RESULT = "COCOS_DIRECTRECHARGEXC_RESULT";
    public static final String SHOW_INVITE_FRIEND = "ShowInviteFriend";
    /**
     * Joining and quitting the live voice room are separate commands. CocosJoinLiveVoiceRoomBean
     * holds a roomId and an int interval.
     */
    public static final String JOIN_LIVE_VOICE_ROOM = "JoinLiveVoiceRoom";
    public static final String QUIT_LIVE_VOICE_ROOM = "QuitLiveVoiceRoom";
    public static final String SHOW_SHARE = "ShowShare";

    /**
     * After the blank line, the invite group, keyboard and gift panel each get both an opening
     * command and a closing or hiding command, so a change to one half usually needs its partner
     * too.
     */
    public static final String SHARE_MINI_GAME = "ShareMiniGame";
    public static final String INVITE_GROUP = "InviteGroup";
    public static final String CLOSE_INVITE_GROUP = "CloseInviteGroup";
    public static final String SHOW_KEYBOARD = "ShowKeyboard";
    public static final String HIDE_KEYBOARD = "HideKeyboard";
    public static final String HIDE_LOADING = "HideLoading";
    public static final String ROOM_SOUND_SWITCH = "RoomSoundSwitch";
    public static final String REMOTE_LOG = "RemoteLog";
    public static final String SHOW_PLAY_MUSIC = "ShowPlayMusic";
    public static final String SHOW_GIFT_PANEL = "ShowGiftPanel";
    public static final String CLOSE_GIFT_PANEL = "CloseGiftPanel";
    public static final String GET_BATCH_FRIEND = "GetBatchFriend";
    public static final String CALL_CHAT_SELECTOR = "CallChatSelector";
    public static final String SEND_PRIVATE_CHAT = "SendPrivateChat";
    public static final String GET_NATIVE_GLOBAL_CONFIG_WITH_KEY = "GetNativeGlobalConfigWithKey";
    public static final String SAVE_TO_ALBUM = "SaveToAlbum";
    public static final String NATIVE_ROUTER = "NativeRouter";
}
