/*
 * Builds analytics events for the app's screens and sends them on. Most static methods fill a
 * fresh HashMap from property key to value, then pass it with an event name to track or sendEvent,
 * and both of these end in DataStatisticsManager.trackEvent. The keys and event names come from
 * the string constants declared first, and several of those constants repeat the same text under
 * different names. Many methods also add the app id, project id, channel and installation id, read
 * from WBBuildConfig, ChannelUtils and AppRuntimeManager at call time. Helper and EnterRoomHelper
 * offer the same route as a fluent builder over one map, while reportEvent, installation and
 * requestApiUrl leave it for DataStatisticsManager.reportEvent, the Sensors Analytics SDK and an
 * OkHttp GET.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.support.datastatistics.DataStatisticsManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SensorsAnalyticsUitl {
    /**
     * Event names, property keys and property values share one flat namespace of plain strings.
     * Callers outside the class use the public ones in any of these roles. Many names ending in
     * _2, _3 and so on hold the same text as their base name: GAME_TYPE_ID through GAME_TYPE_ID_13
     * are all gameTypeId, so they address the same map entry. This does not hold for every pair.
     * TOPIC_ID is topicID while TOPIC_ID_2 and TOPIC_ID_4 are topic_id. ADD_FRIEND_2, PIC_2, QQ_2,
     * QQ_ZONE_2 and SAVE_PIC_2 differ from their base names in case or separator, so compare the
     * text before swapping one name for another.
     */
    public static final String HOME_RECOMMENDLIST = "home_recommendlist";
    public static final String SLIDE_ENTER_ROOM = "slide_enter_room";
    public static final String LIVE_TRANSFER = "live_transfer";
    public static final String ENDING_PUSH = "ending_push";
    public static final String HEAD_FEED_ROSE = "head_feed_rose";
    public static final String ENTER_GAME_CENTER = "enterGameCenter";
    public static final String GAME_TYPE_ID = "gameTypeId";
    public static final String ENTER_PROFILE = "enterProfile";
    public static final String ENTER_LBS = "enterLBS";
    public static final String LBS_ENTRANCE = "lbsEntrance";
    public static final String HOMEMORE = "homemore";
    public static final String MSGMORE = "msgmore";
    public static final String PLAY_VOICE_BAR = "playVoiceBar";
    public static final String PLAY_OVER_VOICE = "playOverVoice";
    /**
     * Private, so code outside the class reaches the same type key through TYPE_2, TYPE_3 or
     * TYPE_4, which hold identical text.
     */
    private static final String TYPE = "type";
    public static final String CLICK_TAG = "clickTag";
    public static final String ENTER_SQUARE = "enterSquare";
    public static final String SQUARE_TYPE = "squareType";
    public static final String NEW = "new";
    public static final String HOT = "hot";
    public static final String TOPICLIST = "topiclist";
    public static final String TOPIC = "topic";
    public static final String TOPIC_ID = "topicID";
    public static final String TOPIC_TYPE = "topic_type";
    public static final String TOPIC_NEW = "topic_new";
    public static final String TOPIC_HOT = "topic_hot";
    public static final String ENTER_ROOM = "enterRoom";
    public static final String ROOM_ENTRANCE = "roomEntrance";
    public static final String GAME_TYPE_ID_2 = "gameTypeId";
    public static final String ROOM_ID = "room_id";
    public static final String GAME_SUB_TYPE = "gameSubType";
    public static final String BROADCAST_ID = "broadcast_id";

    public static final String VOTE_ID = "vote_id";

    public static final String GAMELIST = "gamelist";
    public static final String HOME_RECOMMAND = "homeRecommand";
    public static final String TEMP_ROOM = "tempRoom";
    public static final String ENTER_NUM = "enterNum";
    public static final String MSG_LIST = "msgList";
    public static final String LBSHOME = "lbshome";
    public static final String LBSLIST = "lbslist";
    public static final String INVITE_MSG = "inviteMsg";
    public static final String COMPERE_OPEN_ROOM = "compere_open_room";
    public static final String GROUP_CHAT_GAME = "group_chat_game";
    public static final String PROFILE_GAME_FOLLOW = "profile_game_follow";

    public static final String GC_JOIN = "gc_join";
    public static final String GC_CREATE = "gc_create";
    public static final String GC_RECOMMAND = "gc_recommand";
    public static final String MASS_CHAT_CREATE = "mass_chat_create";
    public static final String MASS_CHAT_JOIN = "mass_chat_join";
    public static final String FRIENDGAME_FOLLOW = "friendgame_follow";
    public static final String FANS_NOTIFICATION = "fansNotification";
    public static final String CRASH = "crash";
    public static final String RECOMMAND = "recommand";
    public static final String FBMSG_FRIEND = "fbmsg-friend";
    public static final String PUSH_STAT = "pushStat";
    public static final String GAME_DOWNLOADED = "gameDownloaded";
    public static final String NO = "no";
    public static final String CANCEL_ADMIN_VOICE = "cancel_admin_voice";
    public static final String DATE = "date";
    public static final String MIC_ORDER_PAGE = "mic_order_page";
    public static final String ADDFRIEND_WECHAT = "addfriend_wechat";
    public static final String INTRODUCE_VOICE = "introduce_voice";

    public static final String NOTICE_NUM = "notice_num";
    public static final String CANCEL = "cancel";
    public static final String RESULT = "result";

    public static final String SEARCHID = "searchid";
    public static final String LINE_FRIEND = "line-friend";
    public static final String PUSH_ID = "push_id";
    public static final String RESULT_2 = "result";
    public static final String CANCEL_2 = "cancel";
    public static final String CALL_ADMIN_VOICE = "call_admin_voice";
    public static final String SIGN_TODAY_NOTICE = "sign_today_notice";
    public static final String FRIENDGAME_FOLLOW_2 = "friendgame_follow";
    public static final String ADDFRIEND_QQ = "addfriend_qq";
    public static final String FOLLOW_VOICE = "follow_voice";

    public static final String LAST_POSTER = "last_poster";
    public static final String ROOM_ID_2 = "room_id";

    public static final String PLAY = "play";
    public static final String POST = "post";
    public static final String SHARE_TYPE = "shareType";

    public static final String STATUS = "status";

    public static final String DURATION = "duration";
    public static final String CP_SCORE = "cp_score";
    public static final String DELETE_ADMIN_VOICE = "delete_admin_voice";
    public static final String SIGN_LIST_NOTICE = "sign_list_notice";
    public static final String CHANGE_SET_PAGE = "change_set_page";
    public static final String ADDFRIEND_WB = "addfriend_wb";
    public static final String ROOM_LIST_PAGE = "room_list_page";
    public static final String ROOM_SEARCH_PAGE = "room_search_page";

    public static final String BROADCAST_ID_2 = "broadcast_id";

    public static final String PAUSE = "pause";
    public static final String MG_GROUP = "mg_group";
    public static final String ONE_PIC = "one_pic";

    /**
     * Used as the value of the event_type property, not as an event name; the click events built
     * here are sent under ON_USER_CLICK with event_type set to this text.
     */
    public static final String CLICK = "click";
    public static final String TYPE_2 = "type";
    public static final String CP_CONTEXT = "cp_context";
    public static final String ADD_ADMIN_VOICE = "add_admin_voice";
    public static final String SLIDE_RANKING_LIST_VOICE = "slide_ranking_list_voice";
    public static final String HOME_WELFARE_DAKA = "home_welfare_DAKA";
    public static final String PROFILE_INTIMACY_PERSON = "profile_intimacy_person";
    public static final String RELOAD_HOT_MORE = "reload_hot_more";
    public static final String SEARCH_RESULT_PAGE = "search_result_page";

    public static final String CONTENT = "content";
    public static final String VALUE_1X = "1X";

    public static final String GAMERESULT = "gameresult";
    public static final String MORE_PIC = "more_pic";
    public static final String APP_SYSTEM_RECYCLE = "appSystemRecycle";
    public static final String SUCCESS = "success";
    public static final String PAGE_VISIT = "pageVisit";
    public static final String LAUNCH_VOTE_VOICE = "launch_vote_voice";
    public static final String OUT_ROOM_VOICE = "out_room_voice";
    public static final String HOME_PARTNER_RECORD_MORE = "home_partner_record_more";
    public static final String CHAT_INTIMACY_ENTER = "chat_intimacy_enter";
    public static final String RELOAD_HOT_AGAIN = "reload_hot_again";
    public static final String ROOM_SEARCH_VOICE = "room_search_voice";
    public static final String DEFAULT_PAGE_VISIT = "defaultPageVisit";
    public static final String VALUE_2X = "2X";
    public static final String MG_RECORD_OUT = "mg_record_out";
    public static final String TEXT = "text";
    public static final String RECYCLE_TIME = "recycle_time";
    public static final String FAILED = "failed";
    /**
     * The event name most click helpers send, and the starting event name of every Helper until
     * setEventName replaces it.
     */
    public static final String ON_USER_CLICK = "onUserClick";
    public static final String END_VOTE_VOICE = "end_vote_voice";
    public static final String FANS_GROUP_VOICE = "fans_group_voice";
    public static final String FEED_BADGE = "feed_badge";
    public static final String CHAT_INTIMACY_ACCEPT = "chat_intimacy_accept";
    public static final String RELOAD_DOWN = "reload_down";
    public static final String CANCEL_SEARCH_VOICE = "cancel_search_voice";
    public static final String CLICK_CHAT_ANNOUNCE = "clickChatAnnounce";
    public static final String VALUE_3X = "3X";
    public static final String PARTNER_RECORD_MORE = "partner_record_more";
    public static final String URL = "url";
    public static final String ON_PAGE_OPEN = "onPageOpen";
    public static final String GAME_UNZIPPED = "gameUnzipped";
    public static final String VOICE_MORE_TAB = "voice_more_tab";
    public static final String POPULARITY_VOTE_VOICE = "popularity_vote_voice";
    public static final String IMMEDIATE_ACCESSION_VOICE = "immediate_accession_voice";
    public static final String PAGE_NAME = "page_name";
    public static final String CHAT_INTIMACY_REFUSE = "chat_intimacy_refuse";
    public static final String RELOAD_PAGE = "reloadPage";
    public static final String FOLLOW_SEARCH_VOICE = "follow_search_voice";
    public static final String FRIEND_UID = "friend_uid";
    public static final String VALUE_4X = "4X";
    public static final String MINI_GAME_CHALLENGE_RECORD = "mini_game_challenge_record";
    public static final String VOICE = "voice";
    public static final String IMEI = "imei";
    public static final String GAME_LOADED_AFTER_UPDATED = "gameLoadedAfterUpdated";
    public static final String BUTTON_NAME = "button_name";
    public static final String CHARM_VOTE_VOICE = "charm_vote_voice";
    public static final String DETERMINE_VOICE = "determine_voice";
    public static final String LIVE_ROOM_PLUS_PAGE = "live_room_plus_page";
    public static final String VOICE_REFER_ROOM = "voice_refer_room";
    public static final String SQUARE_HOT_PAGE = "square_hot_page";
    public static final String POP_CHAT_IN_GAME = "popChatInGame";
    public static final String ANNOUNCE_ID = "announce_id";
    public static final String TAB_GAME = "tab_game";
    public static final String FRIEND_ID_CAMEL = "friendID";
    public static final String PAINT = "paint";
    public static final String LAUNCH = "launch";
    public static final String USER_LEAVE_H5 = "userLeaveH5";
    public static final String ENTER_RECOMMEND_ROOM = "enter_recommendRoom";
    public static final String RANKS_VOTE_VOICE = "ranks_vote_voice";
    public static final String CANCEL_VOICE = "cancel_voice";
    public static final String BEIJING_LIST_PAGE = "beijing_list_page";
    public static final String GIFT_DETAIL = "gift_detail";
    public static final String TOPIC_HOT_PAGE = "topic_hot_page";
    public static final String GAME_SUB_TYPE_2 = "gameSubType";
    /**
     * Private key that every method here uses to write misc; MISC_2 is the public name with the
     * same text.
     */
    private static final String MISC = "misc";
    public static final String TAB_MSG = "tab_msg";
    public static final String GAME_TYPE_ID_3 = "gameTypeId";
    public static final String FEED_TYPE = "feed_type";
    public static final String SCREEN_DPI = "screen_dpi";
    public static final String DURATION_2 = "duration";
    public static final String SOURCE = "source";
    public static final String OPEN_VOTE_VOICE = "open_vote_voice";
    public static final String LIST_ENTRANCE_VOICE = "list_entrance_voice";
    public static final String MESSAGE_LIST_CHAT = "message_list_chat";
    public static final String GIFT_RECENTLY = "gift_recently";
    public static final String PAGE_NAME_2 = "page_name";
    public static final String GAME_TYPE_ID_4 = "gameTypeId";
    private static final String ENTRANCE = "entrance";
    public static final String TAB_FIND = "tab_find";
    public static final String GET_FEED = "getFeed";
    public static final String SHARE_FEED_ID = "share_feed_id";
    public static final String DEVICE_ID = "deviceId";
    public static final String GAME_INVITE_CLICK = "gameInviteClick";
    public static final String GC_TO_SQUARE = "gc_to_square ";
    public static final String EFFECT_VOICE = "effect_voice";
    public static final String TO_TASKS_VOICE = "to_tasks_voice";
    public static final String INTERACTION_MESSAGE = "interaction_message";
    public static final String MY_CAR = "my_car";
    public static final String ENTER_HELP = "enterHelp";
    /**
     * roomId in camel case, a different property from ROOM_ID (room_id); popChat and popChatInGame
     * are the only senders here that use this spelling.
     */
    public static final String ROOM_ID_CAMEL = "roomId";
    private static final String TAG_ID = "tag_id";
    public static final String TAB_ME = "tab_me";
    public static final String IS_PRIVATE = "isPrivate";
    public static final String GAME_TYPE_ID_5 = "gameTypeId";
    public static final String CPU = "cpu";
    public static final String GAME_TYPE_ID_6 = "gameTypeId";
    public static final String INVITE_FROM = "invite_from";
    public static final String NOTICE_VOICE = "notice_voice";
    public static final String YULE_VOICE = "yule_voice";
    public static final String NOTIFICATION_LIST = "notification_list";
    public static final String RELATIONSHIP = "relationship";
    public static final String VOICE_ROOM_EXIT = "voiceRoomExit";
    public static final String TO_UID = "to_uid";
    private static final String TAG_NAME = "tag_name";
    public static final String ID_NUM = "id_num";
    public static final String SELF = "self";
    public static final String ENTER_PAY = "enterPay";
    public static final String OS_VERSION_NUM = "os_version_num";
    public static final String INVITE_FROM_CAMEL = "inviteFrom";
    public static final String INVITE_TO = "invite_to";
    public static final String DOU_VOICE = "dou_voice";
    public static final String KAIHEI_VOICE = "kaihei_voice";
    public static final String MINI_GAME_CENTER = "mini_game_center";
    public static final String ALBUM = "album";
    public static final String VOICE_TYPE = "voice_type";
    public static final String POP_CHAT = "popChat";
    private static final String SOURCE_2 = "source";
    public static final String GIFT_ID = "gift_id";
    public static final String OTHERS = "others";
    public static final String ENTRANCE_2 = "entrance";
    public static final String APP_ID = "appId";
    public static final String INGAME = "ingame";
    public static final String MSG = "msg";
    public static final String LIVE_BROADCAST_VOICE = "live_broadcast_voice";
    public static final String VOICE_ROOM_HANDPAIR = "voice_room_handpair";
    public static final String MINI_GAME_CHALLENGE_RECORD_2 = "mini_game_challenge_record";
    public static final String BADGE = "badge";
    public static final String ZHIBO = "zhibo";
    public static final String TO_UID_2 = "to_uid";
    /**
     * Private and not final, like POSITION, COMMENT_ID, FEED_ID, TOPIC_ID_2, VOICE_TYPE_2,
     * FIRST_ENTER_MOMENT and FIRST_ENTER_SQUARE below. Nothing in this class assigns them after
     * initialization, so they act as fixed keys. Public names such as FEED_TYPE_3, FEED_ID_2 and
     * COMMENT_ID_2 carry the same text for outside callers.
     */
    private static String FEED_TYPE_2 = "feed_type";
    public static final String GIFT_BARRAGE = "gift_barrage";
    public static final String PUBLIC = "public";
    public static final String HOME = "home";
    public static final String CHANNEL_ID = "channelId";
    public static final String INVITE_TO_CAMEL = "inviteTo";
    public static final String EVENT_TYPE = "event_type";
    public static final String LIVE_BROADCAST2_VOICE = "live_broadcast2_voice";
    public static final String GAME_VOICE = "game_voice";
    public static final String MODULE = "module";
    public static final String MONTH_GIFT_LIST = "month_gift_list";
    public static final String LUBO = "lubo";
    public static final String GAME_SUB_TYPE_3 = "gameSubType";
    private static String POSITION = "position";
    public static final String MORE_URL = "more_url";
    public static final String IS_FIRSTPAGE = "isFirstpage";
    public static final String ME = "me";
    public static final String PAGE_NAME_3 = "page_name";
    public static final String WANBA = "wanba";
    public static final String CLICK_2 = "click";
    public static final String OPEN_LIVE_BROADCAS_VOICE = "open_live_broadcas_voice";
    public static final String INTERACTION_MSG = "interaction_msg";
    public static final String INDEX = "index";
    public static final String RECEIVE_GIFT = "receive_gift";
    public static final String ROOM_ID_3 = "room_id";
    public static final String GAME_TYPE_ID_7 = "gameTypeId";
    private static String COMMENT_ID = "comment_id";
    public static final String MESSAGE_LIST_GROUP = "message_list_group";
    public static final String FIRST = "first";
    public static final String SPEAKER = "speaker";
    public static final String POP_NAME = "pop_name";
    public static final String ROOM = "room";
    public static final String MODULE_NAME = "module_name";
    public static final String MICROPHONE_VOICE = "microphone_voice";
    public static final String DELETE = "delete";
    public static final String ALERT_ADDFRIEND_PROFILE = "alert_addfriend_profile";
    public static final String PROFILE_GIFT_DETAIL = "profile_gift_detail";
    public static final String DURATION_3 = "duration";
    public static final String ROOM_ID_CAMEL_2 = "roomId";
    private static String FEED_ID = "feed_id";
    public static final String GROUP_CHAT_TAG = "group_chat_tag";
    public static final String MORE = "more";
    public static final String PAY_PAGE_CLICK = "payPageClick";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String WX = "wx";
    public static final String CONTENT_2 = "content";
    public static final String NARROW_ROOM_VOICE = "narrow_room_voice";
    public static final String DELIVERY_VOICE = "delivery_voice";
    public static final String MODULE_NAME_2 = "module_name";
    public static final String CHAT = "chat";
    public static final String BROADCAST_ID_3 = "broadcast_id";
    public static final String MESSAGE_TYPE = "message_type";
    /**
     * topic_id with an underscore, unlike TOPIC_ID (topicID). playOverVoice and playVoiceBar
     * report the topic under this spelling, and the banner and square-topic methods use the
     * camel-case one, so the same idea lands in two different properties.
     */
    private static String TOPIC_ID_2 = "topic_id";
    public static final String DIAMOND_GOODS_ID = "diamond_goods_id";
    public static final String SHARE = "share";
    public static final String AMOUNT = "amount";
    public static final String LOGIN_MAIN = "login_main";
    public static final String QQ = "QQ";
    public static final String VOICE_ROOM_RECORD = "voice_room_record";
    public static final String CLOSE_ROOM_VOICE = "close_room_voice";
    public static final String DELIVERY_ENTRANCE_VOICE = "delivery_entrance_voice";
    public static final String CHAT_PLAY = "chat_play";
    public static final String HOME_2 = "home";
    public static final String EXIT_POSITION = "exit_position";
    public static final String FAST_SENTENCE = "fast_sentence";
    private static String VOICE_TYPE_2 = "voice_type";
    public static final String DIAMOND_GOODS_NAME = "diamond_goods_name";
    public static final String SHARE_IN_APP = "shareInApp";
    public static final String BANNER_CLICK = "bannerClick";
    public static final String TRY_LOGIN_QQ = "try_login_qq";
    public static final String USER_ID = "user_id";
    public static final String RECORD_ENTRY = "record_entry";
    public static final String MORE_VOICE = "more_voice";
    public static final String CHARGE_MORE_VOICE = "charge_more_voice";
    public static final String BOTTOM = "bottom";
    public static final String FIND = "find";
    public static final String EXIT_VOICE = "exit_voice";
    public static final String SELF_PRINT = "self_print";
    private static String FIRST_ENTER_MOMENT = "firstEnterMoment";
    public static final String GOODS_ID = "goods_id";
    public static final String SHARE_FROM = "shareFrom";
    public static final String ENTRANCE_3 = "entrance";
    public static final String TRY_LOGIN_WECHAT = "try_login_wechat";
    public static final String PAGE_NAME_4 = "page_name";
    public static final String START_RECORD = "start_record";
    public static final String MODIFY_THEME_VOICE = "modify_theme_voice";
    public static final String INCREASE_BLACKLIST_VOICE = "increase_blacklist_voice";
    public static final String EVENT_TYPE_2 = "event_type";
    public static final String FIND_SQUARE_BANNER = "find_square_banner";
    public static final String CLOSE_ROOM_VOICE_2 = "close_room_voice";
    public static final String FAST_SENTENCE_2 = "fast_sentence";
    private static String FIRST_ENTER_SQUARE = "firstEnterSquare";
    public static final String GOODS_NAME = "goods_name";
    public static final String GAME_SAVE = "gameSave";
    public static final String VOICE_LIST_RANK = "voice_list_rank";
    public static final String TRY_REGIST_QQ = "try_regist_qq";
    public static final String CLOSE = "close";
    public static final String RESTART_RECORD = "restart_record";
    public static final String PRESERVATION_THEME_VOICE = "preservation_theme_voice";
    public static final String REDUCE_BLACKLIST_VOICE = "reduce_blacklist_voice";
    public static final String CLICK_3 = "click";
    public static final String BOTTOM_CONDITION = "bottom_condition";
    public static final String CLOSE_FLOATING_VOICE = "close_floating_voice";
    public static final String GAME_PAGE_IN_CHAT = "gamePageInChat";
    private static final String PAGE_NAME_5 = "page_name";
    public static final String CP_COLOR = "cp_color";
    public static final String GAME_INVITE = "gameInvite";
    public static final String HOME_BANNER = "home_banner";
    public static final String TRY_REGIST_WECHAT = "try_regist_wechat";
    public static final String PAGE_NAME_6 = "page_name";
    public static final String SHARE_RECORD_FEED = "share_record_feed";
    public static final String ONLINE_VOICE = "online_voice";
    public static final String SET_BEIJING_VOICE = "set_beijing_voice";
    public static final String TO_UID_3 = "to_uid";
    public static final String BUTTON_DETAIL = "button_detail";
    public static final String COMPERE_CLOSE_ROOM = "compere_close_room";
    public static final String PAGE_NAME_7 = "page_name";
    private static final String BUTTON_NAME_2 = "button_name";
    public static final String VIP_COLOR = "vip_color";
    public static final String GAME_WIN = "gameWin";
    public static final String HOME_BANNER_2 = "home_banner";
    public static final String LOGIN_SOCIAL = "login_social";
    public static final String PLAYER_ID = "playerId";
    public static final String PREVIEW_RECORD = "preview_record";
    public static final String BACK_ROOM_VOICE = "back_room_voice";
    public static final String ALBUM_VOICE = "album_voice";
    public static final String ADD_FRIEND = "add_friend";
    public static final String HOME_TOP_COI1 = "home_top_coi1";
    public static final String LUBO_CLOSE_ROOM = "lubo_close_room";
    public static final String GAME_TYPE = "game_type";
    private static final String TO_UID_4 = "to_uid";
    public static final String BEFORE = "before";
    public static final String SQUARE = "square";
    public static final String SQUARE_BANNER = "square_banner";
    public static final String REGIST_PHONE = "regist_phone";
    public static final String DURATION_4 = "duration";
    public static final String CLOSE_RECORD = "close_record";
    public static final String CLOSE_FLOATING_VOICE_2 = "close_floating_voice";
    public static final String LIVE_BROADCAST2_VOICE_2 = "live_broadcast2_voice";
    public static final String HEAD = "head";
    public static final String HOME_TOP_COI2 = "home_top_coi2";
    public static final String SLIDE_OUT_ROOM = "slide_out_room";
    public static final String MINI_GAME = "mini_game";
    private static final String MODULE_NAME_3 = "module_name";
    public static final String AFTER = "after";
    public static final String FEED = "feed";
    public static final String WEB_BANNER = "web_banner";
    public static final String REGIST_SOCIAL = "regist_social";
    public static final String GROUP_CHAT = "group_chat";
    public static final String VOICE_ROOM_RECORD_2 = "voice_room_record";
    public static final String SHARE_VOICE = "share_voice";
    public static final String RECOMMEND_ROOM_LIST_PAGE = "recommend_room_list_page";
    public static final String NICKNAME = "nickname";
    public static final String HOME_TOP_COI3 = "home_top_coi3";
    public static final String FLOATING_CLICK_ROOM = "floating_click_room";
    public static final String GROUP_GAME = "group_game";
    public static final String PERMISSION = "permission";
    public static final String FRIENDGAME_FOLLOW_3 = "friendgame_follow";
    public static final String TOPIC_ENTRANCE = "topicEntrance";
    public static final String INGAME_2 = "ingame";
    public static final String SQUARE_RECOMMEND = "square_recommend";
    public static final String PROFILE_GUIDE = "profile_guide";
    public static final String PRIVATE_CHAT = "private_chat";
    public static final String VIEW_REWARD = "view_reward";
    public static final String EXIT_VOICE_2 = "exit_voice";
    public static final String FANS_REMIND_LIST_PAGE = "fans_remind_list_page";
    public static final String BANNER = "banner";
    public static final String HOME_TOP_AVATOR = "home_top_avator";
    public static final String END_RECOMMEND = "end_recommend";
    public static final String CHAT_TYPE = "chatType";
    public static final String PERMISSION_TYPE = "permission_type";
    public static final String HOME_FRIENDPLAY = "home_friendplay";
    public static final String TAG = "tag";
    public static final String SNAPSHOT = "snapshot";
    public static final String SHOUT = "shout";
    public static final String SIGN_UP = "sign_up";
    public static final String GAME_CARD_CLICK = "gameCardClick";
    public static final String KNOW = "know";
    public static final String RETRACT_VOICE = "retract_voice";
    public static final String FANS_GROUP_LIST_PAGE = "fans_group_list_page";
    public static final String FOUND = "found";
    public static final String RECORD_ERASE = "recordErase";
    public static final String APP_DESTROY = "app_destroy";
    public static final String SINGLE = "single";
    public static final String PERMISSION_LEVEL = "permission_level";
    public static final String MSG_LIST_2 = "msgList";
    public static final String BANNER_2 = "banner";
    public static final String INNERH5 = "innerh5";
    public static final String ORDER = "order";
    public static final String SIGNUP_SUCCESS = "signup_success";
    public static final String PAGE_NAME_8 = "page_name";
    public static final String NEXT = "next";
    public static final String PLAYED_TOGETHER = "played_together";
    public static final String DEDUCTION_FEE_LIST_PAGE = "deduction_fee_list_page";
    public static final String ROOM_CHAT_TIP_TAP = "roomChatTipTap";
    public static final String TO_UID_5 = "to_uid";
    public static final String KICK = "kick";
    public static final String GROUP = "group";
    public static final String CHOICE = "choice";
    public static final String PROFILE_GAME_FOLLOW_2 = "profile_game_follow";
    public static final String TOPICLIST_2 = "topiclist";
    public static final String HTML_JOIN_ROOM = "htmlJoinRoom";
    public static final String TOPIC_ID_3 = "topicID";
    public static final String PHONE_NUM = "phone_num";
    public static final String GAME_TYPE_ID_8 = "gameTypeId";
    public static final String CLOSE_2 = "close";
    public static final String VOICE_FRIEND_ZHIBO = "voice_friend_zhibo";
    public static final String TASK_REMINDER_LIST_PAGE = "task_reminder_list_page";
    public static final String ROOM_CHAT_WINDOW_CLOSE = "roomChatWindowClose";
    public static final String RESULT_3 = "result";
    public static final String GM_CLOSE = "gm_close";
    public static final String MATCH = "match";
    public static final String NEVER_ASK = "never_ask";
    public static final String PREPARE = "prepare";
    public static final String SQUARE_PAGE = "square_page";
    public static final String REASON = "reason";
    public static final String BANNER_ID = "bannerId";
    public static final String MISC_2 = "misc";
    public static final String GAME_INDEX = "gameIndex";
    public static final String ADD = "add";
    public static final String VOICE_FOLLOW_ZHIBO = "voice_follow_zhibo";
    public static final String ROOM_LIST_PAGE_2 = "room_list_page";
    public static final String DURATION_5 = "duration";
    public static final String COCOS_EVENT = "cocosEvent";
    public static final String NO_MIC = "no_mic";
    public static final String RECEIVE_MESSAGE = "receiveMessage";
    public static final String EVENT_TYPE_3 = "event_type";
    public static final String PREPARE_CANCEL = "prepare_cancel";
    public static final String CLICK_BUTTON_SQUARE = "click_button_square";
    public static final String MOMENT = "moment";
    public static final String INVITOR_UID = "invitor_uid";
    public static final String REGIST_PAGE_FINISHED = "registPageFinished";
    public static final String MINI_GAME_COLLECTION = "mini_game_collection";
    public static final String TOPIC_CARD = "topic_card";
    public static final String ENTER_GAME = "enter_game";
    public static final String OPEN_LIVE_LIST_PAGE = "open_live_list_page";
    public static final String ROOM_CHAT_RECEIVE = "roomChatReceive";
    public static final String APP_VERSION = "appVersion";
    public static final String SLIDE_FAIL = "slide_fail";
    public static final String ROOM_ID_5 = "room_id";
    public static final String BUTTON_NAME_5 = "button_name";
    public static final String CLICK_BUTTTON_SQUARE_NEW = "click_buttton_square_new";
    public static final String SQUARE_NEW = "square_new";
    public static final String INVITE_TYPE = "invite_type";
    public static final String TIME_SINCE_LOAD = "time_since_load";
    public static final String COLLECTION_NAME = "collection_name";
    public static final String VOICE_ROOM = "voice_room";
    public static final String JOIN_IN = "join_in";
    public static final String OPEN_ROOM_LIST_PAGE = "open_room_list_page";
    public static final String ROOM_CHAT_SEND = "roomChatSend";
    public static final String ON_POPUP_OPEN = "onPopupOpen";
    public static final String CLICK_CHAT_FEED = "clickChatFeed";
    public static final String OP_BY = "op_by";
    public static final String PAGE_NAME_9 = "page_name";
    public static final String CLICK_BUTTION_SQUARE_HOT = "click_buttion_square_hot";
    public static final String SQUARE_HOT = "square_hot";
    public static final String ROOM_ID_6 = "room_id";
    public static final String SUBMIT_REGIST = "submitRegist";
    public static final String SHARE_MINI_GAME_SUCCESS = "shareMiniGameSuccess";
    public static final String HOME_FREQUENT_PLAY = "home_frequent_play";
    public static final String RETRACT_READY = "retract_ready";
    public static final String LIVE_ROOM_LIST_PAGE = "live_room_list_page";
    public static final String SAVE_PIC = "savePic";
    public static final String CLICK_MORE_REWARD = "clickMoreReward";
    public static final String FRIEND_UID_2 = "friend_uid";
    public static final String SEND_TYPE = "send_type";
    public static final String MODULE_NAME_4 = "module_name";
    public static final String CLICK_BUTTON_SQUARE_TOPICLIST = "click_button_square_topiclist";
    public static final String SELF_PROFILE = "self_profile";
    public static final String GAME_TYPE_ID_9 = "gameTypeId";
    public static final String CANCEL_REGIST = "cancelRegist";
    public static final String GAME_TYPE_ID_10 = "gameTypeId";
    public static final String HOME_FRIENDPLAY_2 = "home_friendplay";
    public static final String INVITE_GAME = "invite_game";
    public static final String LIVE_ROOM = "live_room";
    public static final String GAME_TYPE_ID_11 = "gameTypeId";
    public static final String POP_TYPE = "pop_type";
    public static final String FEED_ID_2 = "feed_id";
    public static final String FROM_UID = "from_uid";
    public static final String MISSION_ID = "mission_id";
    public static final String GC_WOLF = "gc_wolf";
    public static final String FRIEND_PROFILE = "friend_profile";
    public static final String TRY_REGIST = "tryRegist";
    public static final String SUBMIT_PROFILE = "submitProfile";
    public static final String SHARE_PANEL = "sharePanel";
    public static final String RECENT_CONTACT = "recent_contact";
    public static final String ROOM_VOICE = "room_voice";
    public static final String THEME_LIST_PAG = "theme_list_pag";
    public static final String SAVE_FROM = "saveFrom";
    public static final String NEWUSERPOP = "newuserpop";
    public static final String FEED_CLICK = "feedClick";
    public static final String CONTENT_4 = "content";
    public static final String CLICK_4 = "click";
    /**
     * addFriend is the event name that addFriendEvent sends; ADD_FRIEND holds add_friend, a
     * different string, and is not used as an event name here.
     */
    public static final String ADD_FRIEND_2 = "addFriend";
    public static final String OTHER_PROFILE = "other_profile";
    public static final String TRY_REGIST_TYPE = "try_regist_type";
    /**
     * The literal $name key, which skipProfile and submitProfile use to carry the name the user
     * entered.
     */
    public static final String DOLLAR_NAME = "$name";
    public static final String WECHAT_SESSION = "wechat_session";
    public static final String FRIEND_CONTACT_LIST = "friend_contact_list";
    public static final String FOLLOW_VOICE_2 = "follow_voice";
    public static final String SCORE_INDICATOR_LIST_PAGE = "score_indicator_list_page";
    public static final String INGAME_3 = "ingame";
    public static final String CHANGE_USER_PROFILE = "changeUserProfile";
    public static final String FEED_ID_3 = "feed_id";
    public static final String BROADCAST_ID_4 = "broadcast_id";
    public static final String SLIDE_LEFT = "slide_left";
    public static final String ROOM_ID_MINI = "room_id_mini";
    public static final String TOPIC_NEW_2 = "topic_new";
    public static final String WECHAT = "wechat";
    public static final String REG_GENDER = "reg_gender";
    public static final String WECHAT_MOMENTS = "wechat_moments";
    public static final String PROFILE_RECENTGAME = "profile_recentgame";
    public static final String UPPER_MIC_VOICE = "upper_mic_voice";
    public static final String OPEN_PASSWORD_VOICE = "open_password_voice";
    public static final String SAVEBOTTOM = "savebottom";
    public static final String PROFILE_KEY = "profile_key";
    public static final String FEED_TYPE_3 = "feed_type";
    public static final String VOICE_END_PAGE = "voiceEndPage";
    public static final String SLIDE_RIGHT = "slide_right";
    public static final String PAGE_NAME_12 = "page_name";
    public static final String TOPIC_HOT_2 = "topic_hot";
    public static final String PHONE = "phone";
    public static final String SKIP = "skip";
    public static final String QQ_CHAT = "qq_chat";
    public static final String OLD_USER_CHANGE_WX = "old_user_change_wx";
    public static final String CLOSE_ORDER_VOICE = "close_order_voice";
    public static final String CLOSE_PASSWORD_VOICE = "close_password_voice";
    public static final String SAVEOVER = "saveover";
    public static final String SOURCE_3 = "source";
    public static final String OP_TYPE = "op_type";
    public static final String ROOM_ID_7 = "room_id";
    public static final String PLAY_PAUSE = "play_pause";
    public static final String USER_PROFILE = "user_profile";
    public static final String DETAIL = "detail";
    public static final String QQ_2 = "qq";
    public static final String LOGIN_REPORT = "loginReport";
    public static final String QQ_ZONE_2 = "qq_zone";
    public static final String HOME_PKGAME = "home_pkgame";
    public static final String CANCEL_MIC_VOICE = "cancel_mic_voice";
    public static final String CHARGE_LIST_PAGE = "charge_list_page";
    public static final String SAVETO = "saveTo";
    public static final String VOICE_TYPE_3 = "voice_type";
    public static final String TO_UID_6 = "to_uid";
    public static final String BROADCAST_ID_5 = "broadcast_id";
    public static final String BACK = "back";
    public static final String MAIN = "main";
    public static final String AUTHOR_UID = "author_uid";
    public static final String FACEBOOK = "facebook";
    public static final String RESULT_4 = "result";
    public static final String WEIBO = "weibo";
    public static final String CHALLENGE_RECORD = "challenge_record";
    public static final String OPEN_ORDER_VOICE = "open_order_voice";
    public static final String ADMIN_LIST_PAGE = "admin_list_page";
    public static final String LOCAL = "local";
    public static final String COMMENT_ID_2 = "comment_id";
    public static final String TOPIC_ID_4 = "topic_id";
    public static final String GAME_ROOM = "game_room";
    public static final String USER_PROFILE_2 = "user_profile";
    public static final String LBS_DETAIL = "lbs_detail";
    public static final String FEED_CONTENT = "feed_content";
    public static final String LINE = "line";
    public static final String SUCCESS_2 = "success";
    public static final String WANBA_2 = "wanba";
    public static final String GAME = "game";

    public static final String START_MIC_VOICE = "start_mic_voice";
    public static final String INCREASE_ADMIN_LIST_PAGE = "increase_admin_list_page";
    public static final String FEED_2 = "feed";
    public static final String DURATION_6 = "duration";
    public static final String TEXT_2 = "text";
    public static final String VOICE_LIST_CENTER = "voice_list_center";
    public static final String SHARE_2 = "share";
    public static final String SQUARE_MAIN = "square_main";
    public static final String LAST_POSTER_2 = "last_poster";
    public static final String GOOGLE = "google";
    public static final String FAIL = "fail";
    public static final String GAME_RECOMMEND = "gameRecommend";
    public static final String USER_AVATAR = "user_avatar";
    public static final String SOUND_EFFECT_VOICE = "sound_effect_voice";
    public static final String VOTE_LIST_PAGE = "vote_list_page";
    public static final String SQUARE_2 = "square";
    public static final String CONTENT_COUNT = "content_count";
    public static final String PIC = "pic";
    public static final String CHANGE_BACKGROUND = "changeBackground";
    public static final String SAVE_PIC_2 = "save_pic";
    public static final String FEEDS_DETAIL = "feeds_detail";
    public static final String SHARE_TO = "shareTo";
    public static final String HUAWEI = "huawei";
    public static final String DISTINCT_ID = "distinct_id";
    public static final String GAME_TYPE_ID_12 = "gameTypeId";
    public static final String SET_SHAKE = "set_shake";
    public static final String REMOVE_SEQUENCE_VOICE = "remove_sequence_voice";
    public static final String CHANGE_SET_PAGE_2 = "change_set_page";
    public static final String SAVETYPE = "savetype";
    public static final String ADV_CLICK = "advClick";
    public static final String PAINT_2 = "paint";
    public static final String OP_BY_2 = "op_by";
    public static final String FAST = "fast";
    public static final String FRIEND_CONTEXT = "friendContext";
    public static final String INAPP = "inapp";
    public static final String SIGN_UP_2 = "sign_up";
    public static final String LAST_PAGE_NAME = "last_page_name";
    public static final String GAME_INDEX_2 = "gameIndex";
    public static final String IMAGE_ASSOCIATE = "image_associate";
    public static final String GIVE_GIFT_VOICE = "give_gift_voice";
    public static final String GROUP_CHAT_2 = "group_chat";
    public static final String MOVIE = "movie";
    public static final String DISTINCT_ID_2 = "distinct_id";
    public static final String MV = "mv";
    public static final String OWNER = "owner";
    public static final String DRAW_VIDEO_RECORDING = "draw_video_recording";
    public static final String ROOM_2 = "room";
    public static final String WX_FRIEND = "wx-friend";
    public static final String ENTER_REPORT_PAGE = "enterReportPage";
    public static final String LOGIN = "login";
    public static final String PAGE_NAME_10 = "page_name";
    public static final String THE_TRUTH = "the_truth";
    public static final String SCORE_INDICATOR_VOICE = "score_indicator_voice";
    public static final String SINGLE_CHAT = "single_chat";
    public static final String PIC_2 = "PIC";
    public static final String ADV_ID = "adv_id";
    public static final String URL_2 = "url";
    public static final String SOURCE_4 = "source";
    public static final String DURATION_7 = "duration";
    public static final String PANEL = "panel";
    public static final String WX_MOMENTS = "wx-moments";
    public static final String REPORT_LOCATION = "report_location";
    public static final String REGISTER = "register";
    public static final String ENTER_OTHER_MODULE = "enterOtherModule";
    public static final String VALUE_1 = "1";
    public static final String MULTIPLE_LETTER_VOICE = "multiple_letter_voice";
    public static final String MATCH_CHAT = "match_chat";
    public static final String FEED_ID_4 = "feed_id";
    public static final String DATE_2 = "date";
    public static final String SHARE_3 = "share";
    public static final String OS = "os";
    public static final String EVENT_DURATION = "event_duration";
    public static final String SQUARE_3 = "square";
    public static final String QQ_FRIEND = "qq-friend";
    public static final String TAP_SYSTEM_SMS = "tapSystemSms";
    public static final String GAME_UPDATE_PANEL = "gameUpdatePanel";
    public static final String CLIENT_CHOICE = "clientChoice";
    public static final String VALUE_2 = "2";
    public static final String PAPER_LETTER_VOICE = "paper_letter_voice";
    public static final String LETTER_LIST_PAGE = "letter_list_page";
    public static final String TYPE_3 = "type";
    public static final String TIME = "time";
    public static final String DETAIL_2 = "detail";
    public static final String ALBUM_2 = "album";
    /**
     * contentType in camel case, used by drawVideoRecording. shareInAppCard and shareInAppText
     * write the literal key content_type instead, so the two paths report different property
     * names.
     */
    public static final String CONTENT_TYPE = "contentType";
    public static final String FEEDS = "feeds";
    public static final String QQ_ZONE = "qq-zone";
    public static final String TYPE_4 = "type";
    public static final String CHOICE_2 = "choice";
    public static final String QUESTION = "question";
    public static final String VALUE_3 = "3";
    public static final String SEE_LETTER_VOICE = "see_letter_voice";
    public static final String EDIT_ROOM_LIST_PAGE = "edit_room_list_page";
    public static final String PAGE_NAME_11 = "page_name";
    public static final String BUTTON_NAME_3 = "button_name";
    public static final String PLAY_2 = "play";
    public static final String HISTORY = "history";
    public static final String SHORT_VIDEO = "short_video";
    public static final String LBS = "lbs";
    public static final String WB = "wb";
    public static final String TARGET = "target";
    public static final String YES = "yes";
    public static final String HOUGONG_TUTORIAL = "hougong_tutorial";
    public static final String INCREASE_ADMIN_VOICE = "increase_admin_voice";
    public static final String DELETE_LETTER_VOICE = "delete_letter_voice";
    public static final String READY_GAME = "ready_game";
    public static final String BUTTON_NAME_4 = "button_name";
    public static final String JUDGE_MESSAGE_CLICK = "judgeMessageClick";
    public static final String SKIP_2 = "skip";
    public static final String RESULT_5 = "result";
    public static final String CONTENT_ID = "content_id";
    public static final String NEARBY = "nearby";
    public static final String WB_FRIEND = "wb_friend";
    public static final String SEND_INVITE = "sendInvite";
    public static final String NO_2 = "no";
    public static final String CHOICE_3 = "choice";
    public static final String REDUCE_ADMIN_VOICE = "reduce_admin_voice";
    public static final String TAKEUP_LETTER_VOICE = "takeup_letter_voice";
    public static final String MSG_CHAT_TAG = "msg_chat_tag";
    public static final String PROFILE = "profile";
    public static final String MESSAGE_ID = "message_id";
    public static final String CANCEL_REG_REAL_NAME = "cancelRegRealName";
    public static final String SUCCESS_3 = "success";
    public static final String TAG_STR = "tag_str";
    public static final String REFER_NEARBY = "referNearby";
    public static final String FB_FRIEND = "fb-friend";
    public static final String RESPOND_INVITE = "respondInvite";
    public static final String GAME_TYPE_ID_13 = "gameTypeId";
    public static final String YES_2 = "yes";
    public static final String DETERMINE_ADMIN_VOICE = "determine_admin_voice";
    public static final String TAKEUP_SCORE_VOICE = "takeup_score_voice";
    public static final String INTERACTION_TAG = "interaction_tag";
    public static final String ADDFRIEND_CIRCLE = "addfriend_circle";
    public static final String CONTENT_3 = "content";
    public static final String IDENTIFIED_ENTRANCE = "identified_entrance";
    public static final String FAIL_2 = "fail";
    public static final String TAG_NUM = "tag_num";

    /**
     * 用户从h5离开
     * 参数：
     * duration	  最近一次进入h5的时长
     */
    public static void userLeaveH5(Context context, String duration) {
        // The duration arrives as a String and is reported as that String, so any unit or number
        // format is whatever the caller built. No app or device stamps are added; the map holds
        // this single property.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DURATION, duration);

        SensorsAnalyticsUitl.track(context, USER_LEAVE_H5, kv);
    }

    /**
     * Sends ON_USER_CLICK with event_type click. gameType is stored as the caller's String under
     * gameTypeId, while clickWithInvite parses the id to an Integer, so the same property can
     * reach the backend with different types depending on which method sent it. This goes straight
     * to sendEvent, the same route that track takes.
     */
    public static void clickGameType(Context context, String gameType, String button_name, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, button_name);
        kv.put(GAME_TYPE_ID, gameType);
        kv.put(TYPE, type);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * Adds the app id, the value of WBBuildConfig.getProjectId under appVersion, and the
     * installation id under deviceId, all read fresh on each call, and then the caller's page,
     * button and event type. The caller's eventType becomes the event_type property, while the
     * event name stays ON_USER_CLICK.
     */
    public static void clickWithAppInfo(Context context, String pageName, String buttonName, String eventType) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());

        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(EVENT_TYPE, eventType);

        SensorsAnalyticsUitl.track(context, ON_USER_CLICK, kv);
    }

    /**
     * No empty checks: button, module and tag id are written as given, and a null tag_id is stored
     * as a null value under the private TAG_ID key.
     */
    public static void clickModuleTag(Context con, String button_name, String module_name,
                                      String tag_id) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, module_name);
        kv.put(TAG_ID, tag_id);
        SensorsAnalyticsUitl.track(con, ON_USER_CLICK, kv);

    }

    /**
     * 作画玩法画笔提示弹层被拍
     */

    public static void paintTip(Context context, String button_name, String gametypeId, String
            gamesubtype, String room_id) {
        /**page_name	页面名称	String
         module_name	模块名称	String
         content	弹窗内容	String
         gameTypeId	游戏编号	Number
         gameSubType	游戏子分类	String
         */
        HashMap<String, Object> kv = new HashMap<>();
        // page_name is fixed to in_game and module_name to an empty string. The button_name
        // argument is reported under content, while the button_name property is always paint_tip.
        // The game type and sub type stay Strings.
        kv.put(PAGE_NAME, "in_game");
        kv.put(MODULE_NAME, "");
        kv.put(CONTENT, button_name);
        kv.put(GAME_TYPE_ID, gametypeId);
        kv.put(GAME_SUB_TYPE, gamesubtype);
        kv.put(BUTTON_NAME, "paint_tip");
        kv.put(ROOM_ID, room_id);
        kv.put(EVENT_TYPE, CLICK);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /*
   *	语音消息退出
   *	参数
      voice_type	语音类型	String
      feed_id  feedId	String
      comment_id 评论id	String
      duration 时长	Number
     * @param context
     * @param voice_type
     * @param feed_id
     * @param comment_id
     * @param duration
     */
    public static void feedVoiceExit(Context context, String voice_type, String feed_id, String comment_id,
                                     String duration, String content_count) {

        // Sent as PLAY_OVER_VOICE rather than a click event, with button exit and module
        // feed_voice_player fixed. feed_id and comment_id go through the private FEED_ID and
        // COMMENT_ID keys. duration and content_count are passed on as the caller's Strings,
        // without conversion.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, "exit");
        kv.put(MODULE_NAME, "feed_voice_player");
        kv.put(VOICE_TYPE, voice_type);
        kv.put(FEED_ID, feed_id);
        kv.put(COMMENT_ID, comment_id);
        kv.put(DURATION, duration);
        kv.put(CONTENT_COUNT, content_count);

        SensorsAnalyticsUitl.track(context, PLAY_OVER_VOICE, kv);
    }

    /*
   *	关闭播放器
   *	参数
   *	page_name 页面名称	String
      playerId	播放器id	String
      duration	播放时长	Number
     * @param context
     * @param page_name
     * @param playerId
     * @param duration
     */
    public static void closePlayer(Context context, String page_name, String playerId, long duration) {

        // duration is a long, so the map holds a boxed Long. The event name is CLOSE, that is
        // close, not ON_USER_CLICK, so consumers find player closes under their own event.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, page_name);
        kv.put(PLAYER_ID, playerId);
        kv.put(DURATION, duration);

        SensorsAnalyticsUitl.track(context, CLOSE, kv);
    }

    /**
     * 资料页相册入口埋点
     * page_name profile_feeds
     * button_name  photos
     *
     * @param context
     * @param to_uid_type 0或1 1自己  0他人
     * @param to_uid
     */
    public static void profilePhotosClick(Context context, int to_uid_type, String to_uid) {
        // to_uid_type goes under a literal key as a boxed Integer. There is no range check, so any
        // int is reported as given, not only the two values the javadoc lists.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "profile_feeds");
        kv.put(BUTTON_NAME, "photos");
        kv.put("to_uid_type", to_uid_type);
        kv.put(TO_UID, to_uid);

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    //拖动播放器进度
    public static void feedVoiceDragDown(Context context, String feed_id, String duration,
                                         String content_count) {

        // Shares the PLAY_OVER_VOICE event with feedVoiceExit but fixes event_type to drag_down,
        // button to voice_player, voice_type to feed_voice and type to word_card. Consumers tell
        // the two apart by those fixed values.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, "drag_down");
        kv.put(BUTTON_NAME, "voice_player");
        kv.put(MODULE_NAME, "feed_voice_player");
        kv.put(VOICE_TYPE, "feed_voice");
        kv.put(FEED_ID, feed_id);
        kv.put(TYPE, "word_card");
        kv.put(DURATION, duration);
        kv.put(CONTENT_COUNT, content_count);

        SensorsAnalyticsUitl.track(context, PLAY_OVER_VOICE, kv);
    }

    /**
     * 游戏推荐 相关统计
     * gameIndex : 哪个位置的推荐
     * page_name = "group_chat";
     */
    public static void gameRecommend(Context context, int gameType, int gameIndex) {

        // gameType and gameIndex are ints and reach the map as Integers; page_name is always
        // group_chat whatever screen calls this.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_INDEX, gameIndex);
        kv.put(PAGE_NAME, "group_chat");

        SensorsAnalyticsUitl.track(context, GAME_RECOMMEND, kv);
    }

    /**
     * 游戏内点击，带游戏子分类
     * page_name = "in_game";
     */
    public static void clickGameSubType(Context context, String gameType, String button_name, String type) {

        // Like clickGameType, except that the fourth argument goes under gameSubType instead of
        // type and page_name is fixed to in_game. The literal click is the same text as CLICK.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(EVENT_TYPE, "click");
        kv.put(BUTTON_NAME, button_name);
        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_SUB_TYPE, type);
        kv.put(PAGE_NAME, "in_game");

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * The boolean picks the result value: true reports get_into and false reports prevent. The
     * channel from ChannelUtils.getChannel is read at call time alongside the app id and project
     * id.
     */
    public static void forwardGuardianFlower(Context context, boolean isInto, String to_uid) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(EVENT_TYPE, "click");
        kv.put(PAGE_NAME, "profile_more");
        kv.put(BUTTON_NAME, "guardian_flower_set");
        kv.put(TO_UID, to_uid);
        kv.put(RESULT, isInto ? "get_into" : "prevent");

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    //接受房间聊天消息
    public static void roomChatReceive(Context context) {
        // Sends an empty property map, so the event name alone carries the information;
        // roomChatSend, roomChatTipTap and clickMoreReward follow the same pattern.
        HashMap<String, Object> kv = new HashMap<>();

        SensorsAnalyticsUitl.track(context, ROOM_CHAT_RECEIVE, kv);

    }

    /**
     * 用户资料详情页点击埋点
     * to_uid_type  0或1  1为本人 0为他人
     *
     * @param context
     * @param button_name
     * @param toUid_type  1本人 0他人
     * @param voiceUid    对象uid
     */
    public static void userProfileDetailClick(Context context, String button_name, int toUid_type, String voiceUid) {

        // Same shape as profilePhotosClick, but on page user_profile_detail with a button chosen
        // by the caller; voiceUid is reported as to_uid.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(EVENT_TYPE, "click");
        kv.put(PAGE_NAME, "user_profile_detail");
        kv.put(BUTTON_NAME, button_name);
        kv.put("to_uid_type", toUid_type);
        kv.put(TO_UID, voiceUid);

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * project_name is a literal key with no constant. All three values are put without empty
     * checks, so null or empty strings reach the map unchanged.
     */
    public static void pageVisit(Context context, String project_name, String page_name, String source) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("project_name", project_name);
        kv.put(PAGE_NAME, page_name);
        kv.put(SOURCE, source);

        SensorsAnalyticsUitl.track(context, PAGE_VISIT, kv);

    }

    //发送房间聊天消息
    public static void roomChatSend(Context context) {
        HashMap<String, Object> kv = new HashMap<>();

        SensorsAnalyticsUitl.track(context, ROOM_CHAT_SEND, kv);

    }


    /**
     * Records one answer to one question under CLIENT_CHOICE. CHOICE and QUESTION are written as
     * given, with no defaults.
     */
    public static void clientChoice(Context context, String question, String choice) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(CHOICE, choice);
        kv.put(QUESTION, question);
        SensorsAnalyticsUitl.track(context, CLIENT_CHOICE, kv);
    }

    /**
     * The caller's eventType is used as the event name passed to sendEvent, not as the event_type
     * property, so this method can emit any event. voice_type is fixed to signature_voice through
     * a literal key with the same text as VOICE_TYPE.
     */
    public static void signatureVoiceClick(Context context, String eventType, String button_name, String misc,
                                           String to_uid) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, "user_profile_detail");
        kv.put(BUTTON_NAME, button_name);
        kv.put("voice_type", "signature_voice");
        kv.put(MISC, misc);
        kv.put(TO_UID, to_uid);
        SensorsAnalyticsUitl.sendEvent(context, eventType, kv);
    }

    /**
     * Takes a different route from track and sendEvent: the caller's name and map go to
     * DataStatisticsManager.reportEvent, with nothing added here.
     */
    public static void reportEvent(Context context, String eventName, HashMap<String, Object> eventProperties) {
        DataStatisticsManager.reportEvent(context, eventName, eventProperties);
    }

    //弹出聊天，缺省的游戏类型和子类型记为-1，缺省房间记为none
    public static void popChat(Context context, String subType, String gameTypeId, String roomId, String toUid,
                               String messageType, String fastSentence) {
        // Absent game and room values are sent as explicit placeholders, while the other three
        // optional fields are simply left out when empty. The property type therefore varies with
        // the input. For example, popChat(ctx, "", "12", null, null, null, null) sends gameSubType
        // as the number -1, gameTypeId as the string "12" and roomId as the string none.
        HashMap<String, Object> kv = new HashMap<>();
        Integer none = -1;
        if (!TextUtils.isEmpty(subType)) {
            kv.put(GAME_SUB_TYPE, subType);
        } else {
            kv.put(GAME_SUB_TYPE, none);
        }
        if (!TextUtils.isEmpty(gameTypeId)) {
            kv.put(GAME_TYPE_ID, gameTypeId);
        } else {
            kv.put(GAME_TYPE_ID, none);
        }
        if (!TextUtils.isEmpty(roomId)) {
            kv.put(ROOM_ID_CAMEL, roomId);
        } else {
            kv.put(ROOM_ID_CAMEL, "none");
        }
        if (!TextUtils.isEmpty(toUid)) {
            kv.put(TO_UID, toUid);
        }
        if (!TextUtils.isEmpty(messageType)) {
            kv.put(MESSAGE_TYPE, messageType);
        }
        if (!TextUtils.isEmpty(fastSentence)) {
            kv.put(FAST_SENTENCE, fastSentence);
        }
        track(context, POP_CHAT, kv);
    }

    /**
     * duration is a long and is boxed to Long; the map holds only this property.
     */
    public static void roomChatWindowClose(Context context, long duration) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DURATION, duration);
        track(context, ROOM_CHAT_WINDOW_CLOSE, kv);
    }

    /**
     * Reports a default page view with the app id, project id and channel only. No page name is
     * included.
     */
    public static void defaultPageVisit(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        track(context, DEFAULT_PAGE_VISIT, kv);
    }

    /**
     * Unlike popChat, an empty argument drops its key entirely, so an all-empty call sends
     * POP_CHAT_IN_GAME with an empty map and no -1 or none placeholders.
     */
    public static void popChatInGame(Context context, String subType, String gameTypeId, String roomId, String toUid) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(subType)) {
            kv.put(GAME_SUB_TYPE, subType);
        }
        if (!TextUtils.isEmpty(gameTypeId)) {
            kv.put(GAME_TYPE_ID, gameTypeId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            kv.put(ROOM_ID_CAMEL, roomId);
        }
        if (!TextUtils.isEmpty(toUid)) {
            kv.put(TO_UID, toUid);
        }
        track(context, POP_CHAT_IN_GAME, kv);
    }

    /**
     * Fixed page tag_list_total with event_type click. enterSquareTagList uses the same page but
     * sends ENTER_SQUARE instead.
     */
    public static void tagListClick(Context context, String buttonName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "tag_list_total");
        kv.put(BUTTON_NAME, buttonName);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * result and duration are always written, even when result is null. type and gameTypeId are
     * added only when Validator.isNotEmpty accepts them. The id is converted with Integer.parseInt
     * outside any try, so a non-empty value that is not a decimal int, such as "12a" or one above
     * Integer.MAX_VALUE, throws NumberFormatException to the caller and nothing is sent.
     */
    public static void gameDownloaded(Context context, int duration, String result, String gameTypeId, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(RESULT, result);
        kv.put(DURATION, duration);
        if (Validator.isNotEmpty(type)) {
            kv.put(TYPE, type);
        }
        if (Validator.isNotEmpty(gameTypeId)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        }
        track(context, GAME_DOWNLOADED, kv);
    }

    /**
     * All six values are put without checks; broadcast, sender kind and content are recorded
     * exactly as the caller passes them.
     */
    public static void receiveMessage(Context context, String roomId, String broadcastId, String opBy, String sendType,
                                      String fromUid, String content) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(ROOM_ID, roomId);
        kv.put(BROADCAST_ID, broadcastId);
        kv.put(OP_BY, opBy);
        kv.put(SEND_TYPE, sendType);
        kv.put(FROM_UID, fromUid);
        kv.put(CONTENT, content);
        track(context, RECEIVE_MESSAGE, kv);
    }

    /**
     * Delegates to clickWithInvite with nulls for game, invite and page. TextUtils.isEmpty treats
     * null like an empty string, so those keys are left out and only button_name and, when
     * non-empty, source are sent.
     */
    public static void clickWithSource(Context context, String buttonName, String source) {
        clickWithInvite(context, buttonName, source, null, null, null, null);
    }

    /**
     * Same GAME_DOWNLOADED event as gameDownloaded, but without duration or type, and result
     * becomes optional. The same rule applies to gameTypeId: a non-empty, non-numeric value throws
     * before sending.
     */
    public static void gameDownloadedResult(Context context, String result, String gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        if (Validator.isNotEmpty(result)) {
            kv.put(RESULT, result);
        }
        if (Validator.isNotEmpty(gameTypeId)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        }
        track(context, GAME_DOWNLOADED, kv);
    }

    /**
     * timeSinceLoad is a long computed by the caller and only boxed here. Besides the device, app
     * and channel stamps, no appVersion is included.
     */
    public static void registPageFinished(Context context, long timeSinceLoad) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(TIME_SINCE_LOAD, timeSinceLoad);
        track(context, REGIST_PAGE_FINISHED, kv);
    }

    /**
     * Passes empty strings where clickWithSource passes nulls. The same TextUtils.isEmpty checks
     * skip both, so the two payloads differ only by the page name.
     */
    public static void clickWithSourceOnPage(Context context, String buttonName, String source, String pageName) {
        clickWithInvite(context, buttonName, source, "", "", "", pageName);
    }

    /**
     * Parses gameTypeId with no guard. Null, empty or non-numeric input throws
     * NumberFormatException and the event is not sent, so callers must pass a decimal int string.
     */
    public static void gameLoadedAfterUpdated(Context context, String gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        track(context, GAME_LOADED_AFTER_UPDATED, kv);
    }

    /**
     * The page name is put as given, even when null.
     */
    public static void reloadPage(Context context, String pageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        track(context, RELOAD_PAGE, kv);
    }

    /**
     * Delegates to clickWithInviteAndEventType with empty game and invite fields. Those are
     * skipped there, leaving button, source, page and event_type.
     */
    public static void clickWithSourceAndEventType(Context context, String buttonName, String source, String pageName,
                                                   String eventType) {
        clickWithInviteAndEventType(context, buttonName, source, "", "", "", pageName, eventType);
    }

    /**
     * Each key is written only when its argument is non-empty. The game goes under game_type
     * (GAME_TYPE), not under gameTypeId, so it is a separate property from the game id used
     * elsewhere.
     */
    public static void gamePageInChat(Context context, String pageName, String gameType, String chatType) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        if (!TextUtils.isEmpty(gameType)) {
            kv.put(GAME_TYPE, gameType);
        }
        if (!TextUtils.isEmpty(chatType)) {
            kv.put(CHAT_TYPE, chatType);
        }
        track(context, GAME_PAGE_IN_CHAT, kv);
    }

    /**
     * The event name is the literal devLog with no constant. The two ints are reported as boxed
     * Integers under reason and misc.
     */
    public static void devLog(Context context, int errorWhat, int errorExtra) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(REASON, errorWhat);
        kv.put(MISC, errorExtra);
        track(context, "devLog", kv);
    }

    /**
     * Shared builder for several click helpers. button_name is always put, even when null; every
     * other argument is added only when non-empty. gameTypeId is parsed to an Integer inside a
     * try, so "7" becomes 7, while "seven" prints a stack trace, leaves the key out and the event
     * is still sent. Callers may pass null or an empty string interchangeably for any optional
     * field.
     */
    public static void clickWithInvite(Context context, String buttonName, String source, String gameTypeId,
                                       String inviteFrom, String inviteTo, String pageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);
        if (!TextUtils.isEmpty(source)) {
            kv.put(SOURCE, source);
        }
        if (!TextUtils.isEmpty(inviteFrom)) {
            kv.put(INVITE_FROM, inviteFrom);
        }
        if (!TextUtils.isEmpty(inviteTo)) {
            kv.put(INVITE_TO, inviteTo);
        }
        if (!TextUtils.isEmpty(gameTypeId)) {
            try {
                kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Every property is written unconditionally, and gameTypeId is parsed without a try. A null,
     * empty or non-numeric id therefore throws NumberFormatException before the event is sent,
     * while a null result or type is stored as a null value.
     */
    public static void gameUnzipped(Context context, int duration, String result, String gameTypeId, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(RESULT, result);
        kv.put(DURATION, duration);
        kv.put(TYPE, type);
        kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        track(context, GAME_UNZIPPED, kv);
    }

    /**
     * Same rules as clickWithInvite with one more optional key: eventType, checked with
     * Validator.isNotEmpty rather than TextUtils.isEmpty, becomes the event_type property. The
     * event name itself stays ON_USER_CLICK.
     */
    public static void clickWithInviteAndEventType(Context context, String buttonName, String source,
                                                   String gameTypeId, String inviteFrom, String inviteTo,
                                                   String pageName, String eventType) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);
        if (!TextUtils.isEmpty(source)) {
            kv.put(SOURCE, source);
        }
        if (Validator.isNotEmpty(eventType)) {
            kv.put(EVENT_TYPE, eventType);
        }
        if (!TextUtils.isEmpty(inviteFrom)) {
            kv.put(INVITE_FROM, inviteFrom);
        }
        if (!TextUtils.isEmpty(inviteTo)) {
            kv.put(INVITE_TO, inviteTo);
        }
        if (!TextUtils.isEmpty(gameTypeId)) {
            try {
                kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Reduced form of gameUnzipped without duration or type. The unguarded parse still makes a
     * decimal int gameTypeId a precondition for sending.
     */
    public static void gameUnzippedResult(Context context, String result, String gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(RESULT, result);
        kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        track(context, GAME_UNZIPPED, kv);
    }

    /**
     * isRecord selects the voice_type value: true reports the text of LUBO (lubo) and false the
     * text of ZHIBO (zhibo). duration is an int and is boxed to Integer.
     */
    public static void voiceRoomExit(Context context, String roomId, int duration, String exitPosition,
                                     String broadcastId, boolean isRecord) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(ROOM_ID, roomId);
        kv.put(DURATION, duration);
        kv.put(BROADCAST_ID, broadcastId);
        kv.put(EXIT_POSITION, exitPosition);
        kv.put(VOICE_TYPE, isRecord ? LUBO : ZHIBO);
        track(context, VOICE_ROOM_EXIT, kv);
    }

    /**
     * Routes through clickWithInvite with page_name fixed to SQUARE_PAGE; the other optional
     * fields are null, so they are omitted.
     */
    public static void squarePageClick(Context context, String buttonName) {
        clickWithInvite(context, buttonName, null, null, null, null, SQUARE_PAGE);
    }

    /**
     * gameTypeId is parsed only after both the non-empty check and StringUtil.isInteger pass. A
     * value that fails either check is left out, and the panel choice is still reported.
     */
    public static void gameUpdatePanel(Context context, String choice, String gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(CHOICE, choice);
        if (!TextUtils.isEmpty(gameTypeId) && StringUtil.isInteger(gameTypeId)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        }
        track(context, GAME_UPDATE_PANEL, kv);
    }

    /**
     * Builds the widest share payload: share details, the app, project, channel and device stamps,
     * and share source and target. module_name is always an empty string and content_type is
     * written through a literal key. type is set to word_card only when isTextCard is true;
     * otherwise the key is absent rather than empty.
     */
    public static void shareInAppCard(Context context, String pageName, String shareType, String butonName,
                                      String contentType, String shareFeedId, String lastPoster, String authorUid,
                                      String feedContent, String noticeNum, boolean isTextCard, String shareFrom,
                                      String misc, String shareTo, String to_uid) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, butonName);
        kv.put(MODULE_NAME, "");
        kv.put(SHARE_TYPE, shareType);
        kv.put(SHARE_FEED_ID, shareFeedId);
        kv.put(LAST_POSTER, lastPoster);
        kv.put(AUTHOR_UID, authorUid);
        kv.put(FEED_CONTENT, feedContent);
        kv.put(NOTICE_NUM, noticeNum);
        kv.put("content_type", contentType);
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(SHARE_FROM, shareFrom);
        kv.put(MISC, misc);
        kv.put(SHARE_TO, shareTo);
        kv.put(TO_UID, to_uid);
        if (isTextCard) {
            kv.put(TYPE, "word_card");
        }
        track(context, SHARE_IN_APP, kv);
    }

    /**
     * The smallest click payload, page and button only. No event_type is set.
     */
    public static void clickPageButton(Context context, String pageName, String buttonName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Reports startup with the device, app and channel ids plus screen_dpi from
     * AppRuntimeManager.getDensityDpi. No appVersion is included.
     */
    public static void launch(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(SCREEN_DPI, AppRuntimeManager.getDensityDpi());
        track(context, LAUNCH, kv);
    }

    //转发编辑页发布
    public static void shareInAppPublish(Context context, String shareType, String shareFeedId, String lastPoster,
                                         String authorUid, String feedContent, String noticeNum, boolean isTextCard) {
        // Page feed_forward_edit and button publish are fixed. The remaining share fields match
        // shareInAppFeed, which takes page, button and module from the caller.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "feed_forward_edit");
        kv.put(BUTTON_NAME, "publish");
        kv.put(MODULE_NAME, "");
        kv.put(SHARE_TYPE, shareType);
        kv.put(SHARE_FEED_ID, shareFeedId);
        kv.put(LAST_POSTER, lastPoster);
        kv.put(AUTHOR_UID, authorUid);
        kv.put(FEED_CONTENT, feedContent);
        kv.put(NOTICE_NUM, noticeNum);
        if (isTextCard) {
            kv.put(TYPE, "word_card");
        }
        track(context, SHARE_IN_APP, kv);
    }

    /**
     * event_type is always click; button and module are added only when non-empty, so both may be
     * missing from the event.
     */
    public static void clickModule(Context context, String buttonName, String moduleName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        if (!TextUtils.isEmpty(buttonName)) {
            kv.put(BUTTON_NAME, buttonName);
        }
        if (!TextUtils.isEmpty(moduleName)) {
            kv.put(MODULE_NAME, moduleName);
        }
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Sends result, the installation id, last_page_name and screen_dpi under LOGIN_REPORT; no
     * empty checks are made on the strings.
     */
    public static void loginReport(Context context, String result, String uid, String lastPageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(RESULT, result);
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(LAST_PAGE_NAME, lastPageName);
        kv.put(SCREEN_DPI, AppRuntimeManager.getDensityDpi());
        track(context, LOGIN_REPORT, kv);
    }

    /**
     * Caller-chosen page, button and module with the share fields. As in shareInAppCard, type is
     * word_card only for text cards and absent otherwise.
     */
    public static void shareInAppFeed(Context context, String pageName, String buttonName, String moduleName,
                                      String shareType, String shareFeedId, String lastPoster, String authorUid,
                                      String feedContent, String noticeNum, boolean isTextCard) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(MODULE_NAME, moduleName);
        kv.put(SHARE_TYPE, shareType);
        kv.put(SHARE_FEED_ID, shareFeedId);
        kv.put(LAST_POSTER, lastPoster);
        kv.put(AUTHOR_UID, authorUid);
        kv.put(FEED_CONTENT, feedContent);
        kv.put(NOTICE_NUM, noticeNum);
        if (isTextCard) {
            kv.put(TYPE, "word_card");
        }
        track(context, SHARE_IN_APP, kv);
    }

    /**
     * Thin route into clickWithInvite carrying only a button and page; source, game and invite
     * fields are null and therefore dropped.
     */
    public static void clickButtonOnPage(Context context, String buttonName, String pageName) {
        clickWithInvite(context, buttonName, null, null, null, null, pageName);
    }

    /**
     * Fixed pop_type newuserpop under ON_POPUP_OPEN, the same event name that popPlaying sends
     * with a fuller payload.
     */
    public static void newUserPopup(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(POP_TYPE, NEWUSERPOP);
        track(context, ON_POPUP_OPEN, kv);
    }

    /**
     * Four properties written as given under ON_USER_CLICK, with no event_type. clickConstellation
     * builds the same shape.
     */
    public static void clickButtonDetail(Context context, String pageName, String buttonName, String buttonDetail,
                                         String source) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(BUTTON_DETAIL, buttonDetail);
        kv.put(SOURCE, source);
        track(context, ON_USER_CLICK, kv);
    }

    //金额无法解析时按1上报
    public static void payPageClick(Context context, String amount) {
        // Integer.parseInt(null) also throws NumberFormatException, so a null amount takes the
        // same fallback. For example, "30" reports 30, while null, "", "abc" or "12.5" all report
        // 1.
        HashMap<String, Object> kv = new HashMap<>();
        try {
            kv.put(AMOUNT, Integer.parseInt(amount));
        } catch (NumberFormatException e) {
            kv.put(AMOUNT, 1);
        }
        track(context, PAY_PAGE_CLICK, kv);
    }

    /**
     * recycle_time is System.currentTimeMillis at the moment of the call, in milliseconds since
     * the Unix epoch, boxed to Long.
     */
    public static void appSystemRecycle(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(RECYCLE_TIME, System.currentTimeMillis());
        track(context, APP_SYSTEM_RECYCLE, kv);
    }

    //星座点击，星座作为button_detail上报
    public static void clickConstellation(Context context, String pageName, String buttonName, String xingzuo,
                                          String source) {
        // Same payload shape as clickButtonDetail, with the constellation text carried in
        // button_detail.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(BUTTON_DETAIL, xingzuo);
        kv.put(SOURCE, source);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Reports a permission prompt outcome as four string properties written without checks, under
     * the PERMISSION event name.
     */
    public static void permission(Context context, String permission_type, String permission_level, String choice,
                                  String never_ask) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PERMISSION_TYPE, permission_type);
        kv.put(PERMISSION_LEVEL, permission_level);
        kv.put(CHOICE, choice);
        kv.put(NEVER_ASK, never_ask);
        track(context, PERMISSION, kv);
    }

    /**
     * Click with a caller-given module and mission id, sent directly through sendEvent.
     */
    public static void missionClick(Context context, String buttonName, String missionId, String moduleName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(MODULE_NAME, moduleName);
        kv.put(MISSION_ID, missionId);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * The event name is SKIP (skip). The entered name goes under $name and the gender under
     * reg_gender, beside the device, app and channel stamps.
     */
    public static void skipProfile(Context context, String name, String gender, String pageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(DOLLAR_NAME, name);
        kv.put(REG_GENDER, gender);
        kv.put(PAGE_NAME, pageName);
        track(context, SKIP, kv);
    }

    /**
     * Writes through the private keys VOICE_TYPE_2, TOPIC_ID_2, FEED_ID, COMMENT_ID, POSITION and
     * FEED_TYPE_2, so the topic appears as topic_id. Every argument is stored even when null.
     */
    public static void playOverVoice(Context con, String voiceType, String topic_id, String feed_id,
                                     String comment_id, String position, String feed_type, String misc) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(VOICE_TYPE_2, voiceType);
        kv.put(TOPIC_ID_2, topic_id);
        kv.put(FEED_ID, feed_id);
        kv.put(COMMENT_ID, comment_id);
        kv.put(POSITION, position);
        kv.put(MISC, misc);
        kv.put(FEED_TYPE_2, feed_type);
        track(con, PLAY_OVER_VOICE, kv);
    }

    /**
     * Minimal click with event_type click and a button name; no page or module is attached.
     */
    public static void clickButton(Context context, String buttonName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, buttonName);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * gameTypeId stays the caller's String, unlike the parsing helpers.
     */
    public static void enterHelp(Context context, String buttonName, String gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);
        kv.put(GAME_TYPE_ID, gameTypeId);
        track(context, ENTER_HELP, kv);
    }

    /**
     * Every value except page and feed id is fixed: button play, empty module, voice_type
     * feed_voice and type word_card, all under PLAY_VOICE_BAR.
     */
    public static void playVoiceBarWordCard(Context con, String pageName, String feedId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, "play");
        kv.put(MODULE_NAME, "");
        kv.put(VOICE_TYPE_2, "feed_voice");
        kv.put(FEED_ID, feedId);
        kv.put(TYPE, "word_card");
        track(con, PLAY_VOICE_BAR, kv);
    }

    /**
     * Common exit for tracked events: track, Helper.track and many wrappers end here. The name and
     * map go to DataStatisticsManager.trackEvent exactly as given, with no extra properties added
     * at this point.
     */
    public static void sendEvent(Context context, String eventName, HashMap<String, Object> eventProperties) {
        DataStatisticsManager.trackEvent(context, eventName, eventProperties);
    }

    /**
     * The module is written under MODULE (module), not module_name. index is a String and is not
     * parsed.
     */
    public static void clickBottomConditionModule(Context context, String buttonName, String pageName,
                                                  String conditionValue, String module, String index) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);
        kv.put(PAGE_NAME, pageName);
        kv.put(MODULE, module);
        kv.put(INDEX, index);
        kv.put(BOTTOM_CONDITION, conditionValue);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Builds the same map as playOverVoice; only the event name, PLAY_VOICE_BAR, differs.
     */
    public static void playVoiceBar(Context con, String voiceType, String topic_id, String feed_id,
                                    String comment_id, String position, String feed_type, String misc) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(VOICE_TYPE_2, voiceType);
        kv.put(TOPIC_ID_2, topic_id);
        kv.put(FEED_ID, feed_id);
        kv.put(COMMENT_ID, comment_id);
        kv.put(POSITION, position);
        kv.put(MISC, misc);
        kv.put(FEED_TYPE_2, feed_type);
        track(con, PLAY_VOICE_BAR, kv);
    }

    /**
     * Feed id and friend uid are written without empty checks under CLICK_CHAT_FEED.
     */
    public static void clickChatFeed(Context context, String friendUid, String feedId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(FEED_ID, feedId);
        kv.put(FRIEND_UID, friendUid);
        track(context, CLICK_CHAT_FEED, kv);
    }

    /**
     * clickBottomConditionModule without the module and index properties.
     */
    public static void clickBottomCondition(Context context, String buttonName, String pageName,
                                            String conditionValue) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);
        kv.put(PAGE_NAME, pageName);
        kv.put(BOTTOM_CONDITION, conditionValue);
        track(context, ON_USER_CLICK, kv);
    }


    /**
     * push点击统计
     */
    public static void pushStat(Context context, String pushid, JSONObject jo) {
        // push_id and status click are put first, and every key of jo is then copied as a string,
        // so a payload key named status or push_id replaces those values. Empty keys are skipped.
        // If getString throws for a key, the loop ends there: pairs copied so far stay and the
        // event is still sent. A null jo sends just the two fixed properties.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PUSH_ID, pushid);
        kv.put(STATUS, "click");
        if (jo != null) {
            Iterator<String> keyList = jo.keys();
            try {
                while (keyList.hasNext()) {
                    String key = keyList.next();
                    String value = jo.getString(key);
                    if (!TextUtils.isEmpty(key)) {
                        kv.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsAnalyticsUitl.track(context, PUSH_STAT, kv);
    }

    /**
     * The item ids are ints reported as Integers, while gametype and gamesubType stay Strings.
     * subView is reported as detail and type as pop_type, inside the fixed module pay_quick_popup.
     */
    public static void payQuickClick(Context context, String button_name, String source, String gametype,
                                     String gamesubType, String subView, String type, int quickPayItemId, String quickPayContent, int diamondItemd, String diamondContnet) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, "click");
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, "pay_quick_popup");
        kv.put(SOURCE, source);
        kv.put(GAME_TYPE_ID, gametype);
        kv.put(GAME_SUB_TYPE, gamesubType);
        kv.put(DETAIL, subView);
        kv.put(POP_TYPE, type);
        kv.put(DIAMOND_GOODS_ID, quickPayItemId);
        kv.put(DIAMOND_GOODS_NAME, quickPayContent);
        kv.put(GOODS_ID, diamondItemd);
        kv.put(GOODS_NAME, diamondContnet);


        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }


    /**
     * Event-only report with an empty map, like roomChatReceive.
     */
    public static void roomChatTipTap(Context context) {
        HashMap<String, Object> kv = new HashMap<>();

        SensorsAnalyticsUitl.track(context, ROOM_CHAT_TIP_TAP, kv);

    }

    /**
     * Same properties as skipProfile but under the literal event name submitProfile, which is the
     * text of SUBMIT_PROFILE.
     */
    public static void submitProfile(Context context, String name, String gender, String page_name) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(DOLLAR_NAME, name);
        kv.put(REG_GENDER, gender);
        kv.put(PAGE_NAME, page_name);

        SensorsAnalyticsUitl.track(context, "submitProfile", kv);
    }


    /**
     * A single report_location property under ENTER_REPORT_PAGE.
     */
    public static void enterReportPage(Context context, String report_location) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(REPORT_LOCATION, report_location);

        SensorsAnalyticsUitl.track(context, ENTER_REPORT_PAGE, kv);

    }

    /**
     * feedId 被点击的feed Id
     * feedType 被点击的feed类型
     * feedClickType 按钮点击类型，上报为op_type
     * toUid 发布该feed的人的uid
     * topicId 话题feed时上报当前的话题Id
     */
    public static void feedClick(Context context, String feedId, int feedType, String feedClickType, String toUid, String topicId) {
        // The switch turns the numeric feedType into text: 0 gives text, 1 pic, 5 url, 6 and 8
        // paint, 7 mv. Any other value, such as 2, leaves type null, so the feed_type key is
        // omitted rather than sent empty. The strings are the same text as TEXT, PIC, URL, PAINT
        // and MV.
        String type = null;
        switch (feedType) {
            case 0:
                type = "text";
                break;
            case 1:
                type = "pic";
                break;
            case 5:
                type = "url";
                break;
            case 6:
            case 8:
                type = "paint";
                break;
            case 7:
                type = "mv";
                break;
        }
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(FEED_ID, feedId);
        if (!TextUtils.isEmpty(type)) {
            kv.put(FEED_TYPE, type);
        }
        if (!TextUtils.isEmpty(feedClickType)) {
            kv.put(OP_TYPE, feedClickType);
        }
        // toUid and topicId are put even when null. The topic uses TOPIC_ID_4, the underscore
        // spelling topic_id.
        kv.put(TO_UID, toUid);
        kv.put(TOPIC_ID_4, topicId);

        SensorsAnalyticsUitl.track(context, FEED_CLICK, kv);

    }

    /**
     * Shares the device, app and channel stamps and try_regist_type with tryRegist and
     * cancelRegist, adding the phone number under phone_num; nothing is checked for empty.
     */
    public static void submitRegist(Context context, String phoneNum, String page_name, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(TRY_REGIST_TYPE, type);
        kv.put(PHONE_NUM, phoneNum);
        kv.put(PAGE_NAME, page_name);

        SensorsAnalyticsUitl.track(context, SUBMIT_REGIST, kv);
    }


    /**
     * 邀请-发送邀请
     *
     * @param context
     * @param gameType
     * @param gameSubType
     * @param roomId
     * @param from_uid
     * @param result
     */
    public static void sendInvite(Context context, String gameType, String gameSubType, String
            roomId, String from_uid, String result) {
        // gameType and gameSubType stay Strings. from_uid and result describe the sender and the
        // outcome; sendInviteNoGame sends the same SEND_INVITE event with to_uid in their place.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_SUB_TYPE, gameSubType);
        kv.put(ROOM_ID, roomId);
        kv.put(FROM_UID, from_uid);
        kv.put(RESULT, result);

        SensorsAnalyticsUitl.track(context, SEND_INVITE, kv);
    }

    /**
     * 评价消息点击事件
     */
    public static void judgeMessageClick(Context context, String message_id, String content) {
        // message_id is always written and content only when non-empty. judgeMessage sends the
        // same event with a larger, unconditional payload.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(MESSAGE_ID, message_id);
        if (!TextUtils.isEmpty(content)) {
            kv.put(CONTENT, content);
        }
        SensorsAnalyticsUitl.track(context, JUDGE_MESSAGE_CLICK, kv);
    }

    /**
     * @param context
     * @param eventType 事件名
     * @param kv
     */
    public static void track(Context context, String eventType, HashMap<String, Object> kv) {
        // Alias for sendEvent, and the name most wrappers call. eventType here is the event name,
        // not the event_type property.
        SensorsAnalyticsUitl.sendEvent(context, eventType, kv);
    }

    /**
     * 点击加好友
     *
     * @param context       context
     * @param friendContext 添加方式 参考宏定义ADDFRIEND_XXX
     * @param friendID      对方的uid
     * @param gameTypeID    发起好友邀请的游戏id
     * @param pageName      页面名称 参考宏定义页面名称
     */
    public static void addFriend(Context context, String friendContext, String friendID, String gameTypeID, String pageName) {

        // Forwards to addFriendEvent with an empty room_id_mini, which addFriendEvent still writes
        // because that key has no empty check.
        addFriendEvent(context, friendContext, friendID, gameTypeID, pageName, "");
    }


    /**
     * 邀请-发送邀请
     * gameTypeId：游戏id
     * gameSubType：游戏子类型
     * room_id_mini：房间id
     * to_uid：邀请对象id
     */
    public static void sendInviteNoGame(Context context, String gameType, String gameSubType, String room_id_mini, String to_uid) {
        // The room_id_mini argument is written under the room_id key (ROOM_ID), not ROOM_ID_MINI.
        // No result or from_uid is included.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_SUB_TYPE, gameSubType);
        kv.put(ROOM_ID, room_id_mini);
        kv.put(TO_UID, to_uid);

        SensorsAnalyticsUitl.track(context, SEND_INVITE, kv);
    }

    /**
     * 弹层上报
     *
     * @param context
     * @param pop_type  弹层类型
     * @param page_name 页面名称
     * @param pop_name  弹层名称
     * @param source    模块来源
     */
    public static void popPlaying(Context context, String pop_type, String page_name, String pop_name, String source) {
        // Popup report with the app id, project id and installation id, plus the four popup fields
        // written as given under ON_POPUP_OPEN.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(POP_TYPE, pop_type);
        kv.put(PAGE_NAME, page_name);
        kv.put(POP_NAME, pop_name);
        kv.put(SOURCE, source);
        SensorsAnalyticsUitl.track(context, ON_POPUP_OPEN, kv);
    }


    /**
     * Adds the value returned by SensorsDataUtils.getIMEI(context) under imei; the page name is
     * put without an empty check.
     */
    public static void pageOpen(Context context, String pageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(IMEI, SensorsDataUtils.getIMEI(context));

        track(context, ON_PAGE_OPEN, kv);
    }

    /**
     * 点击加好友
     *
     * @param context       context
     * @param friendContext 添加方式 参考宏定义ADDFRIEND_XXX
     * @param friendID      对方的uid
     * @param gameTypeID    发起好友邀请的游戏id
     * @param pageName      页面名称 参考宏定义页面名称
     * @param room_id_mini  房间id
     */
    public static void addFriendEvent(Context context, String friendContext, String friendID, String gameTypeID, String pageName, String room_id_mini) {
        // gameTypeID is parsed only when non-empty but outside any try, so "3" becomes 3 and "abc"
        // throws NumberFormatException before sending. pageName is optional, while friendContext,
        // friendID and room_id_mini are always written. The event name is ADD_FRIEND_2, that is
        // addFriend.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(FRIEND_CONTEXT, friendContext);
        kv.put(FRIEND_ID_CAMEL, friendID);
        if (!TextUtils.isEmpty(gameTypeID)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeID));
        }
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        kv.put(ROOM_ID_MINI, room_id_mini);

        track(context, ADD_FRIEND_2, kv);
    }


    /**
     * 分享图标的点击
     *
     * @param context
     * @param shareFrom   来源
     * @param shareTo     目标平台
     * @param shareType   分享内容类型
     * @param shareFeedID feedId
     * @param gameTypeID  游戏id
     */
    public static void shareWithGame(Context context, String shareFrom, String shareTo, String
            shareType, String shareFeedID, String gameTypeID) {
        // share_feed_id and gameTypeId are added only when Validator.isNotEmpty accepts them. The
        // id is parsed without a try, so a non-numeric one stops the event. The event name is
        // SHARE, that is share.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(SHARE_FROM, shareFrom);
        kv.put(SHARE_TO, shareTo);
        kv.put(SHARE_TYPE, shareType);

        if (Validator.isNotEmpty(shareFeedID)) {
            kv.put(SHARE_FEED_ID, shareFeedID);
        }
        if (Validator.isNotEmpty(gameTypeID)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeID));
        }

        track(context, SHARE, kv);
    }


    /**
     * Target uid and result under RECORD_ERASE, written without checks.
     */
    public static void recordErase(Context context, String to_uid, String result) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(TO_UID, to_uid);
        kv.put(RESULT, result);

        track(context, RECORD_ERASE, kv);
    }

    /**
     * Registration attempt with the device, app and channel stamps, the attempt type and the page,
     * matching cancelRegist's shape.
     */
    public static void tryRegist(Context context, String type, String page_name) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(TRY_REGIST_TYPE, type);
        kv.put(PAGE_NAME, page_name);

        SensorsAnalyticsUitl.track(context, TRY_REGIST, kv);
    }


    /**
     * Delegates with a null bannerId, which bannerClickEntrance skips, so the event has no
     * bannerId key.
     */
    public static void bannerClick(Context context, String entrance, int order, String topicID) {
        bannerClickEntrance(context, entrance, order, topicID, null);
    }

    /**
     * The page name is reported twice, as page_name and as misc, and content_type is reported as
     * share_type. last_poster goes through LAST_POSTER_2, the same text as LAST_POSTER. Nothing is
     * checked for empty.
     */
    public static void shareInAppAll(Context context, String shareFrom, String page_name, String button_name, String content_type, String shareTo, String to_uid, String share_feed_id, String last_poster, String author_uid, String feed_content) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(SHARE_FROM, shareFrom);
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(EVENT_TYPE, CLICK);
        kv.put(MISC, page_name);
        kv.put(SHARE_TYPE, content_type);
        kv.put(SHARE_TO, shareTo);
        kv.put(TO_UID, to_uid);
        kv.put(SHARE_FEED_ID, share_feed_id);
        kv.put(LAST_POSTER_2, last_poster);
        kv.put(AUTHOR_UID, author_uid);
        kv.put(FEED_CONTENT, feed_content);

        track(context, SHARE_IN_APP, kv);
    }


    /**
     * Every argument is written without empty checks. content_type uses a literal key, and the
     * event is SHARE_IN_APP like the other share helpers.
     */
    public static void shareInAppText(Context context, String pageName, String buttonName, String shareTo, String contentType, String share_feed_id, String last_poster, String author_uid, String feed_content, String notice_num, String type) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(BUTTON_NAME, buttonName);
        kv.put(PAGE_NAME, pageName);
        kv.put(EVENT_TYPE, CLICK);
        kv.put(SHARE_TYPE, shareTo);
        kv.put(TYPE, contentType);
        kv.put(SHARE_FEED_ID, share_feed_id);
        kv.put(LAST_POSTER_2, last_poster);
        kv.put(AUTHOR_UID, author_uid);
        kv.put(FEED_CONTENT, feed_content);
        kv.put(NOTICE_NUM, notice_num);
        kv.put("content_type", type);


        SensorsAnalyticsUitl.track(context, SHARE_IN_APP, kv);
    }


    /**
     * Parses the last three characters of userId and answers whether that number is below 50:
     * "10049" gives 49 and true, "12345" gives 345 and false. An empty or null id short-circuits
     * to false. For an id shorter than three characters, substring throws
     * StringIndexOutOfBoundsException; for a non-digit tail, parseInt throws. Both are caught and
     * end in false.
     */
    private static boolean isUserIdLowDigits(String userId) {
        try {
            return !TextUtils.isEmpty(userId) && (Integer.parseInt(userId.substring(userId.length() - 3)) < 50) ? true : false;
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * order is always sent, even when it is 0 or negative. entrance, topic and banner id are added
     * only when non-empty. The topic goes under TOPIC_ID, topicID in camel case.
     */
    public static void bannerClickEntrance(Context context, String entrance, int order, String topicID,
                                           String bannerId) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(entrance)) {
            kv.put(ENTRANCE, entrance);
        }
        kv.put(ORDER, order);
        if (!TextUtils.isEmpty(topicID)) {
            kv.put(TOPIC_ID, topicID);
        }
        if (!TextUtils.isEmpty(bannerId)) {
            kv.put(BANNER_ID, bannerId);
        }

        SensorsAnalyticsUitl.track(context, BANNER_CLICK, kv);
    }

    //分享埋点
    public static void shareInAppModule(Context context, String module_name, String shareFrom,
                                        String pageName, String shareTo, String shareType, String shareFeedID,
                                        String gameTypeID, String feedType, String authorUid,
                                        String feedContent, String lastPoster) {
        HashMap<String, Object> kv = new HashMap<>();

        if (!TextUtils.isEmpty(module_name)) {
            kv.put(MODULE_NAME, module_name);//点击模块
        }
        kv.put(SHARE_FROM, shareFrom);//分享来源
        kv.put(EVENT_TYPE, CLICK);//事件行为 都是click
        kv.put(PAGE_NAME, pageName);//所在页面
        kv.put(SHARE_TO, shareTo);//去哪里分享
        kv.put(SHARE_TYPE, shareType);//分享内容类型
        kv.put(FEED_TYPE, feedType);//分享Feed类型

        if (Validator.isNotEmpty(shareFeedID)) {
            kv.put(SHARE_FEED_ID, shareFeedID);
        }
        if (Validator.isNotEmpty(gameTypeID)) {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeID));
        }
        if (Validator.isNotEmpty(feedType)) {
            kv.put(FEED_TYPE, feedType);
        }
        if (Validator.isNotEmpty(authorUid)) {
            kv.put(AUTHOR_UID, authorUid);
        }
        if (Validator.isNotEmpty(feedContent)) {
            kv.put(FEED_CONTENT, feedContent);
        }
        if (Validator.isNotEmpty(lastPoster)) {
            kv.put(LAST_POSTER, lastPoster);
        }

        track(context, SHARE_IN_APP, kv);
    }

    /**
     * Same event name as judgeMessageClick, but every field is unconditional and a device id and a
     * literal scene_name key are added, so that event arrives in two property shapes.
     */
    public static void judgeMessage(Context context, String content, String index, String message_id, String message_type, String scene_name) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(CONTENT, content);
        kv.put(INDEX, index);
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());//用户设备id
        kv.put(MESSAGE_ID, message_id);
        kv.put(MESSAGE_TYPE, message_type);
        kv.put("scene_name", scene_name);

        track(context, JUDGE_MESSAGE_CLICK, kv);
    }

    /**
     * 语音聊天结束页
     * room_id	String	语音房间id
     * broadcast_id	String	本次语音房的广播id
     */
    public static void voiceEndPage(Context context, String room_id, String broadcast_id) {
        // Room and broadcast id under VOICE_END_PAGE, with no empty checks.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(ROOM_ID, room_id);
        kv.put(BROADCAST_ID, broadcast_id);

        track(context, VOICE_END_PAGE, kv);

    }


    /**
     * bannerClickEntrance's payload plus gameTypeId as an int, which is always present because a
     * primitive cannot be empty.
     */
    public static void bannerClickGame(Context context, String entrance, int order, String topicID,
                                       String bannerId, int gameType) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(entrance)) {
            kv.put(ENTRANCE, entrance);
        }
        kv.put(ORDER, order);
        if (!TextUtils.isEmpty(topicID)) {
            kv.put(TOPIC_ID, topicID);
        }
        if (!TextUtils.isEmpty(bannerId)) {
            kv.put(BANNER_ID, bannerId);
        }
        kv.put(GAME_TYPE_ID, gameType);

        SensorsAnalyticsUitl.track(context, BANNER_CLICK, kv);
    }

    /**
     * The source argument is reported under share_type, and the int game id is boxed.
     */
    public static void shareMiniGameSuccess(Context context, String source, int gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(SHARE_TYPE, source);
        kv.put(GAME_TYPE_ID, gameTypeId);

        track(context, SHARE_MINI_GAME_SUCCESS, kv);
    }

    /**
     * Every argument is optional, and an empty one leaves its key out, so an all-empty call sends
     * ON_USER_CLICK with an empty map.
     */
    public static void clickEventType(Context context, String pageName, String source,
                                      String eventType, String buttonName, String type) {

        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        if (!TextUtils.isEmpty(source)) {
            kv.put(BUTTON_NAME, source);
        }

        if (!TextUtils.isEmpty(eventType)) {
            kv.put(EVENT_TYPE, eventType);
        }
        if (!TextUtils.isEmpty(buttonName)) {
            kv.put(MODULE_NAME, buttonName);
        }
        if (!TextUtils.isEmpty(type)) {
            kv.put(TYPE, type);
        }

        track(context, ON_USER_CLICK, kv);
    }


    /**
     * tagId String 标签id
     * tag		String 标签内容
     *
     * @param tagId
     * @param tag
     * @param source 标签入口
     */
    public static void clickTag(Context con, String tagId, String tag, String source, String misc) {
        // Uses the private TAG_NAME and SOURCE_2 keys, that is tag_name and source. All four
        // values are written even when null.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(TAG_ID, tagId);
        kv.put(TAG_NAME, tag);
        kv.put(SOURCE_2, source);
        kv.put(MISC, misc);

        track(con, CLICK_TAG, kv);
    }

    /**
     * The id is parsed inside a try, so a null or non-numeric gameTypeid prints a stack trace and
     * leaves gameTypeId out, and the panel event is still sent with share_type alone.
     */
    public static void sharePanel(Context context, String source, String gameTypeid) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(SHARE_TYPE, source);
        try {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeid));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        track(context, SHARE_PANEL, kv);
    }

    /**
     * The page is PRIVATE_CHAT (private_chat) and the module is news; the content id is reported
     * under content, not content_id.
     */
    public static void newsFeedClick(Context context, String content_id) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, PRIVATE_CHAT);
        kv.put(BUTTON_NAME, "feed_card");
        kv.put(EVENT_TYPE, CLICK);
        kv.put(MODULE_NAME, "news");
        kv.put(CONTENT, content_id);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * The inviter, room and invite type are Strings and the game id is a boxed int, sent under
     * HTML_JOIN_ROOM.
     */
    public static void htmlJoinRoom(Context context, String invitor_uid, String invite_type, String room_id,
                                    int gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(INVITOR_UID, invitor_uid);
        kv.put(ROOM_ID, room_id);
        kv.put(GAME_TYPE_ID, gameTypeId);

        kv.put(INVITE_TYPE, invite_type);

        track(context, HTML_JOIN_ROOM, kv);
    }

    /**
     * A single type property under TAP_SYSTEM_SMS.
     */
    public static void tapSystemSms(Context context, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(TYPE, type);
        track(context, TAP_SYSTEM_SMS, kv);
    }

    /**
     * Adds the app id, project id and installation id to a page and button click; no event_type is
     * set.
     */
    public static void onUserClickPage(Context context, String page_name, String button_name) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);

        track(context, ON_USER_CLICK, kv);
    }


    /**
     * A single int game id under ENTER_GAME_CENTER.
     */
    public static void enterGameCenter(Context context, int gameType) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(GAME_TYPE_ID, gameType);
        track(context, ENTER_GAME_CENTER, kv);
    }

    /**
     * recommend_id is a literal key without a constant, inside the fixed module recommend_bar.
     */
    public static void recommendBarClick(Context con, String button_name, String recommentId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, button_name);
        kv.put("recommend_id", recommentId);
        kv.put(MODULE_NAME, "recommend_bar");
        kv.put(EVENT_TYPE, CLICK);
        track(con, ON_USER_CLICK, kv);

    }

    /**
     * Page, button and feed id written as given, with no event_type.
     */
    public static void feedClickPage(Context context, String page_name, String button_name, String feed_id) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(FEED_ID, feed_id);
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * The entrance value goes under lbsEntrance for the ENTER_LBS event.
     */
    public static void enterLBS(Context context, String properValue) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(LBS_ENTRANCE, properValue);
        track(context, ENTER_LBS, kv);
    }


    /**
     * button_name is always written; page and content id are added only when non-empty.
     */
    public static void clickContent(Context context, String button_name, String page_name, String content_id) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, button_name);
        if (!TextUtils.isEmpty(page_name)) {
            kv.put(PAGE_NAME, page_name);
        }
        if (!TextUtils.isEmpty(content_id)) {
            kv.put(CONTENT_ID, content_id);
        }
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * index is written only when above -1, so 0 is kept and -1 lets a caller leave it out. The
     * type argument becomes event_type. All string arguments are optional.
     */
    public static void clickPageIndex(Context context, String pageName, String button_name, String type,
                                      String module_name, int index, String toUid) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        if (!TextUtils.isEmpty(button_name)) {
            kv.put(BUTTON_NAME, button_name);
        }
        if (!TextUtils.isEmpty(type)) {
            kv.put(EVENT_TYPE, type);
        }
        if (!TextUtils.isEmpty(module_name)) {
            kv.put(MODULE_NAME, module_name);
        }
        if (index > -1) {
            kv.put(INDEX, index);
        }
        if (!TextUtils.isEmpty(toUid)) {
            kv.put(TO_UID, toUid);
        }
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Sends button_name and event_type click under ENTER_OTHER_MODULE.
     */
    public static void enterOtherModule(Context con, String page_name, String button_name) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, button_name);//按钮名称
        kv.put(EVENT_TYPE, CLICK);//按钮行为
        track(con, ENTER_OTHER_MODULE, kv);
    }

    /**
     * The app id, project id and channel plus the entrance that led to the cancelled real-name
     * step.
     */
    public static void cancelRegRealName(Context context, String identified_entrance) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(IDENTIFIED_ENTRANCE, identified_entrance);

        track(context, CANCEL_REG_REAL_NAME, kv);
    }

    /**
     * All five values are written without checks; gameTypeId stays a String.
     */
    public static void clickPageGame(Context context, String page_name, String button_name, String gameTypeId, String room_id, String pop_type) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(GAME_TYPE_ID, gameTypeId);
        kv.put(ROOM_ID, room_id);
        kv.put(POP_TYPE, pop_type);

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Builds the ENTER_ROOM event through EnterRoomHelper. roomEntrance and roomId go through
     * Helper.put and vanish when null, while gameTypeId and gameSubType are stored even when null.
     * The order of the chained calls does not matter because each setter writes its own key.
     */
    public static void enterRoom(Context context, String roomEntrance, String roomId, String gameTypeId,
                                 String gameSubType) {
        new EnterRoomHelper().roomEntrance(roomEntrance).gameTypeId(gameTypeId).gameSubType(gameSubType).roomId(roomId).track(context);
    }


    /**
     * Same shape as tryRegist, sent under CANCEL_REGIST.
     */
    public static void cancelRegist(Context context, String page_name, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(TRY_REGIST_TYPE, type);
        kv.put(PAGE_NAME, page_name);

        SensorsAnalyticsUitl.track(context, CANCEL_REGIST, kv);
    }

    /**
     * Fires a GET of the report url the server handed out (e.g. with a dialog) and ignores the
     * reply. Only absolute http(s) urls are requested.
     */
    public static void requestApiUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        // Request.Builder.url throws IllegalArgumentException for a string OkHttp cannot parse as
        // an HTTP URL. Nothing here catches it, so it reaches the caller.
        Request request = new Request.Builder().url(url).get().build();
        // enqueue hands the call to OkHttp's dispatcher and returns at once; the callbacks run
        // later on a dispatcher thread, not on the caller's thread.
        WBHttp.getInstance().getDefaultOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; there is no retry and the caller is not told.
                WBLogger.e(e, "requestApiUrl failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read. Closing the response releases its connection, and any
                // status code, errors included, ends here without logging.
                response.close();
            }
        });
    }

    /**
     * Sends a map built by the caller as ON_USER_CLICK. The caller decides every key, event_type
     * included, and nothing is added here.
     */
    public static void trackMap(Context context, HashMap<String, Object> kv) {

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * The square type, topic id, topic entrance and topic type go under ENTER_SQUARE; the topic
     * uses TOPIC_ID, the camel-case topicID.
     */
    public static void enterSquareTopic(Context apithis, String properValue, String topicType,
                                        String topicID, String topicEntrance) {

        HashMap<String, Object> kv = new HashMap<>();

        kv.put(SQUARE_TYPE, properValue);
        kv.put(TOPIC_ID, topicID);
        kv.put(TOPIC_ENTRANCE, topicEntrance);
        kv.put(TOPIC_TYPE, topicType);
        track(apithis, ENTER_SQUARE, kv);

    }


    /**
     * op_by is fixed to OWNER (owner). The other values, including the String game id, are written
     * as given.
     */
    public static void changeBackground(Context context, String gameTypeId, String
            source, String result, String roomId, String broadcastId, String content) {

        HashMap<String, Object> kv = new HashMap<>();

        kv.put(GAME_TYPE_ID, gameTypeId);
        kv.put(OP_BY, OWNER);
        kv.put(SOURCE, source);
        kv.put(RESULT, result);
        kv.put(ROOM_ID, roomId);
        kv.put(BROADCAST_ID, broadcastId);
        kv.put(CONTENT, content);

        track(context, CHANGE_BACKGROUND, kv);
    }

    /**
     * 点击动态通知
     */
    public static void feedNotice(Context context, String pageName, String uId) {

        // Button feed_notice and an empty module are fixed; the uid goes under to_uid.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, "feed_notice");
        kv.put(EVENT_TYPE, CLICK);
        kv.put(MODULE_NAME, "");
        kv.put(TO_UID, uId);

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Sent as ENTER_SQUARE, not ON_USER_CLICK, even though it carries click properties. The button
     * is fixed to word_card, and the tag goes under the private TAG_ID and TAG_NAME keys.
     */
    public static void enterSquareTag(Context context, String pageName, String tag_id, String tag) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, "word_card");
        kv.put(TAG_ID, tag_id);
        kv.put(TAG_NAME, tag);
        track(context, ENTER_SQUARE, kv);
    }

    // 更改生日

    public static void changeUserProfile(Context context, String profile_key, String save_from, String
            save_to) {

        // save_from is reported under source and save_to under result, beside the profile field
        // key.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PROFILE_KEY, profile_key);
        kv.put(SOURCE, save_from);
        kv.put(RESULT, save_to);

        track(context, CHANGE_USER_PROFILE, kv);
    }

    //banner 点击
    public static void bannerClickWithId(Context context, String page_name, String button_name, String bannerId) {

        // The app id, project id and installation id plus page and button; bannerId is added only
        // when non-empty.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);

        if (!TextUtils.isEmpty(bannerId)) {
            kv.put(BANNER_ID, bannerId);
        }

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * The entrance, project id, misc and tag fields are written without checks under ENTER_SQUARE.
     */
    public static void enterSquareEntrance(Context con, String entrance, String misc, String tag_id, String tag_name) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(ENTRANCE, entrance);
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(MISC, misc);
        kv.put(TAG_ID, tag_id);
        kv.put(TAG_NAME, tag_name);
        track(con, ENTER_SQUARE, kv);
    }

    /**
     * Sends the install event through SensorsDataAPI.sharedInstance().trackInstallation rather
     * than DataStatisticsManager. Any exception, including a JSONException from building the
     * properties, is printed and swallowed, so the caller never sees a failure.
     */
    public static void installation(Context context) {
        try {
            // The channel from ChannelUtils.getChannel() is sent as DownloadChannel.
            String downloadChannel = ChannelUtils.getChannel();
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", downloadChannel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取 application 的 meta-data（SDK 4.x 的 SensorsDataUtils 不再提供）
    private static String getApplicationMetaData(Context context, String key) {
        // Reads this package's manifest meta-data. Missing meta-data, a missing key or any
        // exception, such as NameNotFoundException, all yield an empty string. A present value is
        // turned into text with String.valueOf, so an integer meta-data 5 comes back as "5".
        try {
            android.content.pm.ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return "";
            }
            Object value = appInfo.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The module is fixed to re-confirm_pop and the page is optional. The map is sent through
     * trackMap, which means ON_USER_CLICK.
     */
    public static void rePopConfirm(Context context, String pageName, String butonName) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(MODULE_NAME, "re-confirm_pop");
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }
        kv.put(BUTTON_NAME, butonName);

        trackMap(context, kv);
    }

    /**
     * Click-style properties sent as ENTER_SQUARE; pageName is the only optional field.
     */
    public static void enterSquareTagModule(Context context, String button_name, String module_name,
                                            String tag_id, String tag_name, String pageName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, module_name);
        kv.put(EVENT_TYPE, CLICK);
        kv.put(TAG_ID, tag_id);
        kv.put(TAG_NAME, tag_name);
        if (!TextUtils.isEmpty(pageName)) {
            kv.put(PAGE_NAME, pageName);
        }

        track(context, ENTER_SQUARE, kv);
    }

    /***
     * @param context
     * @param adv_id 广告id
     * @param buton_name 动作
     */
    public static void advClick(Context context, String adv_id, String buton_name) {
        // Ad id and action, the latter under button_name, sent under ADV_CLICK.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(ADV_ID, adv_id);
        kv.put(BUTTON_NAME, buton_name);
        track(context, ADV_CLICK, kv);
    }

    /**
     * The app id, project id and channel with a fixed button announce_worship. The int amount is
     * boxed and sent directly via sendEvent.
     */
    public static void announceWorship(Context context, String pageName, int amount) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, "announce_worship");
        kv.put(AMOUNT, amount);

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * Sent under ENTER_SQUARE, with page and button both fixed to wblinker and an empty module.
     */
    public static void wblinker(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "wblinker");
        kv.put(BUTTON_NAME, "wblinker");
        kv.put(MODULE_NAME, "");

        track(context, ENTER_SQUARE, kv);
    }

    /**
     * messageId 弹幕messageId
     * gameTypeId	Number	游戏id
     * gameSubType	String	游戏子分类
     * roomId	String	房间id
     */
    public static void barrage(Context context, String messageId, String gameTypeId, String gameSubType,
                               String roomId) {
        // Button barrage and an empty module are fixed; the game type and sub type stay Strings.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, "barrage");
        kv.put(MESSAGE_ID, messageId);
        kv.put(MODULE_NAME, "");
        kv.put(EVENT_TYPE, CLICK);
        kv.put(GAME_TYPE_ID, gameTypeId);
        kv.put(GAME_SUB_TYPE, gameSubType);
        kv.put(ROOM_ID, roomId);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * The module goes under MODULE (module), not module_name.
     */
    public static void clickModuleWithPage(Context context, String module, String pageName, String buttonName) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(MODULE, module);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        track(context, ON_USER_CLICK, kv);
    }


    /**
     * Same page as tagListClick, tag_list_total, but sent as ENTER_SQUARE with module and tag
     * fields.
     */
    public static void enterSquareTagList(Context context, String button_name, String modelName, String
            tag_id, String tag_name) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "tag_list_total");
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, modelName);
        kv.put(TAG_ID, tag_id);
        kv.put(TAG_NAME, tag_name);

        track(context, ENTER_SQUARE, kv);
    }


    /**
     * Friend uid and announcement id plus the app, project, channel and device stamps under
     * CLICK_CHAT_ANNOUNCE.
     */
    public static void clickChatAnnounce(Context context, String friend_uid, String announce_id) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(FRIEND_UID, friend_uid);
        kv.put(ANNOUNCE_ID, announce_id);

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());

        track(context, CLICK_CHAT_ANNOUNCE, kv);
    }

    /**
     * Fixed module feed_voice_player; the caller names the player button.
     */
    public static void feedVoicePlayer(Context context, String button_name) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, "feed_voice_player");

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * entrance goes under ENTRANCE_2 (entrance) and the int game id is boxed, together with the
     * app id, channel and project id.
     */
    public static void enterProfile(Context con, String to_uid, String entrance, int gameTypeId) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());

        kv.put(TO_UID, to_uid);
        kv.put(ENTRANCE_2, entrance);
        kv.put(GAME_TYPE_ID, gameTypeId);
        track(con, ENTER_PROFILE, kv);
    }

    /**
     * @param context
     * @param eventType   点击类型
     * @param pageName    宏定义
     * @param buttonName  宏定义
     * @param moduleName  模块
     * @param toUidString toUid
     */
    public static void enterProfileEvent(Context context, String eventType, String pageName, String buttonName, String moduleName, String toUidString) {
        // Same ENTER_PROFILE event as enterProfile but in click shape: event type, page, button,
        // module and to_uid, with no entrance or game id.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, eventType);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(MODULE_NAME, moduleName);
        kv.put(TO_UID, toUidString);
        track(context, ENTER_PROFILE, kv);
    }


    /**
     * Extends the barrage click with id_num and gift_id; no module_name is set, unlike barrage.
     */
    public static void barrageGift(Context context, String messageId, String gameTypeId, String gameSubType, String
            idNum, String roomId, String giftId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, "barrage");

        kv.put(MESSAGE_ID, messageId);
        kv.put(GAME_TYPE_ID, gameTypeId);
        kv.put(GAME_SUB_TYPE, gameSubType);
        kv.put(ID_NUM, idNum);
        kv.put(ROOM_ID, roomId);
        kv.put(GIFT_ID, giftId);

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    // 附近模块点击
    public static void clickPageNearby(Context context, String pageName, String button_name) {
        // Fixed module playing_nearby with the app id, project id and channel, sent directly
        // through sendEvent.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, "playing_nearby");

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }


    /**
     * A broad catch surrounds parseInt: any failure, null included, drops gameTypeId, and the
     * remaining fields are still sent under SAVE_PIC (savePic).
     */
    public static void savePic(Context context, String gameTypeId, String saveFrom, String saveTo, String
            savetype, String gameSubtype) {
        HashMap<String, Object> kv = new HashMap<>();

        try {
            kv.put(GAME_TYPE_ID, Integer.parseInt(gameTypeId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        kv.put(SAVE_FROM, saveFrom);
        kv.put(SAVETO, saveTo);
        kv.put(SAVETYPE, savetype);
        kv.put(GAME_SUB_TYPE, gameSubtype);
        track(context, SAVE_PIC, kv);
    }


    /**
     * cp_score is a nullable Integer and is omitted when null; cp_context is a primitive and
     * always sent.
     */
    public static void clickCpScore(Context context, String pageName, String buttonName, Integer cp_score, int cp_context) {

        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(DEVICE_ID, AppRuntimeManager.getInstance().getInstallationId());

        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(EVENT_TYPE, CLICK);
        if (cp_score != null) {
            kv.put(CP_SCORE, cp_score);
        }
        kv.put(CP_CONTEXT, cp_context);

        SensorsAnalyticsUitl.track(context, ON_USER_CLICK, kv);
    }


    /**
     * contentType is fixed to short_video under the camel-case CONTENT_TYPE key. The durations and
     * tag count are ints and are boxed.
     */
    public static void drawVideoRecording(Context context, String buttonName, String feed_id, String from_uid, int duration, int event_duration,
                                          String content_id, String tag_str, int tag_num, String result) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(EVENT_TYPE, "click");
        kv.put(BUTTON_NAME, buttonName);
        kv.put(MODULE_NAME, "draw_video_recording");
        kv.put(FEED_ID, feed_id);
        kv.put(FROM_UID, from_uid);
        kv.put(DURATION, duration);
        kv.put(EVENT_DURATION, event_duration);
        kv.put(CONTENT_TYPE, "short_video");
        kv.put(CONTENT_ID, content_id);
        kv.put(TAG_STR, tag_str);
        kv.put(TAG_NUM, tag_num);
        kv.put(RESULT, result);

        SensorsAnalyticsUitl.track(context, ON_USER_CLICK, kv);
    }

    /**
     * A single entrance property under ENTER_PAY.
     */
    public static void enterPay(Context context, String entrance) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(ENTRANCE_2, entrance);
        SensorsAnalyticsUitl.track(context, ENTER_PAY, kv);
    }


    //动态礼物详情点击
    public static void giftDetail(Context context, String moduleName, String gameTypeId) {
        // The button is the text of GIFT_DETAIL (gift_detail); the game id stays a String.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, GIFT_DETAIL);
        kv.put(MODULE_NAME, moduleName);
        kv.put(GAME_TYPE_ID, gameTypeId);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * The page is GAME_ROOM (game_room) and the button is store. The int game type is boxed and
     * the sub type stays a String.
     */
    public static void gameRoomStore(Context context, int gameType, String gameSubType) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, GAME_ROOM);
        kv.put(BUTTON_NAME, "store");
        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_SUB_TYPE, gameSubType);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * The event name comes from the private FIRST_ENTER_MOMENT field; the entrance goes under
     * ENTRANCE_2.
     */
    public static void firstEnterMoment(Context con, String properValue) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(ENTRANCE_2, properValue);
        track(con, FIRST_ENTER_MOMENT, kv);
    }

    /**
     * clickUid is written under module_name and the int game id under gameTypeId.
     */
    public static void clickGameModule(Context context, String page_name, String button_name, String clickUid,
                                       int gameId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, clickUid);
        kv.put(GAME_TYPE_ID, gameId);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * pop_type pay_quick, button pay and an empty module are fixed. index stays a String.
     */
    public static void payQuickPageIndex(Context context, String page_name, String index) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, page_name);
        kv.put(POP_TYPE, "pay_quick");
        kv.put(EVENT_TYPE, CLICK);
        kv.put(BUTTON_NAME, "pay");
        kv.put(MODULE_NAME, "");
        kv.put(INDEX, index);

        track(context, ON_USER_CLICK, kv);
    }

    /**
     * The event name comes from the private FIRST_ENTER_SQUARE field; value2 is reported under
     * misc.
     */
    public static void firstEnterSquare(Context con, String properValue, String value2) {
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(ENTRANCE_2, properValue);
        kv.put(MISC, value2);
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        track(con, FIRST_ENTER_SQUARE, kv);
    }

    /**
     * Builds exactly the same payload as clickGameModule.
     */
    public static void clickGameModuleInt(Context context, String page_name, String button_name, String clickUid,
                                          int gameId) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(MODULE_NAME, clickUid);
        kv.put(GAME_TYPE_ID, gameId);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }


    /**
     * * page_name = props[PAGE_NAME]
     * button_name = props[BUTTON_NAME]
     * event_type = "click" 定值
     * module_name = "voice_room_record"
     * source		String	进入房间来源：
     * voice_room_record
     */
    public static void voiceRoomRecordClick(Context context, String page_name, String button_name) {
        // module_name and source both carry voice_room_record.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, page_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(EVENT_TYPE, CLICK);

        kv.put(MODULE_NAME, "voice_room_record");
        kv.put(SOURCE, "voice_room_record");
        track(context, ON_USER_CLICK, kv);
    }

    /**
     * Delegates with a null collection name, which gameCardClick skips.
     */
    public static void gameCardClickSimple(Context context, String pageName, String buttonName, int gameTypeId, int gameIndex) {
        gameCardClick(context, pageName, buttonName, gameTypeId, gameIndex, null);
    }

    /**
     * Chains through clickUserProfileDetail with an empty module into clickUserProfileModule, so
     * the page becomes user_profile_detail and module_name is an empty string.
     */
    public static void clickToUid(Context context, String button_name, String to_uid) {
        clickUserProfileDetail(context, button_name, "", to_uid);
    }

    //发帖添加标签
    public static void feedPublisherTag(Context context) {
        // Fixed page feed_publisher and button sys_related_tag.
        HashMap<String, Object> kv = new HashMap<>();

        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, "feed_publisher");
        kv.put(BUTTON_NAME, "sys_related_tag");
        SensorsAnalyticsUitl.track(context, ON_USER_CLICK, kv);
    }

    /**
     * collection_name is the only optional field. The int game id and index are boxed and sent
     * under GAME_CARD_CLICK.
     */
    public static void gameCardClick(Context context, String pageName, String buttonName, int gameTypeId, int gameIndex, String collection_name) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(GAME_TYPE_ID, gameTypeId);
        kv.put(GAME_INDEX, gameIndex);
        if (!TextUtils.isEmpty(collection_name)) {
            kv.put(COLLECTION_NAME, collection_name);
        }
        track(context, GAME_CARD_CLICK, kv);
    }

    /**
     * Fixes the page to user_profile_detail and forwards the rest unchanged.
     */
    public static void clickUserProfileDetail(Context context, String button_name, String module_name, String to_uid) {
        clickUserProfileModule(context, "user_profile_detail", button_name, module_name, to_uid);
    }

    //发帖添加文字卡片
    public static void feedPublisherWordCard(Context context) {
        // Fixed page feed_publisher, button word_card and an empty module.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(PAGE_NAME, "feed_publisher");
        kv.put(BUTTON_NAME, "word_card");
        kv.put(EVENT_TYPE, CLICK);
        kv.put(MODULE_NAME, "");
        SensorsAnalyticsUitl.track(context, ON_USER_CLICK, kv);
    }

    /**
     * invite_to and gameTypeId depend on inviteFrom: they are written only when inviteFrom is
     * non-empty, and then even if they are null themselves. The keys are inviteFrom and inviteTo
     * in camel case.
     */
    public static void gameInviteClick(Context context, String page_name, String gametypeid,
                                       String inviteFrom, String inviteTo, String user_id) {
        HashMap<String, Object> kv = new HashMap<>();
        if (!TextUtils.isEmpty(page_name)) {
            kv.put(PAGE_NAME, page_name);
        }

        if (!TextUtils.isEmpty(inviteFrom)) {
            kv.put(INVITE_FROM_CAMEL, inviteFrom);
            kv.put(INVITE_TO_CAMEL, inviteTo);
            kv.put(GAME_TYPE_ID, gametypeid);
        }
        track(context, GAME_INVITE_CLICK, kv);

    }


    /**
     * All five values are written without empty checks and sent directly through sendEvent.
     */
    public static void clickUserProfileModule(Context context, String page_name, String button_name,
                                              String module_name, String to_uid) {

        HashMap<String, Object> kv = new HashMap<>();
        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, page_name);
        kv.put(MODULE_NAME, module_name);
        kv.put(BUTTON_NAME, button_name);
        kv.put(TO_UID, to_uid);
        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * gameTypeId is always the Integer 2000, whatever the caller passes, and no event_type is set.
     */
    public static void clickGameIdType(Context context, String buttonName, String type) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(BUTTON_NAME, buttonName);

        kv.put(TYPE, type);
        kv.put(GAME_TYPE_ID, 2000);
        track(context, ON_USER_CLICK, kv);
    }


    /**
     * Both flags stay Strings under isPrivate and isFirstpage.
     */
    public static void getFeed(Context context, String privateFeed, String first_page) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(IS_PRIVATE, privateFeed);
        kv.put(IS_FIRSTPAGE, first_page);


        track(context, GET_FEED, kv);
    }


    /**
     * Event-only report with an empty map.
     */
    public static void clickMoreReward(Context context) {
        HashMap<String, Object> kv = new HashMap<>();
        track(context, CLICK_MORE_REWARD, kv);
    }

    /**
     * The app, project and channel stamps with a full click shape; the int game type is boxed and
     * the sub type stays a String.
     */
    public static void clickGameCenterAll(Context context, String pageName, String buttonName,
                                          String moduleName, int gameType, String gameSubType) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put(APP_ID, WBBuildConfig.getAppId());
        kv.put(APP_VERSION, WBBuildConfig.getProjectId());
        kv.put(CHANNEL_ID, ChannelUtils.getChannel());

        kv.put(EVENT_TYPE, CLICK);
        kv.put(PAGE_NAME, pageName);
        kv.put(BUTTON_NAME, buttonName);
        kv.put(MODULE_NAME, moduleName);
        kv.put(GAME_TYPE_ID, gameType);
        kv.put(GAME_SUB_TYPE, gameSubType);

        SensorsAnalyticsUitl.sendEvent(context, ON_USER_CLICK, kv);
    }

    /**
     * Fluent builder that collects properties in one map and sends them with track. The event name
     * starts as ON_USER_CLICK until setEventName changes it. The map lives as long as the Helper,
     * so a second track call resends everything set so far, and setting a key again replaces its
     * value.
     */
    public static class Helper {
        private final HashMap<String, Object> properties = new HashMap<>();
        private String eventName = ON_USER_CLICK;

        /**
         * Stores even a null or empty name; buttonNameIfPresent is the variant that skips them.
         */
        public Helper buttonName(String buttonName) {
            properties.put(BUTTON_NAME, buttonName);
            return this;
        }

        public Helper buttonNameIfPresent(String buttonName) {
            if (TextUtils.isEmpty(buttonName)) {
                return this;
            }
            properties.put(BUTTON_NAME, buttonName);
            return this;
        }

        /**
         * The generic setter drops the pair when the key is empty or the value is null, unlike the
         * named setters, which store whatever they are given. An empty string value is still kept.
         */
        public Helper put(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                properties.put(key, value);
            }

            return this;
        }

        /**
         * No check is made, so a null name is kept and later passed on to sendEvent.
         */
        public Helper setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        /**
         * Stores the caller's event type as given; clickEvent is the shortcut that writes CLICK.
         */
        public Helper eventType(String eventType) {
            properties.put(EVENT_TYPE, eventType);
            return this;
        }

        public Helper clickEvent() {
            properties.put(EVENT_TYPE, CLICK);
            return this;
        }

        public Helper gameSubType(String gameSubType) {
            properties.put(GAME_SUB_TYPE, gameSubType);
            return this;
        }

        /**
         * The id stays a String and is not parsed, unlike clickWithInvite.
         */
        public Helper gameTypeId(String gameTypeId) {
            properties.put(GAME_TYPE_ID, gameTypeId);
            return this;
        }

        public Helper moduleName(String moduleName) {
            properties.put(MODULE_NAME, moduleName);
            return this;
        }

        public Helper moduleNameIfPresent(String moduleName) {
            if (TextUtils.isEmpty(moduleName)) {
                return this;
            }
            properties.put(MODULE_NAME, moduleName);
            return this;
        }

        public Helper pageName(String pageName) {
            properties.put(PAGE_NAME, pageName);
            return this;
        }

        public Helper pageNameIfPresent(String pageName) {
            if (TextUtils.isEmpty(pageName)) {
                return this;
            }
            properties.put(PAGE_NAME, pageName);
            return this;
        }

        /**
         * A null context ends the call without sending; otherwise the map and the current event
         * name go to sendEvent.
         */
        public void track(Context context) {
            if (context == null) {
                return;
            }
            SensorsAnalyticsUitl.sendEvent(context, eventName, properties);
        }

    }

    /**
     * 进入房间
     */
    public static class EnterRoomHelper {
        /**
         * Wraps a Helper to build ENTER_ROOM events. The setters delegate to the inner Helper, and
         * track switches its event name to ENTER_ROOM just before sending, so every send from here
         * uses that name.
         */
        private final Helper helper = new Helper();

        /**
         * 游戏id
         */
        public EnterRoomHelper gameTypeId(String gameTypeId) {
            // Goes through Helper's named setter, so a null id is stored rather than skipped.
            helper.gameTypeId(gameTypeId);
            return this;
        }

        /**
         * 游戏子分类
         */
        public EnterRoomHelper gameSubType(String gameSubType) {
            helper.gameSubType(gameSubType);
            return this;
        }

        /**
         * 房间id
         */
        public EnterRoomHelper roomId(String roomId) {
            // Goes through Helper.put, so a null room id leaves the key out.
            helper.put(ROOM_ID, roomId);
            return this;
        }

        /**
         * 房间来源
         */
        public EnterRoomHelper roomEntrance(String roomEntrance) {
            helper.put(ROOM_ENTRANCE, roomEntrance);
            return this;
        }

        /**
         * 进入是否成功
         */
        public EnterRoomHelper result(boolean isSucceeded) {
            // Writes succeed or failed from literals; succeed is not the text of SUCCESS, which is
            // success.
            helper.put(RESULT, isSucceeded ? "succeed" : "failed");
            return this;
        }

        /**
         * 投票id
         */
        public EnterRoomHelper voteId(String broadcastId) {
            // Writes VOTE_ID; voteIdAlt writes the same key, so whichever is called last decides
            // the value.
            helper.put(VOTE_ID, broadcastId);
            return this;
        }


        /**
         * Follows Helper.put, so an empty field name or a null value is ignored.
         */
        public EnterRoomHelper field(String fieldName, Object value) {
            helper.put(fieldName, value);
            return this;
        }


        /**
         * Returns early on a null context; the inner Helper also checks, but the event name is set
         * only when sending goes ahead.
         */
        public void track(Context context) {
            if (context == null) {
                return;
            }
            helper.setEventName(ENTER_ROOM).track(context);
        }

        /**
         * 投票id
         */
        public EnterRoomHelper voteIdAlt(String vote_id) {
            // Same key as voteId; the two setters are interchangeable.
            helper.put(VOTE_ID, vote_id);
            return this;
        }
    }
}
