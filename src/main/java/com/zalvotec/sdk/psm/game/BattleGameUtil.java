/*
 * Static helpers build game chat messages and hand them on: battle invites, typing status, text,
 * weak hints and prepare-battle data. Most go to MqttChatModel; one goes through ChatMsgMgr, one
 * to the local MqttMessageDispatcher, and one is posted on RxBus. Three more helpers send raw JSON
 * commands on the match topic through MqttUtils. Factory methods build BattleGameInfo with an
 * absolute deadline adjusted by the server time offset, and parsers read status fields out of JSON
 * strings. Instances also hold game-download state: a Cocos update listener, a FileDownloader task
 * id, the FileDownload singleton and a CompositeSubscription, all torn down by release(). Senders
 * that catch MqttInitException or JSONException only print it, so callers never see the failure.
 */
package com.zalvotec.sdk.psm.game;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.InputStatusBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PrepareBattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.message.WeakHintInfo;
import com.zalvotec.sdk.core.storage.db.service.MqttMessageDispatcher;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.BattleGameStatusBean;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class BattleGameUtil {

    /**
     * Callers can add Rx subscriptions here for release() to end; once it is unsubscribed, a
     * CompositeSubscription unsubscribes anything added later straight away.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * @param matchId   游戏配置ID
     */
    public static void sendMatchRequest(String pin, int matchId, String sid, int chatType) {
        // Builds {gameType, sid, chatType, players}, leaving out sid when it is null; players
        // always lists the current user first and the opponent pin second, e.g. ["me", "pin"].
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject();
            jsonData.put("gameType", matchId);
            if (null != sid) {
                jsonData.put("sid", sid);
            }
            jsonData.put("chatType", chatType);
            JSONArray pins = new JSONArray();
            pins.put(UserInfoSPManager.getInstance().getUserId());
            pins.put(pin);
            jsonData.put("players", pins);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Published with the command "match4Game" on the match publish topic.
        MqttUtils.sendMatchMessage(MqttManager.getMatchPublishTopic(), "match4Game", jsonData.toString());
    }

    /**
     * Direct invite: message type 1, business type 1, format 10000, addressed to playId; the bean
     * carries teamType and leaves mode unset.
     */
    public static void sendBattleInvite(String key, String playId, int gameType, String gameName, int teamType, int cmd) {
        try {
            BattleInviteBean bean = new BattleInviteBean();
            bean.cmd = cmd;
            bean.sid = key;
            bean.gameName = gameName;
            bean.gameType = gameType;
            bean.teamType = teamType;
            WBMessage message = WBMessage.createMessage(bean);
            message.setMsgType(1);
            message.setBizType(1);
            message.setFormat(10000);
            message.setTo(playId);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as sendBattleInvite, but the bean carries mode instead of teamType.
     */
    public static void sendBattleInviteWithMode(String key, String playId, int gameType, String gameName, int mode, int cmd) {
        try {
            BattleInviteBean bean = new BattleInviteBean();
            bean.cmd = cmd;
            bean.sid = key;
            bean.gameName = gameName;
            bean.gameType = gameType;
            bean.mode = mode;
            WBMessage message = WBMessage.createMessage(bean);
            message.setMsgType(1);
            message.setBizType(1);
            message.setFormat(10000);
            message.setTo(playId);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }


    /**
     * Group typing status with cmd 1021 and no duration; the business type comes from the "match"
     * IP config and the ack flag is 0.
     */
    public static void sendGroupTypingStatus(String chId) {
        try {
            InputStatusBean bean = new InputStatusBean();
            bean.cmd = 1021;
            WBMessage message = WBMessage.createGroupMessage(bean);
            message.setMsgType(1);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setFormat(bean.getFormat());
            message.setTo(chId);
            message.setAckFlg(0);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Group variant with cmd 1020 and a fixed duration of 10000 ms.
     */
    public static void sendGroupTypingStatusWithDuration(String chId) {
        try {
            InputStatusBean bean = new InputStatusBean();
            bean.cmd = 1020;
            bean.duration = 10000L;
            WBMessage message = WBMessage.createGroupMessage(bean);
            message.setMsgType(1);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setFormat(bean.getFormat());
            message.setTo(chId);
            message.setAckFlg(0);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-to-one typing status with cmd 1114, business type 1 and no duration.
     */
    public static void sendTypingStatus(String playId) {
        try {
            InputStatusBean bean = new InputStatusBean();
            bean.cmd = 1114;
            WBMessage message = WBMessage.createMessage(bean);
            message.setMsgType(1);
            message.setBizType(1);
            message.setFormat(bean.getFormat());
            message.setTo(playId);
            message.setAckFlg(0);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * cmd 1104 with duration = 1000 * second in int arithmetic, e.g. 5 gives 5000; values above
     * 2147483 overflow before the assignment.
     */
    public static void sendTypingStatusWithDuration(String playId, int second) {
        try {
            InputStatusBean bean = new InputStatusBean();
            bean.cmd = 1104;
            bean.duration = 1000 * second;
            WBMessage message = WBMessage.createMessage(bean);
            message.setMsgType(1);
            message.setBizType(1);
            message.setFormat(bean.getFormat());
            message.setTo(playId);
            message.setAckFlg(0);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled lazily by sendTextMessage on the first blank message, then shared by every later
     * call.
     */
    public static String defaultMessage;


    public static final int TYPE_DEFAULT = 1;

    /**
     * createGameMessage can throw JSONException, which is caught here. String.valueOf on a null
     * playId yields the text "null".
     */
    public static void sendGameText(String text, String playId) {
        try {
            TextInfo textMessage = new TextInfo();
            textMessage.message = text;
            WBMessage message = WBMessage.createGameMessage(textMessage);
            message.setTo(String.valueOf(playId));
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends with message type 0 and chat type 1; it is an instance method, unlike the static
     * senders around it.
     */
    private void sendBattleGameInfo(BattleGameInfo gameInfo, String playId) {
        try {
            WBMessage message = WBMessage.createMessage(gameInfo);
            message.setTo(String.valueOf(playId));
            message.setMsgType(0);
            message.setChatType(1);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hint text comes from a string resource, is marked op_by "os", and is sent as chat type
     * 1.
     */
    public static void sendPkCancelHint(String playId) {
        try {
            WeakHintInfo weakHintInfo = new WeakHintInfo();
            weakHintInfo.text = WBContext.getAppContext().getString(R.string.biz_common_game_pk_cancel);
            weakHintInfo.op_by = "os";
            WBMessage message = WBMessage.createMessage(weakHintInfo);
            message.setTo(String.valueOf(playId));
            message.setMsgType(0);
            message.setChatType(1);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to MqttMessageDispatcher instead of MqttChatModel, and this method catches no
     * exceptions.
     */
    public static void saveWeakHint(String text, String playId) {
        WeakHintInfo weakHintInfo = new WeakHintInfo();
        weakHintInfo.text = text;
        WBMessage message = WBMessage.createMessage(weakHintInfo);
        message.setTo(String.valueOf(playId));
        message.setMsgType(0);
        message.setChatType(1);
        MqttMessageDispatcher.getInstance().dispatch(message, true);
    }

    /**
     * Group hint with chat type 2, sent through sendWBMessage rather than handleChatMessage; the
     * business type comes from the match config.
     */
    public static void sendGroupWeakHint(String text, long chId) {
        try {
            WeakHintInfo weakHintInfo = new WeakHintInfo();
            weakHintInfo.text = text;
            WBMessage message = WBMessage.createGameMessage(weakHintInfo);
            message.setTo(String.valueOf(chId));
            message.setMsgType(0);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setChatType(2);
            MqttChatModel.getInstance().sendWBMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the message with toString, parses it with Gson and wraps it in an MqttRevMessage
     * with cmd "0" for in-process RxBus subscribers. The business type is fixed at 11 here. If
     * toString is not a JSON object, Gson throws, and nothing here catches it.
     */
    public static void postGroupWeakHint(String text, long chId) {
        WeakHintInfo weakHintInfo = new WeakHintInfo();
        weakHintInfo.text = text;
        WBMessage message = WBMessage.createMessage(weakHintInfo);
        message.setTo(String.valueOf(chId));
        message.setMsgType(0);
        message.setBizType(11);
        message.setChatType(2);
        MqttRevMessage mqttRevMessage = new MqttRevMessage();

        WBLogger.d(message.toString());
        JsonObject bodyJson = new JsonParser().parse(message.toString()).getAsJsonObject();
        mqttRevMessage.body = bodyJson;
        mqttRevMessage.cmd = "0";
        RxBus.get().post(mqttRevMessage);
    }

    /**
     * Group version of sendBattleInvite: createGroupMessage, with the business type taken from the
     * match config.
     */
    public static void sendGroupBattleInvite(String key, String playId, int gameType, String gameName, int teamType, int cmd) {
        try {
            BattleInviteBean bean = new BattleInviteBean();
            bean.cmd = cmd;
            bean.sid = key;
            bean.gameName = gameName;
            bean.gameType = gameType;
            bean.teamType = teamType;
            WBMessage message = WBMessage.createGroupMessage(bean);
            message.setMsgType(1);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setFormat(10000);
            message.setTo(playId);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param themeUrl       主题Ur
     * @param gameType       游戏类型
     * @param gameName       游戏名称，标记是哪个游戏
     * @param title          游戏标题
     * @param teamType       阵营，
     * @param timeOutSeconds 邀战超时
     */
    public static BattleGameInfo createBattleGameInfo(String themeUrl, String gameType, String gameName, String title, long timeOutSeconds, int teamType) {
        BattleGameInfo gameInfo = new BattleGameInfo();
        gameInfo.themeUrl = themeUrl;
        gameInfo.gameType = gameType;
        gameInfo.gameName = gameName;
        gameInfo.title = title;
        // A timeout of 0 means the 30 s default; negative values pass through unchanged.
        if (timeOutSeconds == 0) {
            timeOutSeconds = 30;
        }
        // The deadline is absolute: with 30 s and a server offset of 0 it is now + 30000.
        // timeOffset keeps the seconds, not milliseconds.
        gameInfo.timeout = System.currentTimeMillis() + timeOutSeconds * 1000 + MqttManager.getInstance().getServerTimeOffset();
        gameInfo.timeOffset = timeOutSeconds;
        gameInfo.teamType = teamType;
        return gameInfo;
    }

    /**
     * @param gameType           游戏类型
     * @param gameName           游戏名称，标记是哪个游戏
     * @param title              游戏标题
     * @param teamType           阵营，
     * @param timeOutSeconds     邀战超时
     * @param organizeTeamTimeOut 组队超时
     */
    public static BattleGameInfo createBattleGameInfoWithTeamTimeOut(String themeUrl, String gameType, String gameName,
                                                                     String title, long timeOutSeconds, int teamType, int organizeTeamTimeOut) {
        BattleGameInfo gameInfo = new BattleGameInfo();
        gameInfo.themeUrl = themeUrl;
        gameInfo.gameType = gameType;
        gameInfo.gameName = gameName;
        gameInfo.title = title;
        // Same 30 s default as createBattleGameInfo.
        if (timeOutSeconds == 0) {
            timeOutSeconds = 30;
        }
        // Same deadline arithmetic as createBattleGameInfo; this variant also stores
        // organizeTeamTimeOut.
        gameInfo.timeout = System.currentTimeMillis() + timeOutSeconds * 1000 + MqttManager.getInstance().getServerTimeOffset();
        gameInfo.timeOffset = timeOutSeconds;
        gameInfo.teamType = teamType;
        gameInfo.organizeTeamTimeOut = organizeTeamTimeOut;
        return gameInfo;
    }

    /**
     * @param gameType           游戏类型
     * @param gameName           游戏名称，标记是哪个游戏
     * @param title              游戏标题
     * @param teamType           阵营，
     * @param timeOutSeconds     邀战超时
     * @param organizeTeamTimeOut 组队超时
     * @param isAutoAccept        是否自动接受
     */
    public static BattleGameInfo createBattleGameInfoWithAutoAccept(String themeUrl, String gameType, String gameName,
                                                                    String title, long timeOutSeconds, int teamType, int organizeTeamTimeOut, int isAutoAccept) {
        BattleGameInfo gameInfo = new BattleGameInfo();
        gameInfo.themeUrl = themeUrl;
        gameInfo.gameType = gameType;
        gameInfo.gameName = gameName;
        gameInfo.title = title;
        // Same defaulting and deadline as the other factories, plus organizeTeamTimeOut and
        // isAutoAccept.
        if (timeOutSeconds == 0) {
            timeOutSeconds = 30;
        }
        gameInfo.timeout = System.currentTimeMillis() + timeOutSeconds * 1000 + MqttManager.getInstance().getServerTimeOffset();
        gameInfo.timeOffset = timeOutSeconds;
        gameInfo.teamType = teamType;
        gameInfo.organizeTeamTimeOut = organizeTeamTimeOut;
        gameInfo.isAutoAccept = isAutoAccept;
        return gameInfo;
    }

    public static BattleGameStatusBean parseBattleGameStatus(String value) {
        // Always returns a bean. Missing keys give 0 for target and chId and "" for the strings,
        // and unparseable JSON leaves every field at the bean's defaults.
        BattleGameStatusBean bean = new BattleGameStatusBean();
        try {
            JSONObject jsonObject = new JSONObject(value);
            bean.target = jsonObject.optInt("target");
            bean.uid = jsonObject.optString("uid");
            bean.chId = jsonObject.optLong("chId");
            bean.msg = jsonObject.optString("msg");
            bean.desc = jsonObject.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static String parseDesc(String value) {
        // Returns null only when the JSON fails to parse; a missing desc key yields "".
        String desc = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            desc = jsonObject.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return desc;
    }

    public static void sendPrepareBattleGame(List<BattleGameOpponentBean.LatelyPlayGames> latelyPlayGames, String hiMsg, String uid) {
        // A null list sends nothing, while an empty list is still sent.
        if (latelyPlayGames == null) {
            return;
        }
        try {
            PrepareBattleGameInfo prepareBattleGameInfo = new PrepareBattleGameInfo();
            prepareBattleGameInfo.hiMsg = hiMsg;
            prepareBattleGameInfo.latelyPlayGames = latelyPlayGames;
            WBMessage message = WBMessage.createGameMessage(prepareBattleGameInfo);
            message.setTo(String.valueOf(uid));
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendTextMessage(String message, String opponentPin) {
        String messageContent = message;
        // Null, empty or whitespace-only text is replaced by the resource default, which is loaded
        // once and cached in defaultMessage.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            if (defaultMessage == null) {
                defaultMessage = WBContext.getAppContext().getString(R.string.str_default_yuewan_msg);
            }
            messageContent = defaultMessage;
        }

        TextInfo textMessage = new TextInfo();
        textMessage.message = messageContent;
        textMessage.op_by = "os";
        WBMessage textMsg = WBMessage.createMessage(textMessage);
        textMsg.setTo(opponentPin);
        // Sent through ChatMsgMgr, not MqttChatModel, and marked op_by "os".
        ChatMsgMgr.getInstance().send(textMsg);

    }

    public static void sendQuit() {
        // The quit command carries no payload.
        MqttUtils.sendMatchMessage(MqttManager.getMatchPublishTopic(), "quit", null);
    }

    public static void sendReconnect(String teamId) {
        // The reConnect payload is {uid, teamId}, with uid taken from the stored user info.
        JSONObject jsonData = new JSONObject();
        try {
            String userId = UserInfoSPManager.getInstance().getUserId();
            jsonData.put("uid", userId);
            jsonData.put("teamId", teamId);
            MqttUtils.sendMatchMessage(MqttManager.getMatchPublishTopic(), "reConnect", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to CocosDownload and told of error code 1 when the environment is closed; release()
     * sets it to null.
     */
    public CocosUpdateListener cocosUpdateListener;

    public void setCocosUpdateListener(CocosUpdateListener cocosUpdateListener) {
        this.cocosUpdateListener = cocosUpdateListener;
    }


    /**
     * 下载游戏
     *
     * @param gameName
     * @param activity
     * @param gameType
     */
    public void startCocosDownload(final String gameName, final Context activity, final String gameType) {
        // Delegates with a null jump URL.
        startCocosDownloadWithJump(gameName, activity, gameType, null);
    }

    public void startCocosDownloadWithJump(final String gameName, final Context activity, final String gameType, String jumpUrl) {
        // When the environment is closed: show a toast, report error 1 to any listener and return
        // without downloading. Otherwise the environment is marked ready before the download
        // starts.
        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            ToastManager.show(activity.getString(R.string.str_phone_interceptor_tip_1));
            if (cocosUpdateListener != null) {
                cocosUpdateListener.fileDownloadError(gameName, gameType, 1);
            }
            return;
        } else {
            CommunicationStatusManager.getInstance().setEnvironmentReady();
        }
        CocosDownload.getInstance().startDownloadWithJump(activity, gameName, true,jumpUrl, cocosUpdateListener);
    }


    /**
     * 0 means no task; cancelDownload and release skip the pause in that case.
     */
    protected int downloadId = 0;
    protected FileDownload fileDownload;
    {
        if (fileDownload == null) {
            fileDownload = FileDownload.getInstance();
        }
    }

    public void cancelDownload() {
        // Pauses the FileDownloader task by id; cancelDownload does nothing else.
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
        }
    }

    public void release() {
        // Teardown order: pause the task, clear the FileDownload listener, end the subscriptions,
        // drop the Cocos listener.
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
        }
        if (fileDownload != null) {
            fileDownload.clearListener();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        cocosUpdateListener = null;
    }

}
