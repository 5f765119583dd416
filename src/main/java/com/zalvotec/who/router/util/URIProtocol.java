/*
 * Holds the deep-link strings for an in-app router: a custom scheme, a host taken from the running
 * app's package name, single target and path segments, full URIs built from them, and query
 * parameter names. Segments with no leading slash are joined with explicit "/" separators, while
 * path constants that start with "/" are appended straight after the host. The interface declares
 * only string constants and no methods. Every full URI includes the host, which is read from
 * RouterModule's context when the interface is initialized, so that context must be available
 * before any URI is first read.
 */
package com.zalvotec.who.router.util;

import com.zalvotec.sdk.router.RouterModule;

/**
 * Fields are implicitly public static final. Those made only from literals are compile-time
 * constants and are copied into calling classes. Those built from WANBA_HOST are not; they are
 * computed once, in declaration order, when the interface is initialized.
 */
public interface URIProtocol {

    /**
     * These are bare scheme names without "://", matching the form a parsed URI reports as its
     * scheme.
     */
    String HTTP_SCHEME = "http";

    String HTTPS_SCHEME = "https";

    /**
     * Each composed URI below starts with this scheme followed by "://" and the host.
     */
    String WANBA_SCHEME = "wanba";

    ////////Host//////////

    String WANBA_HOST = RouterModule.getContext().getPackageName();

    ////////target//////////

    String TARGET_MENU = "menu";

    /**
     * Target names are single segments without slashes. Several match the first path segment of a
     * URI further down, for example "slave" in TARGET_URI_SLAVE, but those URIs repeat the text as
     * literals rather than referencing these constants.
     */
    String TARGET_SLAVE = "slave";

    String TARGET_AUDIOROOMLIST = "voiceRoom";

    String TARGET_SQUARE = "square";

    String TARGET_CHAT = "chat";

    String TARGET_FRIEND_FEEDS = "friendFeeds";

    String TARGET_TOPIC = "topic";

    String TARGET_FEED = "feed";

    String TARGET_GAMECENTER = "gamecenter";

    String TARGET_JOINGAME = "joingame";

    String TARGET_PROFILE = "profile";

    String TARGET_WEBVIEW = "webview";

    String TARGET_WEEX = "weex";

    String TARGET_CAICAI = "lottery";

    String TARGET_LBS = "lbs";

    String TARGET_WELFARE = "welfare";

    String TARGET_SHOPCENTER = "shopcenter";

    String TARGET_DUEL = "duel";

    /**
     * Holds "deul", the segment that the prepare, waiting and center URIs below write out as a
     * literal. TARGET_DUEL holds the different string "duel", so matching against one will not
     * match the other.
     */
    String TARGET_DEUL = "deul";

    String TARGET_BATTLEMATCH = "battlematch";

    ///////////paths////////////

    String PATH_GAMECENTER = "gameCenter";

    String PATH_CREATE = "creategamesheet";

    String PATH_CREATECOCOS = "createcocos";

    String PATH_JOINCOCOS = "joincocos";

    String PATH_JOINNATIVE = "joinnative";

    String PATH_CRATENATIVE = "createnative";

    /**
     * Same text as TARGET_JOINGAME. TARGET_URI_JOINGAME and TARGET_URI_JOINGAME_CHOOSEGAME take
     * their first segment from this constant.
     */
    String PATH_JOINGAME = "joingame";

    String PATH_SESSION = "session";

    String PATH_FEED = "feed";

    String PATH_SIGNIN = "signin";

    String PATH_RANDOM = "random";

    String PATH_GO_HOME = "gohome";

    String PATH_INNER = "inner";

    String PATH_OUTER = "outer";

    String PATH_SHEET = "sheet";

    String PATH_SHOWWAITING = "showWaiting";

    String PATH_SHOWPREPARE = "showPrepare";

    String PATH_SHOWCOLLECTION = "showCollection";

    String PATH_SHOWCENTER = "showCenter";

    String PATH_LIST = "list";

    String PATH_PROFILE = "personal";

    /**
     * Used as the last segment of many URIs. For example, "/lbs/" + PATH_ENTER gives the path
     * "/lbs/enter".
     */
    String PATH_ENTER = "enter";

    String PATH_ENTER_TAB = "enterTab";

    String PATH_TYPE = "type";

    /**
     * Same text as PARAM_BY_INFO, but used here as a path segment, which makes TARGET_URI_JOINGAME
     * end in "/joingame/byinfo".
     */
    String PATH_BY_INFO = "byinfo";

    String PATH_BYID = "byid";

    /**
     * From here on, paths begin with their own slash and may span two segments, so URIs append
     * them directly after the host with no extra separator.
     */
    String PATH_FRIEND_LIST = "/friend/list";

    String PATH_TOPIC_DETAIL = "/topic/enter";

    String PATH_LOTTERY_DETAIL = "/lottery/detail";

    String PATH_VIDEO_ENTER = "/video/enter";

    String PATH_ALBUM = "/album/enter";

    String PATH_MONEY_NOTENOUGH = "/money/notenough";

    String PATH_AUDIOROOM_MANAGER = "/audioroom/manager";

    String PATH_AUTOUPDATE_SETTING = "/setting/autoUpdate";

    String PATH_LOGINENTER = "/login/enter";

    String PATH_MAIN_ENTER = "/main/enter";

    String PATH_REPORT_SHOW = "/report/show";

    String PATH_GEETEST = "/geetest/enter";

    String PATH_NATIVEGAME_ENTER = "/nativegame/enter";

    String PATH_COCOSGAME_ENTER = "/cocosgame/enter";

    String PATH_INBOX = "/inbox/enter";

    String PATH_HANHUA_ENTER = "/hanhua/enter";

    String PATH_HANHUA_LIST_ENTER = "/broadcast/list";

    String PATH_HANHUA_DETAIL_ENTER = "/broadcast/detail";

    String PATH_ADVERTISEMENT = "/advertise/enter";

    String PATH_WEBVIEW_INNER = "/webview/inner";

    String PATH_WEBVIEW_SHEET = "/webview/sheet";
    
    String PATH_WEEX_INNER = "/weex/inner";
    
    String PATH_WEEX_SHEET = "/weex/sheet";

    String PATH_INPUT_ENTER = "/input/enter";

    String PATH_SONG_CHOSE = "/song/chose";

    String PATH_PLAY_PAINT = "/play/paint";

    String PATH_EMOJI_FUN = "/emoji/fun";

    String PATH_INTERACTION = "/message/interactiveList";

    String PATH_SENDFLOWER_ENTER = "/sendflower/enter";

    String PATH_ANONYMOUSMAIL_ENTER = "/anonymousmail/enter";

    String PATH_FRIEND_CHOOSE = "/friend/choose";

    String PATH_SHOPCENTER_ENTER = "/shopcenter/enter";

    String PATH_TEXT_CARD = "/text_card/enter";

    String PATH_SELECTFRIEND_GAMEINVITE = "/selectfriend/gameinvite";

    String PATH_BLACK_NAME_MANAGER_ENTER = "/blacknamemanager/enter";

    String PATH_COCOSGAME_SATE = "/cocos/state";

    String PATH_FEEDFLOAT_MANAGER = "/float/manager";

    String PATH_FEED_PUBLISH = "/feed/publish";

    String PATH_USER_DETAIL = "/user/showUserDetail";

    String PATH_FEED_SHARE_TO_FRIEND = "/feedShare/selectFriend";

    String PATH_USER_FEED_LIST = "/feed/timeLine";

    String PATH_VOICEROOM_LIST = "/voiceRoom/voiceRoomList";

    String PATH_PLAY_TOGETHER = "/personal/playedTogether";

    /**
     * Same text as the literal path in TARGET_URI_CHAT, which does not reference this constant, so
     * changing one leaves the other unchanged.
     */
    String PATH_CHATSHOW = "/chat/show";

    String PATH_FEED_NEAR_FEEDS = "/feed/nearFeeds";

    String PATH_JOINGAME_ENTERROOM = "/joingame/enterroom";

    String PATH_JOINGAME_JOINGAME = "/joingame/joingame";

    ///////////////inner//////////

    String PATH_INNER_GAMECHOICE = "/inner/gamechoice";

    /**
     * The gamestart paths begin with /gamestart rather than /inner, even though they sit under the
     * inner header.
     */
    String PATH_INNER_GAMESTARTCREATEROOM = "/gamestart/createroom";

    String PATH_INNER_GAMESTARTGAMECONF = "/gamestart/gameconf";

    String PATH_INNER_GAMESTARTJOINROOM = "/gamestart/joinroom";

    String PATH_INNER_GAMESTARTVOICEROOM = "/gamestart/voiceroom";

    String PATH_INNER_GAMESTARTWANTJOIN = "/gamestart/wantjoin";

    String PATH_INNER_JOINGAMEBYGAMECONFIG = "/inner/joingamebygameconfig";

    String PATH_INNER_JOINGAMEBYGAMETYPE = "/inner/joingamebygametype";

    String PATH_INNER_JOINGAMEBYID = "/inner/joingamebyid";

    String PATH_INNER_JOINGAMEBYVOICEROOM = "/inner/joingamebyvoiceroom";

    String PATH_INNER_JOINBATTLEGAMEWAITING = "/inner/joinbattlegamewaiting";

    ////////paths/end/////////

    ////////schemes/////////

    String WANBA_TARGET_NOTFOUND = WANBA_SCHEME + "://" + WANBA_HOST + "/target/notfound";

    // _info is base64 of {"tab_id":0}
    String TARGET_URI_MAIN_DEFAULT = WANBA_SCHEME + "://" + WANBA_HOST + "/main/enter?_info=eyJ0YWJfaWQiOjB9";

    String TARGET_URI_JOINGAME = WANBA_SCHEME + "://" + WANBA_HOST + "/" + PATH_JOINGAME + "/" + PATH_BY_INFO;

    /**
     * Produces exactly the same string as TARGET_URI_WEBVIEW_INNER, since both join the scheme,
     * host and PATH_WEBVIEW_INNER.
     */
    String TARGET_URI_WEBVIEWINNER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_WEBVIEW_INNER;

    String TARGET_URI_WELFARESIGNIN = WANBA_SCHEME + "://" + WANBA_HOST + "/welfare/signin";

    String TARGET_URI_WELFAREENTER = WANBA_SCHEME + "://" + WANBA_HOST + "/welfare/enter";

    String TARGET_URI_SLAVE = WANBA_SCHEME + "://" + WANBA_HOST + "/slave/enter";

    String TARGET_URI_SHOPCENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_SHOPCENTER_ENTER;

    String TARGET_URI_LBS = WANBA_SCHEME + "://" + WANBA_HOST + "/lbs/" + PATH_ENTER;

    String TARGET_URI_CAICAI = WANBA_SCHEME + "://" + WANBA_HOST + "/lottery/" + PATH_ENTER;

    /**
     * The prepare, waiting and center URIs write the "/deul/" segment as a literal, so changing
     * TARGET_DEUL or TARGET_DUEL does not change them.
     */
    String TARGET_URI_SHOWPREPARE = WANBA_SCHEME + "://" + WANBA_HOST + "/deul/" + PATH_SHOWPREPARE;

    String TARGET_URI_SHOWWAITING = WANBA_SCHEME + "://" + WANBA_HOST + "/deul/" + PATH_SHOWWAITING;

    String TARGET_URI_BATTLECENTER = WANBA_SCHEME + "://" + WANBA_HOST + "/deul/" + PATH_SHOWCENTER;

    String TARGET_URI_BADGE = WANBA_SCHEME + "://" + WANBA_HOST + "/welfare/honor";

    /**
     * The path is "/gamecenter/gameCenter". The two segments differ only in letter case.
     */
    String TARGET_URI_SAECONDHOMEPAGE = WANBA_SCHEME + "://" + WANBA_HOST + "/gamecenter/" + PATH_GAMECENTER;

    String TARGET_URI_RANK = WANBA_SCHEME + "://" + WANBA_HOST + "/rank/" + PATH_ENTER;

    String TARGET_URI_CHAT = WANBA_SCHEME + "://" + WANBA_HOST + "/chat/show";
    
    String TARGET_URI_GROUP_CHAT = WANBA_SCHEME + "://" + WANBA_HOST + "/chat/group";

    String TARGET_URI_FEED_PUBLISH = WANBA_SCHEME + "://" + WANBA_HOST + PATH_FEED_PUBLISH;

    String TARGET_URI_CHAT_SESSION = WANBA_SCHEME + "://" + WANBA_HOST + "/chat/session";

    String TARGET_URI_MAIN = WANBA_SCHEME + "://" + WANBA_HOST + PATH_MAIN_ENTER;

    /**
     * Uses PATH_PROFILE, so the path is /personal/bindingAccount.
     */
    String TARGET_URI_ACCOUNTSECURITY = WANBA_SCHEME + "://" + WANBA_HOST + "/" + PATH_PROFILE + "/bindingAccount";

    String TARGET_URI_HOMEFRIEND = WANBA_SCHEME + "://" + WANBA_HOST + "/home/friend";

    String TARGET_URI_USERINFO_EDIT = WANBA_SCHEME + "://" + WANBA_HOST + "/personal/editUserInfo";

    String TARGET_URI_JOINGAME_CHOOSEGAME = WANBA_SCHEME + "://" + WANBA_HOST + "/" + PATH_JOINGAME + "/choosegame";

    String TARGET_URI_JOINGAME_ENTERROOM = WANBA_SCHEME + "://" + WANBA_HOST + PATH_JOINGAME_ENTERROOM;

    String TARGET_URI_FEED_PUBLISH_SELECT = WANBA_SCHEME + "://" + WANBA_HOST + "/square/showPublishFeed";

    /**
     * Repeats PATH_FEED, giving the path "/feed/feed". TARGET_URI_FEED below uses the same first
     * segment with "enter".
     */
    String TARGET_URI_FEED_FEED = WANBA_SCHEME + "://" + WANBA_HOST + "/" + PATH_FEED + "/" + PATH_FEED;

    String TARGET_URI_USERINFO = WANBA_SCHEME + "://" + WANBA_HOST + PATH_USER_DETAIL;

    String TARGET_URI_JOINGAME_JOINGAME = WANBA_SCHEME + "://" + WANBA_HOST + PATH_JOINGAME_JOINGAME;

    String TARGET_URI_VOICEROOM_LIST = WANBA_SCHEME + "://" + WANBA_HOST + PATH_VOICEROOM_LIST;

    String TARGET_URI_PLAY_TOGETHER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_PLAY_TOGETHER;

    String TARGET_URI_MIPUSH = WANBA_SCHEME + "://" + WANBA_HOST + "/mipush/" + PATH_ENTER;

    String TARGET_URI_HMPUSH = WANBA_SCHEME + "://" + WANBA_HOST + "/hmpush/" + PATH_ENTER;

    String TARGET_URI_ROOMACTIVITY = WANBA_SCHEME + "://" + WANBA_HOST + "/home/room";

    String TARGET_URI_VIP_ROOMACTIVITY = WANBA_SCHEME + "://" + WANBA_HOST + "/vipRoom/" + PATH_ENTER;

    String TARGET_URI_SPLASH = WANBA_SCHEME + "://" + WANBA_HOST + "/splash/" + PATH_ENTER;

    String TARGET_URI_FEED = WANBA_SCHEME + "://" + WANBA_HOST + "/" + PATH_FEED + "/" + PATH_ENTER;

    String TARGET_URI_TOPIC = WANBA_SCHEME + "://" + WANBA_HOST + PATH_TOPIC_DETAIL;

    String TARGET_URI_INBOX = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INBOX;

    String TARGET_URI_FEEDBACK = WANBA_SCHEME + "://" + WANBA_HOST + "/feedback/" + PATH_ENTER;

    String TARGET_URI_GEETEST = WANBA_SCHEME + "://" + WANBA_HOST + PATH_GEETEST;

    String TARGET_URI_CAPTCHA = WANBA_SCHEME + "://" + WANBA_HOST + "/captcha/" + PATH_ENTER;

    String TARGET_URI_SMS = WANBA_SCHEME + "://" + WANBA_HOST + "/sms/" + PATH_ENTER;

    String TARGET_URI_BINDWX2 = WANBA_SCHEME + "://" + WANBA_HOST + "/bindwx/" + PATH_ENTER;

    String TARGET_URI_BATTLEMATCH = WANBA_SCHEME + "://" + WANBA_HOST + "/battlematch/" + PATH_ENTER;

    String TARGET_URI_LOGIN = WANBA_SCHEME + "://" + WANBA_HOST + PATH_LOGINENTER;

    String TARGET_URI_LINKMEINVITE = WANBA_SCHEME + "://" + WANBA_HOST + "/main/deeplinkInvite";

    String TARGET_URI_INNERJOINGAMEBYID = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_JOINGAMEBYID;

    String TARGET_URI_INNERJOINGAMEBYGAMETYPE = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_JOINGAMEBYGAMETYPE;

    String TARGET_URI_INNERJOINGAMEBYGAMECONFIG = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_JOINGAMEBYGAMECONFIG;

    String TARGET_URI_INNERJOINGAMEBYVOICEROOM = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_JOINGAMEBYVOICEROOM;

    String TARGET_URI_GAMESTARTJOINROOM = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMESTARTJOINROOM;

    String TARGET_URI_GAMESTARTCREATEROOM = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMESTARTCREATEROOM;

    String TARGET_URI_GAMESTARTWANTJOIN = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMESTARTWANTJOIN;

    String TARGET_URI_GAMESTARTVOICEROOM = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMESTARTVOICEROOM;

    String TARGET_URI_GAMESTARTGAMECONF = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMESTARTGAMECONF;

    String TARGET_URI_INNERGAMECHOICE = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_GAMECHOICE;

    String TARGET_URI_INNERJOINBATTLEGAMEWAITING = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INNER_JOINBATTLEGAMEWAITING;

    String TARGET_URI_ADVERTISEMENT = WANBA_SCHEME + "://" + WANBA_HOST + PATH_ADVERTISEMENT;

    String TARGET_URI_FRIEND_LIST = WANBA_SCHEME + "://" + WANBA_HOST + PATH_FRIEND_LIST;

    String TARGET_URI_ALBUM_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_ALBUM;

    String TARGET_URI_LOTTERY_DETAIL = WANBA_SCHEME + "://" + WANBA_HOST + PATH_LOTTERY_DETAIL;

    String TARGET_URI_VIDEO_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_VIDEO_ENTER;

    String TARGET_URI_MONEY_NOTENOUGH = WANBA_SCHEME + "://" + WANBA_HOST + PATH_MONEY_NOTENOUGH;

    String TARGET_URI_HANHUA_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_HANHUA_ENTER;

    String TARGET_URI_HANHUA_LIST_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_HANHUA_LIST_ENTER;

    String TARGET_URI_HANHUA_DETAIL_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_HANHUA_DETAIL_ENTER;

    String TARGET_URI_PLAY_PAINT = WANBA_SCHEME + "://" + WANBA_HOST + PATH_PLAY_PAINT;

    String TARGET_URI_EMOJI_FUN = WANBA_SCHEME + "://" + WANBA_HOST + PATH_EMOJI_FUN;

    String TARGET_URI_INTERACTION = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INTERACTION;

    String TARGET_URI_SONG_CHOSE = WANBA_SCHEME + "://" + WANBA_HOST + PATH_SONG_CHOSE;

    String TARGET_URI_INPUT_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_INPUT_ENTER;

    String TARGET_URI_SENDFLOWER_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_SENDFLOWER_ENTER;

    String TARGET_URI_SELECTFRIEND_GAMEINVITE = WANBA_SCHEME + "://" + WANBA_HOST + PATH_SELECTFRIEND_GAMEINVITE;

    String TARGET_URI_ANONYMOUSMAIL_ENTER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_ANONYMOUSMAIL_ENTER;

    String TARGET_URI_FRIEND_CHOOSE = WANBA_SCHEME + "://" + WANBA_HOST + PATH_FRIEND_CHOOSE;

    String TARGET_URI_BLACK_NAME_MANAGER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_BLACK_NAME_MANAGER_ENTER;

    String TARGET_URI_REPORT_SHOW = WANBA_SCHEME + "://" + WANBA_HOST + PATH_REPORT_SHOW;
    
    /**
     * Same resulting string as TARGET_URI_WEBVIEWINNER.
     */
    String TARGET_URI_WEBVIEW_INNER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_WEBVIEW_INNER;
    
    String TARGET_URI_WEBVIEW_SHEET = WANBA_SCHEME + "://" + WANBA_HOST + PATH_WEBVIEW_SHEET;
    
    String TARGET_URI_WEEX_INNER = WANBA_SCHEME + "://" + WANBA_HOST + PATH_WEEX_INNER;
    
    String TARGET_URI_WEEX_SHEET = WANBA_SCHEME + "://" + WANBA_HOST + PATH_WEEX_SHEET;
    
    String TARGET_URI_AUTOUPDATE_SETTING = WANBA_SCHEME + "://" + WANBA_HOST + PATH_AUTOUPDATE_SETTING;

    ////////schemes/end///////

    ///////////query params//////////

    String PARAM_INFO = "_info";

    String PARAM_URL = "url";
    
    String PARAM_ROOMID = "roomid";
    
    String PARAM_GAMETYPE = "gameType";
    
    /**
     * Differs from PARAM_GAMEINFO_I only in letter case, so the two are separate keys wherever
     * query keys are compared exactly.
     */
    String PARAM_GAMEINFO = "gameinfo";
    
    String PARAM_GAMEINFO_I = "gameInfo";
    
    String PARAM_GAMECENTERTYPE = "gamecentertype";

    /**
     * Same text as PATH_BY_INFO, but used as a query key rather than a path segment.
     */
    String PARAM_BY_INFO = "byinfo";
}
