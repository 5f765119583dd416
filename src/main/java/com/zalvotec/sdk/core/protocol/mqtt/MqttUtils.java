/*
 * Static helpers for the app's MQTT traffic: cmd name constants, JSON envelope builders for chat
 * messages, connection options with a TLS socket factory that trusts a bundled CA, gzip encoding,
 * and publish helpers. Outgoing sends wrap a cmd and body in GzipMqttMessage and publish through a
 * connection from MqttManager, picked by module name ("match", "matchRandom") or by the host and
 * port in a game config. Incoming envelope text becomes a WBMessage through parseWBMessage.
 * Several methods read the current user id and ticket from UserInfoSPManager, so they expect a
 * logged-in user. Several helpers print failures and return null or a partly filled result instead
 * of throwing.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttUtils {

    // mqtt相关
    public static final int KEEP_ALIVE_SECONDS = 60;
    // mqtt命令
    public static final String ADD_FRIEND = "addfriend";
    /**
     * These constants are cmd values carried in message envelopes; some names differ from their
     * values (START_TEAM is "createTeam"), so match incoming cmds on the value, not the name.
     */
    public static final String CREATE_ROOM = "createRoom";
    public static final String JOIN_ROOM = "joinRoom";
    public static final String NOTICE_CHANGED = "noticeChanged";
    public static final String USER_INFO = "userInfo";
    public static final String USE_DELAY_CARD = "useDelayCard";
    public static final String INPUT = "input";
    public static final String CHOSE_GAME = "choseGame";
    public static final String START_TEAM = "createTeam";
    public static final String JOIN_TEAM = "joinTeam";
    public static final String CREATE_MATCH_TEAM = "createMatchTeam";
    public static final String JOIN_MATCH_TEAM = "joinMatchTeam";
    public static final String CANCEL_MATCH_TEAM = "cancelMatchTeam";
    public static final String START_MATCH = "startMatch";
    public static final String REMIND_JOIN_FAN_GROUP = "remindJoinFanGroup";
    public static final String BOTTOM_FUNCTION_CHANGE = "bottomFunctionChange";
    public static final String CIVILIZATION_TIPS_CONFIG = "civilizationTipsConfig";
    public static final String CIVILIZATION_TIPS = "civilizationTips";
    public static final String MATCH_TIMEOUT = "matchTimeout";
    public static final String MATCH_FAIL = "matchFail";
    public static final String TEAMINFO = "teaminfo";
    public static final String TIP = "tip";
    public static final String LONG_TIP = "longTip";
    public static final String VIEWER_USER_INFO = "viewerUserInfo";
    public static final String WANT_JOIN = "wantJoin";
    public static final String TEAM_BASIC = "teamBasic";
    public static final String TEAM_BY_GROUP = "teamByGroup";
    public static final String TEASECFG = "teasecfg";
    public static final String TEASEUSE = "teaseuse";
    public static final String IS_GM = "isGM";
    public static final String TO_FLIRT = "toFlirt";
    public static final String COUNT_DOWN = "countDown";
    public static final String TEAM_BY_GROUP_CREATED = "teamByGroupCreated";
    public static final String TEAM_BY_GROUP_JOINED = "teamByGroupJoined";
    public static final String TEAM_BY_GROUP_EXIT = "teamByGroupExit";
    public static final String TEAM_BY_GROUP_UP_MASTER = "teamByGroupUpMaster";
    public static final String TEAM_BY_GROUP_DISBAND = "teamByGroupDisband";
    public static final String TEAM_BY_GROUP_ERROR = "teamByGroupError";
    public static final String GET_OBSERVER_NUM = "getObserverNum";
    public static final String VIEW_READY = "viewReady";
    public static final String START_NEW_GAME = "startNewGame";
    public static final String GET_TEAM_BY_GROUP = "getTeamByGroup";
    public static final String GET_COLOR_CONFIG = "getColorConfig";
    public static final String COLOR_LIST = "colorList";
    public static final String GET_GAME_CONF = "getGameConf";
    public static final String GAME_CONF = "gameConf";
    public static final String JUDGE_MSG = "judgeMsg";
    public static final String NOTE = "note";
    public static final String DESCRIBE = "describe";
    public static final String SYNC = "sync";
    public static final String GET_CONFIG = "getConfig";
    public static final String EXIT = "exit";
    public static final String HEART_BEAT = "heartBeat";
    public static final String JOIN_VOICE_ROOM = "joinVoiceRoom";
    public static final String TOGGLE_CHAT_STATUS = "toggleChatStatus";
    public static final String CHAT_STATUS = "chatStatus";
    public static final String ENTER = "enter";
    public static final String BAN_VOICE = "banVoice";
    public static final String CHANGE_VOICE_ROOM_INFO = "changeVoiceRoomInfo";
    public static final String TURN_HI_VO = "turnHighQualityVoice";
    public static final String SWITCH_ROOM = "switchRoom";
    public static final String INTIMATE_POSITION_INFO = "intimatePositionInfo";
    public static final String TURN_INTIMATE_POSITION = "turnIntimatePosition";
    public static final String REMOVE_FOLLOW_POPUP = "removeFollowPopup";
    public static final String COUNTERS = "counters";
    public static final String PREPARE = "prepare";
    public static final String GAME_START = "gameStart";
    public static final String SAVE_DRAW = "saveDraw";
    public static final String VOICE_BOTTOM_GUIDE = "voiceBottomGuide";
    public static final String SAVE_DRAW_INFO = "saveDrawInfo";
    public static final String SAVE_DRAW_SHARE = "saveDrawShare";
    public static final String GET_PAINT_ID = "getPaintId";
    public static final String KICK = "kick";
    public static final String TRANSFER_REQ = "transferReq";
    public static final String TRANSFER_RES = "transferRes";
    public static final String TRANSFER_STATUS = "transferStatus";
    public static final String TRANSFER_CLOSE = "transferClose";
    public static final String PLAYER_PANEL = "playerPanel";
    public static final String GUESS = "guess";
    public static final String EVALUATE = "evaluate";
    public static final String GAME_OVER = "gameOver";
    public static final String TOPIC_CARD = "topicCard";
    public static final String COME_ON = "comeOn";
    public static final String JUDGE_ROLL_DICE = "rollDice";
    public static final String TURN_POSITION = "turnPosition";
    public static final String SELECT_POSITION_SORTING_QUEUE = "selectPositionSortingQueue";
    public static final String SELECT_POSITION_SORTING_QUEUE_NOTICE = "selectPositionSortingQueueNotice";
    public static final String SELECT_CAMP = "selectCamp";
    public static final String SELECT_WORD = "selectWord";
    public static final String READY_CHAT = "readyChat";
    public static final String CHANGE_WORD = "changeWord";
    public static final String PK_CONFIG = "pkConfig";
    public static final String PK_START = "pkStart";
    public static final String PK_COUNT_DOWN = "pkEndCountDown";
    public static final String PK_END = "pkEnd";
    public static final String PK_VOTE = "pkVote";
    public static final String GET_UPPING_NAME = "customPositionName";
    public static final String PK_VOTED = "pkVoted";
    public static final String GET_PK_CONTRIBUTED = "pkContributed";
    public static final String GET_PK_SY_STAGE = "pkSyStage";
    public static final String GET_PK_SY_BALANCE = "pkSyBalance";
    public static final String GET_PK_SY_BYB = "pkSyByb";
    public static final String PK_SYNC = "pkVoteSync";
    public static final String GAME_READY = "gameReady";
    public static final String INVITE_ERROR = "inviteError";
    public static final String NEW_USER_POPUP = "newUserPopup";
    public static final String ADD_FRIEND_POPUP = "addFriendPopup";
    public static final String CLIENT_MEMBER_ID = "clientMemberId";
    public static final String REConnect = "reConnect";
    public static final String GET_ROOM_CHANNEL_ID = "roomChannelId";
    public static final String SWITCH_BACKGROUND_IMAGE = "backgroundImageChange";
    public static final String ON_MODEL_IN_SORT_QUEUE = "onMicModelInSortQueue";
    public static final String GAME_RECONNECT = "gChatClientConf";
    public static final String CLICK_RAIN_CHAT = "clickRain";
    public static final String ROOM_SETTING = "roomsetting";
    public static final String B2_INPUT = "inputContent";
    public static final String SUBMIT_SENTENCE = "submitSentence";
    public static final String VOTE_SENTENCE = "voteSentence";
    public static final String BIG_WINNER_INVITE = "bigWinnerInvite";
    public static final String BIG_WINNER_START = "bigWinnerStart";
    public static final String MATCH_OVER = "matchOver";
    public static final String SONG = "song";
    public static final String GUESS_NUMBER = "guessNumber";
    public static final String GUESS_NUMBER2 = "guessNumber2";
    public static final String OPEN_PE_GAME = "openPEGame";
    public static final String DICE = "dice";
    public static final String PK_CANCEL = "pkCancel";
    public static final String FLIRT_MASTER = "flirtMaster";
    public static final String FLOWER = "flower";
    public static final String AGORA_CONFIG_CHANGE = "agoraConfigChange";
    public static final String JOIN = "join";
    public static final String SELECT_POSITION = "selectPosition";
    public static final String BARRAGE = "barrage";
    public static final String CLOSE_ROOM = "closeRoom";
    public static final String NOTIFY = "notify";
    public static final String EGG = "egg";
    public static final String TOGGLE_ACCOMPANY_STATUS = "toggleAccompanyStatus";
    public static final String ACCOMPANY_STATUS = "accompanyStatus";
    public static final String GIFT = "gift";
    public static final String DAILY_REWARD_BUTTON = "dailyRewardButton";
    public static final String ACTIONS = "actions";
    public static final String SEND_GIFT = "sendGift";
    public static final String DAILY_REWARD_TASK = "dailyRewardTask";
    public static final String ROOM_CLOSE_TIP = "roomCloseTip";
    public static final String DAILY_REWARD = "dailyReward";
    public static final String COMMON_CONFIG = "commonConfig";
    public static final String DRAWING = "drawing";
    public static final String VRCONFIG = "vrConfig";
    public static final String ATTENTIONREMINDER = "attentionReminder";
    public static final String GMCAMOUFLAGE = "gmCamouflage";
    /**
     * Holds the same value as JOIN_ROOM, so a cmd of "joinRoom" matches both constants and cannot
     * tell them apart.
     */
    public static final String JOIN_ROOM_B2 = "joinRoom";
    public static final String ROOM_VIEWER = "roomViewer";
    public static final String ROOM_INFO = "roominfo";
    public static final String ROOM_ID = "roomId";
    public static final String ROOM_BASIC = "roomBasic";
    public static final String ROOM_CAMP = "roomCamp";
    public static final String BARRAGE_CLIENT_CONF = "barrageClientConf";
    public static final String GIFT_RANKING_LIST = "giftRankingList";
    public static final String UPGRADEPOPUP = "upgradePopup";
    public static final String ONLIINELIST = "onlineList";
    public static final String ONLINELISTSEARCH = "onlineListSearch";
    public static final String RECEIVE_MESSAGE = "messageBar";
    public static final String LUCKY_BAG_BARRAGE = "luckyBagBarrage";
    public static final String BINGO_START = "bingoStart";
    public static final String BINGO_INVITE = "bingoInvite";
    public static final String FLIRT_B2 = "flirt";
    public static final String HISTORY_SENTENCES = "historySentences";
    public static final String LIKE = "like";
    public static final String BIG_WINNER_START_ANIMATE = "bigWinnerStartAnimate";
    public static final String BIG_WINNER_END = "bigWinnerEnd";
    public static final String MATCH_PUAH_UP = "peakUpRoom";
    public static final String ROOM_THEME = "roomTheme";
    public static final String VOICE_ROOM_BOTTOM_FUNCTION = "voiceRoomBottomFunction";
    public static final String VOICE_ROOM_EMOJI = "voiceRoomEmoji";
    public static final String MATCH_INFO = "matchInfo";
    public static final String JUMP_EDIT = "jumpEdit";
    public static final String TOPIC_CARD_BOOK = "topicCardBook";
    public static final String NOVICE_GUIDANCE_TASK = "noviceGuidanceTask";
    public static final String MATCH_FOR_GAME = "match4Game";
    public static final String G_CHAT = "gChat";
    public static final String PE_GAME = "PEGame";
    public static final String CHAT = "chat";
    public static final String IS_MANAGER = "isManager";
    private static final String TAG = "MqttUtils";

    /**
     * Substitutes values from json into msg. When a key occurs in msg, every '$', '{' and '}' in
     * the whole string is stripped first, then all occurrences of the key are replaced. Example:
     * json {"42":"Ann"} and msg "${42} joined" becomes "42 joined", then "Ann joined". A null json
     * returns msg unchanged.
     */
    public static String fillPlaceholders(JSONObject json, String msg) throws JSONException {
        if (json != null) {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                //判断是否是自己
                String v;
                // A key equal to the logged-in user's id gets a localized string resource instead
                // of its JSON value; TextUtils.equals treats a null on either side as unequal
                // unless both are null.
                if (TextUtils.equals(key, UserInfoSPManager.getInstance().getUserId()))
                    v = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2026);
                else
                    v = json.getString(key);

                //判断msg是否包含该key
                if (msg.contains(key)) {
                    //去掉占位符符号后替换key
                    msg = msg.replaceAll("\\$", "");
                    msg = msg.replaceAll("\\{", "");
                    msg = msg.replace("}", "");
                    // String.replace matches the key literally, so keys containing regex
                    // characters are replaced as plain text, unlike the escaped patterns passed to
                    // replaceAll above.
                    msg = msg.replace(key, v);
                }
            }
        }
        return msg;
    }

    /**
     * Builds {"topic":..., "message":...} as text. With org.json, putting a null value removes the
     * key, so a null topic or info leaves that field out of the result.
     */
    public static String buildTopicMessageJson(String topic, String info) {
        JSONObject topicMsg = new JSONObject();
        try {
            topicMsg.put("topic", topic);
            topicMsg.put("message", info);
        } catch (JSONException e) {
            //数据格式错误，直接跳出
            e.printStackTrace();
        }
        return topicMsg.toString();
    }

    /**
     * Copies known envelope fields from a JSON string into a new WBMessage; fields absent from the
     * JSON keep WBMessage's defaults. Invalid JSON, or a failing get call, prints the error and
     * returns the message filled only up to the field that failed.
     */
    public static WBMessage parseWBMessage(String message) {
        WBMessage wbMessage = new WBMessage();
        try {
            JSONObject jsonObject = new JSONObject(message);

            // v, format, bubble and offline use optInt, so a non-numeric value becomes 0 and
            // parsing goes on; bizType, chatType, msgType and the flags use getInt and stop
            // parsing on a bad value.
            if (jsonObject.has("v")) {
                wbMessage.setV(jsonObject.optInt("v"));
            }
            if (jsonObject.has("format")) {
                wbMessage.setFormat(jsonObject.optInt("format"));
            }
            if (jsonObject.has("sid")) {
                wbMessage.setSid(jsonObject.optString("sid"));
            }
            if (jsonObject.has("bizType")) {
                wbMessage.setBizType(jsonObject.getInt("bizType"));
            }
            if (jsonObject.has("chatType")) {
                wbMessage.setChatType(jsonObject.getInt("chatType"));
            }
            if (jsonObject.has("msgType")) {
                wbMessage.setMsgType(jsonObject.getInt("msgType"));
            }
            if (jsonObject.has("offlineFlg")) {
                wbMessage.setOfflineFlg(jsonObject.getInt("offlineFlg"));
            }
            if (jsonObject.has("pushFlg")) {
                wbMessage.setPushFlg(jsonObject.getInt("pushFlg"));
            }
            if (jsonObject.has("ackFlg")) {
                wbMessage.setAckFlg(jsonObject.getInt("ackFlg"));
            }
            if (jsonObject.has("from")) {
                wbMessage.setFrom(jsonObject.getString("from"));
            }
            if (jsonObject.has("to")) {
                wbMessage.setTo(jsonObject.getString("to"));
            }
            if (jsonObject.has("time")) {
                wbMessage.setTime(jsonObject.getLong("time"));
            }
            if (jsonObject.has("bubble")) {
                wbMessage.setBubble(jsonObject.optInt("bubble"));
            }
            // The body is read as a nested JSON object and stored as its serialized text for later
            // decoding.
            if (jsonObject.has("body")) {
                wbMessage.setBody(jsonObject.optJSONObject("body").toString());
            }
            if (jsonObject.has("offline")) {
                wbMessage.setOffline(jsonObject.optInt("offline"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wbMessage;
    }

    /**
     * Envelope for messages marked offline: offlineFlg 1, pushFlg 2 and ackFlg 2, where
     * buildOnlineMessageJson sets all three to 0 with the same other fields. from is the stored
     * user id, time is the current epoch milliseconds, and the caller adds the body.
     */
    public static JSONObject buildOfflineMessageJson(long chId, int chatType, int msgType, int bizType, int format) throws JSONException {
        JSONObject messageJson = new JSONObject();
        messageJson.put("v", 1);
        // A fresh random UUID per call, so building the same message twice yields two different
        // sids.
        messageJson.put("sid", UUID.randomUUID().toString());
        messageJson.put("bizType", bizType);
        messageJson.put("format", format);
        messageJson.put("chatType", chatType);
        messageJson.put("msgType", msgType);
        messageJson.put("offlineFlg", 1);
        messageJson.put("pushFlg", 2);
        messageJson.put("ackFlg", 2);
        messageJson.put("from", UserInfoSPManager.getInstance().getUserId());
        // to is stored as a number, the long chId; parseWBMessage reads it back with getString,
        // which converts it to text.
        messageJson.put("to", chId);
        messageJson.put("time", System.currentTimeMillis());
        return messageJson;
    }
    /**
     * Options shared by the MQTT connections: clean session, automatic reconnect, keep-alive of
     * KEEP_ALIVE_SECONDS, and the logged-in user's id and ticket as credentials.
     */
    public static MqttConnectOptions buildConnectOptions(Context context) {
        WBLogger.d("getCommonMqttConnectOption");
        MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setAutomaticReconnect(true);
        // In Paho, version 4 selects MQTT 3.1.1 only, with no fallback to 3.1.
        connectOptions.setMqttVersion(4);
        connectOptions.setUserName(UserInfoSPManager.getInstance().getUserId());
        // The stored ticket must be non-null here, or toCharArray throws before any connection is
        // attempted.
        connectOptions.setPassword(UserInfoSPManager.getInstance().getTicket().toCharArray());
        // If the socket factory cannot be built it is null here, and this method still returns
        // normally.
        connectOptions.setSocketFactory(createSslSocketFactory(context));
        connectOptions.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        return connectOptions;
    }

    public static JSONObject buildOnlineMessageJson(long chId, int chatType, int msgType, int bizType, int format) throws JSONException {
        JSONObject messageJson = new JSONObject();
        messageJson.put("v", 1);
        messageJson.put("sid", UUID.randomUUID().toString());
        messageJson.put("bizType", bizType);
        messageJson.put("format", format);
        messageJson.put("chatType", chatType);
        messageJson.put("msgType", msgType);
        messageJson.put("offlineFlg", 0);
        messageJson.put("pushFlg", 0);
        messageJson.put("ackFlg", 0);
        messageJson.put("from", UserInfoSPManager.getInstance().getUserId());
        messageJson.put("to", chId);
        messageJson.put("time", System.currentTimeMillis());
        return messageJson;
    }
    /**
     * Builds a TLS socket factory that trusts only the one CA certificate read from the asset
     * named by Config.getMqttCertName, instead of the platform trust store. Any certificate, key
     * store, algorithm or I/O failure is printed and null is returned.
     */
    private static SocketFactory createSslSocketFactory(Context context) {
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getAssets().open(Config.getMqttCertName()));
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty key store, which then holds only the
            // bundled CA under alias "ca".
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers built from this key store accept server chains that lead to that CA.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context1 = SSLContext.getInstance("SSL");
            // No key managers are given, so the client presents no certificate of its own; null
            // selects the default SecureRandom.
            context1.init(null, tmf.getTrustManagers(), null);

            // Create an ConnectionFactory from the SSLContext
            return context1.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds, but does not publish, a gzip-wrapped status message for the chat channel: the
     * offline-style envelope addressed to 0, with a body carrying the user id, cmd 101, the given
     * status and chatVersion "8".
     */
    public static MqttMessage buildStatusMessage(int status) throws JSONException {
        JSONObject client = MqttUtils.buildOfflineMessageJson(0L, 1, 1, 1, 0);
        JSONObject contentJson = new JSONObject();
        contentJson.put("uid", UserInfoSPManager.getInstance().getUserId());
        contentJson.put("cmd", 101);
        contentJson.put("status", status);
        contentJson.put("chatVersion", "8");
        client.put("body", contentJson);
        // The message targets MqttManager's chat publish topic and carries "chat" as its cmd.
        String topic = MqttManager.getChatPublishTopic();
        return new GzipMqttMessage(topic, "chat", client.toString());
    }

    /**
     * Per-user server-to-client topic; user id 42 and game "draw" give "/PT/42/draw/s2c".
     */
    public static String getS2cTopic(String gameName){
        return "/PT/"+ UserInfoSPManager.getInstance().getUserId() +"/"+ gameName +"/s2c";
    }

    /**
     * Returns gzip bytes of content encoded with the platform default charset; the buffer starts
     * at the string's length and grows as needed.
     */
    public static byte[] gzipCompress(String content) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        gos.write(content.getBytes());
        // Closing the gzip stream writes its trailer, so bos must be read only after this or the
        // bytes form an incomplete stream.
        gos.close();
        byte[] compressed = bos.toByteArray();
        bos.close();
        return compressed;
    }


    /**
     * gzip解压
     *
     * @param input 压缩后的字节数组
     * @return 解压后字符串
     */
    public static String gzipDecompress(byte[] input) {
        // Inflates gzip bytes and decodes them with the platform default charset. Input that is
        // not gzip, or that fails to read, prints the error and yields null.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(input);
            GZIPInputStream gis = new GZIPInputStream(bais);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Data is inflated 32 bytes per read and appended to the growing output buffer.
            byte[] buf = new byte[32];

            try {
                int numBytesRead;
                while ((numBytesRead = gis.read(buf)) != -1) {
                    baos.write(buf, 0, numBytesRead);
                }
            } catch (EOFException exc) {
                gis.close();
            } finally {
                // Closing the byte array streams has no effect, and closing gis again after the
                // EOF branch is harmless.
                bais.close();
                gis.close();
                baos.close();
            }

            byte[] decompressed = baos.toByteArray();
            String str = new String(decompressed);
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSwitchOn() {
        // Any stored value other than 1 counts as off.
        boolean on = AppInfoSPManager.getInstance().getGroupChatIsOpen() == 1;
        return on;
    }

    /**
     * A null config or null game conf counts as connected, so sending goes on.
     */
    private static boolean isNativeNotConnect(V2GameConfig gameConfig) {
        if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getNativeNotConnect() == 1)
            return true;
        return false;
    }

    /**
     * The topic argument goes into the message envelope; the publish goes to MqttManager's match
     * publish topic on the "match" module connection. Init failures and NullPointerExceptions are
     * printed and the message is dropped.
     */
    public static void sendMatchMessage(String topic, String cmd, String bodyMsg) {
        try {
            GzipMqttMessage message = new GzipMqttMessage(topic, cmd, bodyMsg);
            MqttManager.getInstance().getModuleConnection("match").publish(MqttManager.getMatchPublishTopic(), message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param topic       主题
     * @param cmd         命令
     * @param bodyMsg     消息内容
     */
    public static void sendMatchRandomMessage(String topic, String cmd, String bodyMsg) {
        // Same send with no room id.
        sendMatchRandomMessageToRoom(topic,cmd,bodyMsg,null);
    }

    /**
     * Like sendMatchMessage but through the "matchRandom" module connection and its publish topic,
     * with an optional room id carried in the message.
     */
    public static void sendMatchRandomMessageToRoom(String topic, String cmd, String bodyMsg,String roomId) {
        try {
            GzipMqttMessage message = new GzipMqttMessage(topic, cmd, bodyMsg, roomId);
            MqttManager.getInstance().getModuleConnection("matchRandom").publish(MqttManager.getMatchRandomPublishTopic(), message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes a game cmd on the connection for the config's MQTT host and port, to the user
     * topic prefix followed by topic. Nothing is sent when the config sets nativeNotConnect to 1.
     */
    public static void sendGameMessage(String topic, String cmd, String content, V2GameConfig gameConfig) {
        // A null gameConfig passes this check, so callers must pass a non-null config.
        if (isNativeNotConnect(gameConfig))
            return;
        // Room id preference: the room info's room id, else the match info's match id, else an
        // empty string.
        String roomId = "";
        if (gameConfig.getRoomInfo() != null) {
            roomId = gameConfig.getRoomInfo().getRoomId();
        } else if (gameConfig.getMatchInfo() != null) {
            roomId = gameConfig.getMatchInfo().getMatchId();
        }
        GzipMqttMessage message = new GzipMqttMessage(topic, cmd, content, roomId);
        String host = gameConfig.getMqttConf().getHost();
        int port = gameConfig.getMqttConf().getPort();
        MqttManager.getInstance().getConnection(host, port).publish(MqttManager.getUserTopicPrefix() + topic, message);
    }

    /**
     * Fallback settings as JSON for the chat and match modules, both on the same host and port,
     * with keepAlive built from KEEP_ALIVE_SECONDS so it matches buildConnectOptions.
     */
    public static String getDefaultMqttConfigJson() {
        return "{\"chat\":{\"topic\":\"wChat\",\"host\":\"mqtt.example\",\"port\":7886,\"keepAlive\":" + KEEP_ALIVE_SECONDS + ",\"biztype\":1},\"match\":{\"topic\":\"match\",\"host\":\"mqtt.example\",\"port\":7886,\"keepAlive\":" + KEEP_ALIVE_SECONDS + ",\"biztype\":11}}";
    }
}
