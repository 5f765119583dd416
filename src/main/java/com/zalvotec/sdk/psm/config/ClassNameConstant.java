/*
 * Class names as strings for app activities, one service and one fragment. The first group holds
 * fully qualified names and the second holds bare simple names, so a value from one group never
 * equals the matching value from the other; for example, CHAT_ACTIVITY ends in ".ChatActivity"
 * while CHAT_ACTIVITY_NAME is just "ChatActivity".
 */
package com.zalvotec.sdk.psm.config;

public class ClassNameConstant {
    public static final String MAIN_ACTIVITY = "com.zalvotec.who.activity.MainActivity";
    public static final String LOGIN_ACTIVITY = "com.zalvotec.who.login.activity.LoginActivity";
    public static final String COCOS_GAME_ACTIVITY = "com.zalvotec.who.activity.CocosGameActivity";
    public static final String TEMP_GROUP_CHAT_ACTIVITY = "com.zalvotec.who.friend.activity.TempGroupChatActivity";
    public static final String NATIVE_GAME_ACTIVITY = "com.zalvotec.who.activity.NativeGameActivity";
    public static final String CHAT_ACTIVITY = "com.zalvotec.who.friend.activity.ChatActivity";
    public static final String BATTLE_MATCH_ACTIVITY = "com.zalvotec.who.activity.BattleMatchActivity";
    public static final String AUDIO_ROOM_ACTIVITY = "com.zalvotec.who.voiceroom.activity.AudioRoomActivity";
    /**
     * Unlike the other full names here, this one lies outside the com.zalvotec.who package tree.
     */
    public static final String PHONE_ACTIVITY = "com.drarilor.PhoneActivity";
    /**
     * A service, not an activity, although it sits with the activity names.
     */
    public static final String AUDIO_MESSAGE_SERVICE = "com.zalvotec.who.voiceroom.service.AudioMessageService";
    public static final String WELFARE_SERVICE_ACTIVITY = "com.zalvotec.who.activity.WelfareServiceActivity";


    /**
     * Simple names only, with no package; GROUP_CHAT_ACTIVITY_NAME, PAYMENT_ACTIVITY_NAME,
     * USER_INFO_ACTIVITY_NAME and HOME_GAME_FRAGMENT_NAME have no full-name counterpart above.
     */
    public static final String SHORT_COCOS_GAME_ACTIVITY = "CocosGameActivity";
    public static final String SHORT_MAIN_ACTIVITY = "MainActivity";
    public static final String GROUP_CHAT_ACTIVITY_NAME = "GroupChatActivity";
    public static final String TEMP_GROUP_CHAT_ACTIVITY_NAME = "TempGroupChatActivity";
    public static final String CHAT_ACTIVITY_NAME = "ChatActivity";
    public static final String LOGIN_ACTIVITY_NAME = "LoginActivity";
    public static final String PAYMENT_ACTIVITY_NAME = "PaymentActivity";
    public static final String AUDIO_ROOM_ACTIVITY_NAME = "AudioRoomActivity";
    public static final String USER_INFO_ACTIVITY_NAME = "UserInfoActivity";
    public static final String HOME_GAME_FRAGMENT_NAME = "HomeGameFragment";

}
