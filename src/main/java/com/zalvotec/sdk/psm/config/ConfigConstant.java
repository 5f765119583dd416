/*
 * Shared constants: integer codes grouped by name prefix, then string keys and values for bundles,
 * JSON and requests, plus two lists of chat tabs in JSON form. Most are compile-time literals,
 * which Java copies into the code that reads them, so reading them does not initialize this class.
 * FLAVOR_NAME, PLATFORM_NAME and CURRENT_POSITION_KEY are not compile-time constants, so the first
 * read of any of them runs class initialization, which calls FlavorUtils once for both flavor
 * fields. The enum TYPE has two members, REMARK and NICKNAME.
 */
package com.zalvotec.sdk.psm.config;

import com.zalvotec.util.FlavorUtils;

public class ConfigConstant {
    /**
     * Name string for the config store.
     */
    public static final String CONFIG_NAME = "config";

    /**
     * Values repeat across prefix families, for example MODE_2, PAINT_MODE_2, GAME_MODE_2,
     * CONFIG_TYPE_2 and POST_TYPE_2 all equal 2. Only compare a value against its own family,
     * because a switch that mixes families cannot tell them apart.
     */
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LIMIT_50 = 50;
    public static final int LIMIT_60 = 60;
    public static final int MODE_1 = 1;
    /**
     * The REQUEST_CODE values 1000, 1010, 9057, 9058 and 9100 are distinct from one another, so
     * results tagged with them stay separable.
     */
    public static final int REQUEST_CODE_1010 = 1010;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int FEED_OPTION_1 = 1;
    public static final int FEED_OPTION_5 = 5;
    public static final int CONFIG_TYPE_0 = 0;
    public static final int CONFIG_TYPE_1 = 1;
    public static final int WANBA_TYPE_0 = 0;
    public static final int CONFIG_TYPE_2 = 2;
    public static final int WANBA_TYPE_1 = 1;
    public static final int REQUEST_CODE_1000 = 1000;
    public static final int INTERVAL_600 = 600;
    public static final int WANBA_TYPE_2 = 2;
    public static final int WANBA_TYPE_3 = 3;
    public static final int WANBA_TYPE_4 = 4;
    public static final int NATIVE_GAME_TYPE_1 = 1;
    public static final int PAINT_MODE_1 = 1;
    public static final int GAME_MODE_1 = 1;
    public static final int PAINT_MODE_2 = 2;
    public static final int GAME_MODE_2 = 2;
    public static final int PAINT_MODE_3 = 3;
    public static final int GAME_MODE_3 = 3;
    public static final int PAINT_MODE_4 = 4;
    public static final int DIALOG_TYPE_1 = 1;
    public static final int PAINT_MODE_5 = 5;
    public static final int DIALOG_TYPE_2 = 2;
    public static final int DIALOG_TYPE_3 = 3;
    public static final int SHOW_OPTION_3 = 3;
    public static final int POST_TYPE_0 = 0;
    /**
     * The int counterpart of the string VALUE_2000 further down; the two are not interchangeable
     * where types are checked.
     */
    public static final int VALUE_2000_INT = 2000;
    public static final int CHANNEL_CODE_101 = 101;
    public static final int POST_TYPE_2 = 2;
    public static final int TOPIC_TYPE_2 = 2;
    public static final int POST_TYPE_1 = 1;
    public static final int TOPIC_TYPE_3 = 3;
    public static final int POSITION_TYPE_1 = 1;
    public static final int POSITION_TYPE_2 = 2;
    public static final int POSITION_TYPE_3 = 3;
    public static final int GIFT_TYPE_1 = 1;
    public static final int GIFT_TYPE_2 = 2;
    public static final int FRIEND_GROUP_MODE_1 = 1;
    public static final int PROTECT_TYPE_1 = 1;
    public static final int PROTECT_TYPE_2 = 2;
    public static final int PROTECT_TYPE_3 = 3;
    public static final int PROTECT_TYPE_4 = 4;
    public static final int PROTECT_TYPE_5 = 5;
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int REQUEST_CODE_9057 = 9057;
    public static final int STATE_0 = 0;
    public static final int REQUEST_CODE_9058 = 9058;
    public static final int STATE_1 = 1;
    public static final int REQUEST_CODE_9100 = 9100;
    public static final int STATE_2 = 2;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;

    /**
     * AT_LIST_ALT holds the same text, so either name reads and writes the same entry.
     */
    public static final String AT_LIST = "at_list";
    public static final String AT_LIST_ALT = "at_list";
    public static final String AUDIO_LEN_KEY = "key_audio_len";
    public static final String AUDIO_URL_KEY = "key_audio_url";
    /**
     * In a data URI this marker separates the media type from the payload, so the text after it is
     * base64 data.
     */
    public static final String BASE64_PREFIX = ";base64,";
    /**
     * Sent as "bundleId" with shop, product and quick-pay requests. This build's application id
     * (the manifest package).
     */
    public static final String BUNDLE_ID = "com.ahafriends.toki";
    public static final String BUTTON_TYPE_KEY = "buttonType";
    public static final String CACHE_COCOS_ROOM_KEY = "cache_cocos_room";
    public static final String CANCEL_KEY = "cancel";
    public static final String CHANNEL_KEY = "channel";
    public static final String CHAT_BACKGROUND_KEY = "chatBackground";

    /**
     * The full list has three tabs (recent with value 1, friend, group), and the short list has
     * two (recent with value 0, friend). Both must stay valid JSON for whatever parses them.
     */
    public static final String CHAT_TABS_JSON_FULL = "[{\"type\":\"recent\",\"value\":1},{\"type\":\"friend\"},{\"type\":\"group\"}]";
    public static final String CHAT_TABS_JSON_SHORT = "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]";

    public static final String COMPONENT_TYPE = "component_type";
    public static final String CONTENT_KEY = "content";
    public static final String CUSTOM_INFO_KEY = "customInfo";
    public static final String DATA_KEY = "data";
    public static final String DENSITY_KEY = "density";
    public static final String FAIL_VALUE = "fail";
    public static final String FEED_AUDIO_URL_KEY = "feed_audio_url";
    public static final String FEED_BUTTON_TYPE_KEY = "feed_button_type";
    public static final String FEED_CARD_KEY = "feed_card";
    public static final String FEED_CONTENT_BUTTON_TYPE = "feed_content_button_type";
    public static final String FEED_CONTENT_FEED_MODEL = "feed_content_feed_model";
    public static final String FEED_CONTENT_IS_CHECKED = "feed_content_is_checked";
    public static final String FEED_CONTENT_KEY = "feed_content";
    public static final String FEED_CONTENT_TEXT = "feed_content_content";
    public static final String FEED_CONTENT_TOPIC_ID = "feed_content_topic_id";
    public static final String FEED_IMAGES_KEY = "feed_images";
    public static final String FEED_KEY = "feed";
    public static final String FEED_LENGTH_KEY = "feed_length";
    public static final String FEED_TOPIC_ID_KEY = "feed_topic_id";
    public static final String FEED_TOPIC_NAME_KEY = "feed_topic_name";
    /**
     * Holds whatever FlavorUtils.getCurrencySymbol returns at class initialization, and keeps that
     * value for the life of the process.
     */
    public static final String FLAVOR_NAME = FlavorUtils.getCurrencySymbol();
    public static final String FORWARD_CONTENT_KEY = "key_forward_content";
    public static final String FORWARD_FEED_KEY = "key_forward_feed";
    public static final String FORWARD_NAME_KEY = "key_forward_name";
    public static final String FRIEND_GROUP_RESULT_KEY = "friend_and_group_result";
    public static final String GAME_CONFIG_STR_KEY = "com.zalvotec.who.gameConfigStr";
    public static final String GENDER_KEY = "gender";
    public static final String GIFT_BUSINESS_WEB_SHOP_KEY = "giftBusinessOfWebShop";
    public static final String HISTORY_ROOM_KEY = "history_room";
    public static final String HTML_KEY = "html";
    public static final String HTTP_PREFIX = "http";
    public static final String ICON_IMG_LARGE_KEY = "iconImgLarge";
    public static final String IMAGE_URL_KEY = "key_image_url";
    public static final String INPUT_HINT_KEY = "input_hint";
    public static final String IS_PRIVATE_TOAST = "is_private_toast";
    public static final String IS_SEND_MSG = "is_send_msg";
    public static final String IS_SUCCESS_KEY = "is_success";
    public static final String LOCATION_KEY = "location";
    public static final String MODE_M_VALUE = "m";
    public static final String MUSIC_URL_KEY = "music_url";
    public static final String NATIVE_GAME_CONFIG_KEY = "native_game_config";
    public static final String OK_COLOR_KEY = "ok_color";
    public static final String OK_KEY = "ok";
    public static final String OWNER_UID_KEY = "ownerUid";
    public static final String PAINT_ID_KEY = "paint_id";
    public static final String PAINT_TYPE_KEY = "paint_type";
    public static final String PATCH_VERSION_KEY = "patchVersion";
    /**
     * Chosen once at class initialization: "androidGooglePlay" when FlavorUtils.isKnownFlavor is
     * true, otherwise "android".
     */
    public static final String PLATFORM_NAME = FlavorUtils.isKnownFlavor() ? "androidGooglePlay" : "android";
    public static final String POST_TYPE_KEY = "key_post_type";
    public static final String PRICE_KEY = "price";
    public static final String PROTECT_RESULT_KEY = "select_protect_result";
    public static final String PUBLISH_LOTTERY_KEY = "publishLottery";
    public static final String RIGHT_TITLE_KEY = "right_title";
    /**
     * Two UTF-16 surrogate units that form one code point, so length() on this string returns 2.
     */
    public static final String ROSE_EMOJI = "\ud83c\udf39";
    public static final String SHARE_MISC_KEY = "key_share_misc";
    public static final String SHARE_MODEL_KEY = "share_model";
    public static final String SHARE_SOURCE_KEY = "key_share_source";
    public static final String SHORTCUT_PAY_OPEN_KEY = "ShortcutPayIsOpen";
    public static final String SID_KEY = "sid";
    public static final String SIGNATURE_KEY = "signature";
    /**
     * Intent action string, compared exactly, including case.
     */
    public static final String SPLASH_ACTION = "com.zalvotec.action.splash";
    public static final String SUCCESS_VALUE = "success";
    public static final String TAB_INFO = "tab_info";
    public static final String TAG_LIST = "tag_list";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String TITLE_KEY = "title";
    public static final String TOPIC_ID_KEY = "key_topic_id";
    public static final String TOPIC_TAG_KEY = "topic_tag";
    public static final String TYPE_KEY = "type";
    public static final String URL_DESC_KEY = "key_url_desc";
    public static final String URL_KEY = "key_url";
    public static final String URL_TITLE_KEY = "key_url_title";
    public static final String USERNAME_KEY = "username";
    public static final String USER_ICON_URL = "user_icon_url";
    public static final String USER_ID = "user_id";
    /**
     * Same text as USER_ID, so both names address the same extra or field.
     */
    public static final String USER_ID_ALT = "user_id";
    public static final String USER_ID_CAMEL_KEY = "userId";
    public static final String USER_NAME = "user_name";
    /**
     * Numbers written as strings, for places that compare text rather than ints; "2000" here
     * differs in type from VALUE_2000_INT.
     */
    public static final String VALUE_100 = "100";
    public static final String VALUE_101 = "101";
    public static final String VALUE_102 = "102";
    public static final String VALUE_2000 = "2000";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VOICE_BROADCAST_ID_KEY = "voice_broadcast_id";
    public static final String VOICE_ROOM_ID_KEY = "voice_room_id";
    /**
     * Begins with a slash, so appending it to a base ending in "/" produces a double slash.
     */
    public static final String WANBA_PATH = "/wanba";
    /**
     * The only field here that is not final, so any code can reassign it at runtime and change the
     * key for every later reader.
     */
    public static String CURRENT_POSITION_KEY = "current_position";


    /**
     * camelCase keys for flags, unlike the snake_case keys above.
     */
    public static final String SHOW_AT_KEY = "showAt";
    public static final String SHOW_KICK_KEY = "showKick";
    public static final String SHOW_ROSE_KEY = "showRose";

    public enum TYPE{REMARK,NICKNAME}
}
