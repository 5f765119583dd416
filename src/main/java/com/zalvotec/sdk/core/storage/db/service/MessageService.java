/*
 * Stores one-to-one (chat type 1) and group (chat type 2) chat messages and their typed bodies in
 * a greenDAO database, and keeps each conversation's Session row in step: summary, time, unread
 * count, @-flag and display details. It reports changes to observers through publish methods
 * inherited from its subject base class. A message row and its body are linked only by a body
 * "rid" string made of the row id, an underscore and the chat type, and every body lookup rebuilds
 * that key. Incoming messages pass through saveMessage, which drops duplicate sids on a
 * single-thread scheduler and then writes the row, the body and the session in one transaction;
 * sender or group details that are missing locally are fetched from the server and published a
 * second time. The loaders page history by time on that same scheduler and deliver results on the
 * Android main thread, while the update methods rewrite bodies found by sid and republish the
 * changed items.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.service.DBApiService;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.FriendDao;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupDao;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabelDao;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeberDao;
import com.zalvotec.sdk.core.storage.db.dao.MessageBodyMapping;
import com.zalvotec.sdk.core.storage.db.dao.MessageGroupChat;
import com.zalvotec.sdk.core.storage.db.dao.MessageGroupChatDao;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChat;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChatDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInviteDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDice;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDiceDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNewDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGift;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGiftDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImage;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImageDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyIntimacyInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyIntimacyInviteDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsg;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgNewDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnsupportDao;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyVoice;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyVoiceDao;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.dao.SessionDao;
import com.zalvotec.sdk.core.storage.db.event.GroupInfoUserChangedEvent;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.model.MsgType;
import com.zalvotec.sdk.core.storage.db.observer.AbstractSubject;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.util.CrashLogUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton handed out by getInstance. Every DAO field stays null until attachContext
 * has run, so any entry point other than getInstance would fail on first database access.
 */
public class MessageService extends AbstractSubject {
    /**
     * Kept only so attachContext can obtain the vibrator service.
     */
    private Context context;
    /**
     * 单例引用
     */
    private static MessageService instance;
    /**
     * Session that attachContext takes from DBManager; every DAO below comes from it, and
     * saveMessageInTx opens its transaction on the session behind personalChatDao.
     */
    private DaoSession daoSession;

    /* dao 句柄 */
    MessagePersonalChatDao personalChatDao;
    /**
     * Message and session DAOs. The group table is keyed by the group id in ToId, and Session rows
     * are looked up by their SessionId string.
     */
    MessageGroupChatDao groupChatDao;
    SessionDao sessionDao;
    FriendDao friendDao;
    private GroupDao groupDao;
    GroupMemeberDao groupMemberDao;
    GroupLabelDao groupLabelDao;
    /**
     * Remote API used to fetch user or group details when a saved message refers to a peer or
     * group that has no usable local row.
     */
    DBApiService apiService;
    private MsgBodyUnsupportDao unsupportBodyDao;

    /**
     * Body DAOs that the state-update methods use directly; saving, loading and deleting instead
     * resolve the body DAO from the message format through MessageBodyMapping.
     */
    private MsgBodyDuelInviteDao duelInviteDao;
    private MsgBody2V2DuelInviteDao duel2V2InviteDao;
    private MsgBodyDuelInviteNewDao duelInviteNewDao;

    private MsgBodyGiftDao giftBodyDao;
    private MsgBodyVoiceDao voiceBodyDao;
    private MsgBodyDiceDao diceBodyDao;
    private MsgBodyIntimacyInviteDao intimacyInviteDao;
    private MsgBodyImageDao imageBodyDao;
    private MsgBodyUnifyMsgDao unifyMsgDao;
    private MsgBodyUnifyMsgNewDao unifyMsgNewDao;
    /**
     * One worker thread runs saveMessage's duplicate check and insert and every loader. Because
     * saveMessage only schedules its work, this queue is what makes two saves of the same sid run
     * one after the other, so the second one sees the first one's row and is dropped.
     */
    private Scheduler scheduler = rx.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Can be null if the system has no vibrator service; vibrateOnNewMessage returns early in that
     * case.
     */
    protected Vibrator vibrator;

    /**
     * Private so that instances only come from getInstance, which attaches the context before
     * returning.
     */
    private MessageService() {
    }

    /**
     * Binds every DAO and the API service from the current DBManager session. getInstance calls it
     * once, right after construction; calling it again rebinds all fields to whatever session
     * DBManager holds at that moment.
     */
    @Override
    public void attachContext(Context context) {
        this.context = context;
        this.daoSession = DBManager.getInstance().getDaoSession();
        this.personalChatDao = daoSession.getMessagePersonalChatDao();
        this.groupChatDao = daoSession.getMessageGroupChatDao();
        this.sessionDao = daoSession.getSessionDao();
        this.friendDao = daoSession.getFriendDao();
        this.groupDao = daoSession.getGroupDao();
        this.groupMemberDao = daoSession.getGroupMemeberDao();
        this.groupLabelDao = daoSession.getGroupLabelDao();
        this.giftBodyDao = this.daoSession.getMsgBodyGiftDao();
        this.duelInviteDao = this.daoSession.getMsgBodyDuelInviteDao();
        this.duel2V2InviteDao = this.daoSession.getMsgBody2V2DuelInviteDao();
        this.duelInviteNewDao = this.daoSession.getMsgBodyDuelInviteNewDao();
        this.voiceBodyDao = this.daoSession.getMsgBodyVoiceDao();
        this.diceBodyDao = this.daoSession.getMsgBodyDiceDao();
        this.intimacyInviteDao = this.daoSession.getMsgBodyIntimacyInviteDao();
        this.imageBodyDao = daoSession.getMsgBodyImageDao();
        this.unifyMsgDao = daoSession.getMsgBodyUnifyMsgDao();
        this.unifyMsgNewDao = daoSession.getMsgBodyUnifyMsgNewDao();
        this.apiService = ApiServiceProvider.getInstance().getDbApiService();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Decides whether a message body @-mentions the current user. It returns true when isAtAllMsg
     * is 1, or when an entry of atUsersArray has a uid equal to the logged-in user id. Empty or
     * non-JSON text yields false.
     */
    static boolean containsAtMe(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsn = new JSONObject(msg);
                if (jsn.optInt("isAtAllMsg", 0) == 1) {
                    return true;
                }
                // optJSONArray returns null when atUsersArray was sent as a string holding JSON,
                // so the string form is parsed next. For example, "[{\"uid\":\"42\"}]" becomes a
                // one-entry array that matches user 42.
                JSONArray atUsers = jsn.optJSONArray("atUsersArray");

                if (atUsers == null) {
                    String atUsersJson = jsn.optString("atUsersArray");
                    if (!TextUtils.isEmpty(atUsersJson)) {
                        atUsers = new JSONArray(atUsersJson);
                    }
                }

                if (atUsers != null) {
                    for (int i = 0; i < atUsers.length(); i++) {
                        // getJSONObject and getString throw on an entry that is not an object or
                        // has no uid; the catch below then ends the scan and the method returns
                        // false, even if a later entry would have matched.
                        final JSONObject object = atUsers.getJSONObject(i);
                        if (TextUtils.equals(object.getString("uid"), UserInfoSPManager.getInstance().getUserId())) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取单例引用
     *
     * @return
     */
    public static synchronized MessageService getInstance() {
        // Lazy creation is synchronized, so concurrent first calls build and attach only one
        // instance; the context comes from DBModule, not from the caller.
        if (instance == null) {
            instance = new MessageService();
            instance.attachContext(DBModule.getContext());
        }
        return instance;
    }

    /**
     * Merges a +1/-1 delta from computeCountDelta into a session's stored unread count. A positive
     * delta adds exactly 1 to a count of zero or more, and resets a negative count to 1. A
     * negative delta keeps a positive count and otherwise stores -1. Examples: old 3 with +1 gives
     * 4; old -1 with +1 gives 1; old 3 with -1 stays 3; old 0 with -1 gives -1. A null old count
     * simply takes the delta.
     */
    final int mergeUnreadCount(Integer oldCount, int computedDelta) {
        int countResult = 0;
        if (oldCount != null) {
            // want to add 1
            if (computedDelta > 0) {
                // old count not minus, old add1
                if (oldCount >= 0) {
                    countResult = oldCount + 1;
                } else {
                    // old minus, reset to 1
                    countResult = 1;
                }
            }
            // negative delta
            else if (computedDelta < 0) {
                // old count positive, keep it
                if (oldCount > 0) {
                    countResult = oldCount;
                } else {
                    // old count not positive, reset to -1
                    countResult = -1;
                }
            } else {
                // A delta of 0 cannot come from computeCountDelta, but it would leave the stored
                // count unchanged.
                countResult = oldCount;
            }
        } else {
            countResult = computedDelta;
        }
        return countResult;
    }

    /**
     * Returns the unread-count delta for a message. It is +1 except for formats 36 and 38, whose
     * JSON body gives -1 when noticeType is 0. An empty body, a missing noticeType (defaulting to
     * 1) or a body that does not parse all keep +1. Example: format 36 with body {"noticeType":0}
     * gives -1.
     */
    final int computeCountDelta(final MsgItem msgItem) {
        int computedDelta = 1;
        if (msgItem.getFormat() == 36 || msgItem.getFormat() == 38) {
            if (TextUtils.isEmpty(msgItem.getBody())) {
                return 1;
            }
            try {
                final JSONObject msgBody = new JSONObject(msgItem.getBody());
                computedDelta = msgBody.optInt("noticeType", 1) == 0 ? -1 : 1;
            } catch (Exception e) {
            }
        }
        return computedDelta;
    }

    /**
     * Vibrates for 500 ms on a new message only if every guard below passes, checked in order: not
     * an offline message, not LATESTFEED, a positive count delta, not a personal WEEKHINT, a
     * vibrator present, the user's vibrate setting on, and a known session notify value other than
     * 1. The sender also must not be the current user.
     */
    final void vibrateOnNewMessage(MsgItem msgItem) {
        // 向我发送新消息时震动设置
        if (msgItem.getOffline() == 1) {
            return;
        }
        if (msgItem.getFormat() == MsgType.LATESTFEED.getId()) {
            return;
        }
        int countDelta = computeCountDelta(msgItem);
        if (countDelta < 1) {
            return;
        }
        if ((msgItem.getChatType() == 1) && msgItem.getFormat() == MsgType.WEEKHINT.getId()) {
            return;
        }

        if (vibrator == null) {
            return;
        }

        // The notify setting is looked up with the sender id for both chat types. A null result,
        // meaning no notify value was found, suppresses vibration.
        String sessionId = msgItem.getFromId();
        boolean vibrate = UserInfoSPManager.getInstance().isNewAlertsVibrate();
        Integer ifNotify = SessionService.getInstance().getSessionNotify(sessionId);
        if (ifNotify != null && ifNotify != 1 && vibrate) {// 未屏蔽新消息
            if (!TextUtils.equals(sessionId,
                    UserInfoSPManager.getInstance().getUserId()))// 来自自己的消息不震动
            {
                vibrator.vibrate(500);
            }
        }
    }

    /***
     * 把oldSid的状态修改, 并且更换sid
     * @param oldSid
     * @param newSid
     * @param mqttChatType
     * @param status
     */
    public synchronized void updateSidAndState(final String oldSid, final String newSid, final int mqttChatType, int status, long time) {

        // Rewrites every row carrying oldSid in the table picked by mqttChatType (1 personal, 2
        // group; any other value does nothing). The state is always set; time is set only when
        // positive and sid only when newSid is non-empty. Bodies are keyed by row id rather than
        // by sid, so changing the sid keeps the body link, and fillMsgBody reloads the body for
        // each republished item.
        if (TextUtils.isEmpty(oldSid)) {
            return;
        }

        if (mqttChatType == 1) {
            QueryBuilder<MessagePersonalChat> builder = personalChatDao.queryBuilder();
            List<MessagePersonalChat> list = builder.where(MessagePersonalChatDao.Properties.Sid.eq(oldSid)).build().forCurrentThread().list();

            for (MessagePersonalChat message : list) {
                message.setState(status);
                if (time > 0) {
                    message.setTime(time);
                }
                if (!TextUtils.isEmpty(newSid)) {
                    message.setSid(newSid);
                }
                personalChatDao.update(message);
                MsgItem newItem = new MsgItem(message);
                fillMsgBody(newItem, 1);
                publishUpdateMessage(newItem);
            }
        } else if (mqttChatType == 2) {
            QueryBuilder<MessageGroupChat> builder = groupChatDao.queryBuilder();
            List<MessageGroupChat> list = builder.where(MessageGroupChatDao.Properties.Sid.eq(oldSid)).build().forCurrentThread().list();
            for (MessageGroupChat message : list) {
                message.setState(status);
                if (time > 0) {
                    message.setTime(time);
                }
                if (!TextUtils.isEmpty(newSid)) {
                    message.setSid(newSid);
                }

                groupChatDao.update(message);
                MsgItem newItem = new MsgItem(message);
                fillMsgBody(newItem, 2);
                publishUpdateMessage(newItem);
            }
        }
    }

    public synchronized void saveMessages(List<MsgItem> msgItemList) {
        // A null or empty list returns at once.
        if (msgItemList == null || msgItemList.size() <= 0) {
            return;
        }
        // Sorts the caller's list in place, oldest first. Each saveMessage queues onto the
        // single-thread scheduler in this order, so the session ends up with the newest message's
        // summary and time.
        Collections.sort(msgItemList, new Comparator<MsgItem>() {
            @Override
            public int compare(MsgItem msgItem, MsgItem t1) {
                return msgItem.getTime() == t1.getTime() ? 0 : (msgItem.getTime() > t1.getTime() ? 1 : -1);
            }
        });
        for (MsgItem msgItem : msgItemList) {
            // Saved with isSend false, so each message is treated as received and may trigger
            // vibration.
            saveMessage(msgItem, false);
        }
    }

    /**
     * For every group row with this sid, sets the status of its UnifyMsgNew body (rid "<id>_2")
     * and publishes the item. The item is published even when no body exists, with a null body.
     */
    public synchronized void updateGroupUnifyMsgNewState(final String sid, int state) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        List<MessageGroupChat> list = groupChatDao.queryBuilder().where(MessageGroupChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
        for (MessageGroupChat groupChat : list) {
            MsgBodyUnifyMsgNew msgBody = unifyMsgNewDao.queryBuilder().where(MsgBodyUnifyMsgNewDao.Properties.Rid.eq(groupChat.getId() + "_2")).build().forCurrentThread().unique();
            if (msgBody != null) {
                msgBody.setStatus(state);
                unifyMsgNewDao.update(msgBody);
            }
            MsgItem newOne = new MsgItem(groupChat);
            newOne.setMsgBody(msgBody);
            publishUpdateMessage(newOne);
        }
    }

    /**
     * Passes no winner avatar, so any avatar already stored on the body is kept.
     */
    public void updateDuelInviteState(final String sid, int state) {
        updateDuelInviteStateWithWinner(sid, state, null);
    }

    /**
     * Personal chat only: the body is found by rid "<id>_1" for every row carrying the sid. The
     * winner avatar is written only when non-empty, and every row is published whether or not a
     * body was found.
     */
    public synchronized void updateDuelInviteStateWithWinner(final String sid, int state, String winnerAvatar) {
        if (TextUtils.isEmpty(sid)) {
            return;
        } else {
            List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
            for (MessagePersonalChat chat : list) {
                MsgBodyDuelInvite msgbody = duelInviteDao.queryBuilder().where(MsgBodyDuelInviteDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
                if (msgbody != null) {
                    msgbody.setState(state);
                    if (!TextUtils.isEmpty(winnerAvatar)) {
                        msgbody.setWinnerAvatar(winnerAvatar);
                    }
                    duelInviteDao.update(msgbody);
                }
                MsgItem newOne = new MsgItem(chat);
                newOne.setMsgBody(msgbody);
                publishUpdateMessage(newOne);
            }
        }
    }

    /**
     * 骰子标记为未摇过
     *
     * @param msgItem item of current message
     * @return msgItem
     */
    public MsgItem markDiceUnplayed(MsgItem msgItem) {
        // Resets a dice body to not played, and also restamps its message row with the
        // server-adjusted current time and state 0. Time-ordered loaders therefore return it as
        // the newest message, and loadUnreadGroupSids can list it again. Returns null for a null
        // item, a null body or a non-dice format; the cast relies on every DICE-format body being
        // a MsgBodyDice.
        if (msgItem == null) {
            return null;
        }
        if (msgItem.getMsgBody() == null) {
            return null;
        }
        if (msgItem.getFormat() != MsgType.DICE.getId()) {
            return null;
        }
        MsgBodyDice msgBodyDice = (MsgBodyDice) msgItem.getMsgBody();
        msgBodyDice.setIsPlay(0);
        diceBodyDao.update(msgBodyDice);
        // A chat type other than 1 or 2 still gets its body updated, but its message row is left
        // as it was.
        switch (msgItem.getChatType()) {
            case 1:
                MessagePersonalChat msg = msgItem.getPersonalChatMessage();
                msg.setTime(MqttManager.getInstance().toServerTime(System.currentTimeMillis()));
                msg.setState(0);
                personalChatDao.update(msg);
                break;
            case 2:
                MessageGroupChat groupMsg = msgItem.getGroupChatMessage();
                groupMsg.setTime(MqttManager.getInstance().toServerTime(System.currentTimeMillis()));
                groupMsg.setState(0);
                groupChatDao.update(groupMsg);
                break;
        }
        return msgItem;
    }

    /**
     * Passes no winner avatar, so the stored avatar is kept.
     */
    public void updateDuel2V2State(final String sid, int state) {
        updateDuel2V2StateWithWinner(sid, state, null);
    }

    /**
     * Same flow as updateDuelInviteStateWithWinner, but for the 2v2 duel body table; only personal
     * rows (rid suffix "_1") are searched.
     */
    public synchronized void updateDuel2V2StateWithWinner(final String sid, int state, String winnerAvatar) {
        if (TextUtils.isEmpty(sid)) {
            return;
        } else {
            List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
            for (MessagePersonalChat chat : list) {
                MsgBody2V2DuelInvite msgbody = duel2V2InviteDao.queryBuilder().where(MsgBody2V2DuelInviteDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
                if (msgbody != null) {
                    msgbody.setState(state);
                    if (!TextUtils.isEmpty(winnerAvatar)) {
                        msgbody.setWinnerAvatar(winnerAvatar);
                    }
                    duel2V2InviteDao.update(msgbody);
                }
                MsgItem newOne = new MsgItem(chat);
                newOne.setMsgBody(msgbody);
                publishUpdateMessage(newOne);
            }
        }
    }

    /**
     * 骰子标记为摇过
     *
     * @param msgItem item of current message
     * @return msgItem
     */
    public MsgBodyDice markDicePlayed(MsgItem msgItem) {
        // Sets only the body's played flag; the message row, its time and observers are left
        // untouched. Returns null on the same guards as markDiceUnplayed.
        if (msgItem == null) {
            return null;
        }
        if (msgItem.getMsgBody() == null) {
            return null;
        }
        if (msgItem.getFormat() != MsgType.DICE.getId()) {
            return null;
        }
        MsgBodyDice msgBodyDice = (MsgBodyDice) msgItem.getMsgBody();
        msgBodyDice.setIsPlay(1);
        diceBodyDao.update(msgBodyDice);
        return msgBodyDice;
    }

    /**
     * 语音标记为播放过
     *
     * @param msgItem item of current message
     * @return msgItem
     */
    public MsgBodyVoice markSoundRead(MsgItem msgItem) {
        // Sets only the voice body's read flag, with no row change and no publish. Returns null
        // for a null item, a null body or a non-SOUND format.
        if (msgItem == null) {
            return null;
        }
        if (msgItem.getMsgBody() == null) {
            return null;
        }
        if (msgItem.getFormat() != MsgType.SOUND.getId()) {
            return null;
        }
        MsgBodyVoice msgBodyVoice = (MsgBodyVoice) msgItem.getMsgBody();
        msgBodyVoice.setIsRead(1);
        voiceBodyDao.update(msgBodyVoice);
        return msgBodyVoice;
    }

    /**
     * Updates the image body of one personal message with this sid: the last row in the query
     * result, which has no ordering clause. Both URLs are overwritten even when an argument is
     * null. The rebuilt item is published and returned even if no body was found, in which case
     * its body is null; the method returns null when the sid is empty or matches no row.
     */
    public MsgItem updateImageUrls(final String sid, String smallImgUrl, String largeImgUrl) {
        MsgItem newItem = null;
        if (TextUtils.isEmpty(sid)) {
            return newItem;
        }
        List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
        if (list.size() >= 1) {
            MessagePersonalChat personalChat = list.get(list.size() - 1);
            MsgBodyImage msgBody = imageBodyDao.queryBuilder().where(MsgBodyImageDao.Properties.Rid.eq(personalChat.getId() + "_1")).build().forCurrentThread().unique();
            if (msgBody != null) {
                msgBody.setThumbnailUrl(smallImgUrl);
                msgBody.setUrlLarge(largeImgUrl);
                imageBodyDao.update(msgBody);
            }
            MsgItem newOne = new MsgItem(personalChat);
            newOne.setMsgBody(msgBody);
            newItem = newOne;
            publishUpdateMessage(newOne);
        }
        return newItem;
    }

    /**
     * Group counterpart of updateImageUrls; the body key uses suffix "_2".
     */
    public MsgItem updateGroupImageUrls(final String sid, String smallImgUrl, String largeImgUrl) {
        MsgItem newItem = null;
        if (TextUtils.isEmpty(sid)) {
            return newItem;
        }
        List<MessageGroupChat> list = groupChatDao.queryBuilder().where(MessageGroupChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
        if (list.size() >= 1) {
            MessageGroupChat groupChat = list.get(list.size() - 1);
            MsgBodyImage msgBody = imageBodyDao.queryBuilder().where(MsgBodyImageDao.Properties.Rid.eq(groupChat.getId() + "_2")).build().forCurrentThread().unique();
            if (msgBody != null) {
                msgBody.setThumbnailUrl(smallImgUrl);
                msgBody.setUrlLarge(largeImgUrl);
                imageBodyDao.update(msgBody);
            }
            MsgItem newOne = new MsgItem(groupChat);
            newOne.setMsgBody(msgBody);
            newItem = newOne;
            publishUpdateMessage(newOne);
        }
        return newItem;
    }

    /**
     * Sets the state on the intimacy-invite body of the last personal row with this sid and
     * returns the rebuilt item. Unlike most update methods it publishes nothing, so the caller
     * must refresh any view itself.
     */
    public MsgItem updateIntimacyInviteState(final String sid, int state) {
        MsgItem newItem = null;
        if (TextUtils.isEmpty(sid)) {
            return newItem;
        }
        List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
        if (list.size() >= 1) {
            MessagePersonalChat chat = list.get(list.size() - 1);
            MsgBodyIntimacyInvite msgBody = intimacyInviteDao.queryBuilder().where(MsgBodyIntimacyInviteDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
            if (msgBody != null) {
                msgBody.setState(state);
                intimacyInviteDao.update(msgBody);
            }
            MsgItem newOne = new MsgItem(chat);
            newOne.setMsgBody(msgBody);
            newItem = newOne;
        }
        return newItem;
    }

    /**
     * Same lookup as updateIntimacyInviteState, but writes the intimacy type; it also publishes
     * nothing.
     */
    public MsgItem updateIntimacyInviteType(final String sid, int type) {
        MsgItem newItem = null;
        if (TextUtils.isEmpty(sid)) {
            return newItem;
        }
        List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
        if (list.size() >= 1) {
            MessagePersonalChat chat = list.get(list.size() - 1);
            MsgBodyIntimacyInvite msgBody = intimacyInviteDao.queryBuilder().where(MsgBodyIntimacyInviteDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
            if (msgBody != null) {
                msgBody.setIntimacyType(type);
                intimacyInviteDao.update(msgBody);
            }
            MsgItem newOne = new MsgItem(chat);
            newOne.setMsgBody(msgBody);
            newItem = newOne;
        }
        return newItem;
    }

    /**
     * Writes a body the caller has already changed. It neither looks up the message row nor
     * publishes.
     */
    public void updateIntimacyInvite(MsgBodyIntimacyInvite intimacy) {
        if (intimacy == null) {
            return;
        }
        intimacyInviteDao.update(intimacy);
    }


    /**
     * For every personal row with this sid, sets the UnifyMsg body status (rid "<id>_1") and
     * publishes the item, with a null body if none is stored.
     */
    public synchronized void updateUnifyMsgState(String sid, int state) {
        if (TextUtils.isEmpty(sid)) {
            return;
        } else {
            List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
            for (MessagePersonalChat chat : list) {
                MsgBodyUnifyMsg msgBody = unifyMsgDao.queryBuilder().where(MsgBodyUnifyMsgDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
                if (msgBody != null) {
                    msgBody.setStatus(state);
                    unifyMsgDao.update(msgBody);
                }
                MsgItem newOne = new MsgItem(chat);
                newOne.setMsgBody(msgBody);
                publishUpdateMessage(newOne);
            }
        }
    }

    /**
     * Unlike the group version, this touches only the first personal row the query returns and
     * gives back its rebuilt item. It returns null when the sid is empty or no row matches.
     */
    public synchronized MsgItem updateUnifyMsgNewState(final String sid, int state) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        } else {
            Iterator<MessagePersonalChat> iterator = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list().iterator();
            if (iterator.hasNext()) {
                MessagePersonalChat personalChat = iterator.next();
                MsgBodyUnifyMsgNew msgBody = unifyMsgNewDao.queryBuilder().where(MsgBodyUnifyMsgNewDao.Properties.Rid.eq(personalChat.getId() + "_1")).build().forCurrentThread().unique();
                if (msgBody != null) {
                    msgBody.setStatus(state);
                    unifyMsgNewDao.update(msgBody);
                }
                MsgItem newOne = new MsgItem(personalChat);
                newOne.setMsgBody(msgBody);
                publishUpdateMessage(newOne);
                return newOne;
            }
            return null;

        }
    }

    /**
     * Group version of updateUnifyMsgState; it walks all group rows with the sid and uses rid
     * suffix "_2".
     */
    public synchronized void updateGroupUnifyMsgState(String sid, int state) {
        if (TextUtils.isEmpty(sid)) {
            return;
        } else {
            List<MessageGroupChat> list = groupChatDao.queryBuilder().where(MessageGroupChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
            for (MessageGroupChat chat : list) {
                MsgBodyUnifyMsg msgBody = unifyMsgDao.queryBuilder().where(MsgBodyUnifyMsgDao.Properties.Rid.eq(chat.getId() + "_2")).build().forCurrentThread().unique();
                if (msgBody != null) {
                    msgBody.setStatus(state);
                    unifyMsgDao.update(msgBody);
                }
                MsgItem newOne = new MsgItem(chat);
                newOne.setMsgBody(msgBody);
                publishUpdateMessage(newOne);
            }
        }
    }

    /**
     * Passes no winner avatar, so the stored avatar is kept.
     */
    public void updateDuelInviteNewState(final String sid, int state) {
        updateDuelInviteNewStateWithWinner(sid, state, null);
    }

    /**
     * Same flow as the other duel updates, against the newer duel-invite body table and personal
     * rows only.
     */
    public synchronized void updateDuelInviteNewStateWithWinner(final String sid, int state, String winnerAvatar) {
        if (TextUtils.isEmpty(sid)) {
            return;
        } else {
            List<MessagePersonalChat> list = personalChatDao.queryBuilder().where(MessagePersonalChatDao.Properties.Sid.eq(sid)).build().forCurrentThread().list();
            for (MessagePersonalChat chat : list) {
                MsgBodyDuelInviteNew msgBody = duelInviteNewDao.queryBuilder().where(MsgBodyDuelInviteNewDao.Properties.Rid.eq(chat.getId() + "_1")).build().forCurrentThread().unique();
                if (msgBody != null) {
                    msgBody.setState(state);
                    if (!TextUtils.isEmpty(winnerAvatar)) {
                        msgBody.setWinnerAvatar(winnerAvatar);
                    }
                    duelInviteNewDao.update(msgBody);
                }
                MsgItem newOne = new MsgItem(chat);
                newOne.setMsgBody(msgBody);
                publishUpdateMessage(newOne);
            }
        }
    }

    /**
     * Loads one page of group history. The query is asynchronous on the shared scheduler, and the
     * callback runs on the main thread. A null result still runs the query and its state rewrite.
     * The source emits one list and never signals completion, so the list arrives through
     * result.onNext; an exception thrown while querying reaches result.onError.
     */
    public void loadGroupMessages(final String groupId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        Observable.create(new rx.Observable.OnSubscribe<List<MsgItem>>() {
            @Override
            public void call(Subscriber<? super List<MsgItem>> observer) {
                // Takes the newest `load` rows strictly older than unreadFirst, then the reverse
                // makes them chronological. Example: times 10, 20, 30, 40 with unreadFirst 35 and
                // load 2 query 30, 20, which become 20, 30.
                List<MessageGroupChat> queryList = groupChatDao.queryBuilder()
                        .where(MessageGroupChatDao.Properties.ToId.eq(groupId),
                                MessageGroupChatDao.Properties.Time.lt(unreadFirst))
                        .orderDesc(MessageGroupChatDao.Properties.Time)
                        .limit(load)
                        .build().forCurrentThread().list();
                Collections.reverse(queryList);

                for (MessageGroupChat message : queryList) {
                    // Rows in state 0 move to state 2 and are written back, unless ChatMsgMgr
                    // still has an ack pending for their sid. This loop runs before the items are
                    // built, so the returned items already carry the new state.
                    if (message.getState() != null && message.getState() == 0 && !ChatMsgMgr.getInstance().isAckPending(message.getSid())) {
                        message.setState(2);
                        groupChatDao.update(message);
                    }
                }

                List<MsgItem> msgItemList = new ArrayList<>();
                for (MessageGroupChat message : queryList) {
                    if (message == null) {
                        continue;
                    }
                    MsgItem data = new MsgItem(message);
                    // Messages sent by the current user take their display data from the stored
                    // profile. Other senders use the first local member row for this group and
                    // uid, and keep no name or avatar if that member is not stored.
                    if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), message.getFromId())) {
                        data.setUserName(UserInfoSPManager.getInstance().getUsername());
                        data.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                        data.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                        data.setHeadDressString(UserInfoSPManager.getInstance().getHeadDressString());
                    } else {
                        List<GroupMemeber> memberList = groupMemberDao.queryBuilder()
                                .where(GroupMemeberDao.Properties.GroupId.eq(groupId),
                                        GroupMemeberDao.Properties.Uid.eq(message.getFromId()))
                                .build().forCurrentThread().list();
                        if (memberList != null && memberList.size() > 0) {
                            data.setUserName(memberList.get(0).getNickname());
                            data.setUserAvatar(memberList.get(0).getAvatar());
                            data.setMemberLevel(memberList.get(0).getMemberLevel());
                            data.setHeadDressString(memberList.get(0).getHeadDressString());
                        }
                    }
                    // The body is found through its rid "<row id>_2", built from the row id the
                    // item now carries.
                    fillMsgBody(data, 2);
                    msgItemList.add(data);
                }
                observer.onNext(msgItemList);
            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MsgItem>>() {
                    @Override
                    public void onCompleted() {
                        if (result != null) {
                            result.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<MsgItem> data) {
                        if (result != null) {
                            result.onNext(data);
                        }
                    }
                });
    }

    /**
     * Same paging and state rewrite as loadGroupMessages, limited to rows whose Format equals 1.
     * Head-dress data is not filled in for these items.
     */
    public void loadGroupFormatMessages(final String groupId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        Observable.create(new rx.Observable.OnSubscribe<List<MsgItem>>() {
            @Override
            public void call(Subscriber<? super List<MsgItem>> observer) {
                List<MessageGroupChat> queryList = groupChatDao.queryBuilder()
                        .where(MessageGroupChatDao.Properties.ToId.eq(groupId),
                                MessageGroupChatDao.Properties.Time.lt(unreadFirst),
                                MessageGroupChatDao.Properties.Format.eq(1))
                        .orderDesc(MessageGroupChatDao.Properties.Time)
                        .limit(load)
                        .build().forCurrentThread().list();
                Collections.reverse(queryList);

                for (MessageGroupChat message : queryList) {
                    // Same state 0 to state 2 rewrite as in loadGroupMessages; pending-ack rows
                    // are left at 0.
                    if (message.getState() != null && message.getState() == 0 && !ChatMsgMgr.getInstance().isAckPending(message.getSid())) {
                        message.setState(2);
                        groupChatDao.update(message);
                    }
                }

                List<MsgItem> msgItemList = new ArrayList<>();
                for (MessageGroupChat message : queryList) {
                    if (message == null) {
                        continue;
                    }
                    MsgItem data = new MsgItem(message);
                    if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), message.getFromId())) {
                        data.setUserName(UserInfoSPManager.getInstance().getUsername());
                        data.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                        data.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                    } else {
                        List<GroupMemeber> memberList = groupMemberDao.queryBuilder()
                                .where(GroupMemeberDao.Properties.GroupId.eq(groupId),
                                        GroupMemeberDao.Properties.Uid.eq(message.getFromId()))
                                .build().forCurrentThread().list();
                        if (memberList != null && memberList.size() > 0) {
                            data.setUserName(memberList.get(0).getNickname());
                            data.setUserAvatar(memberList.get(0).getAvatar());
                            data.setMemberLevel(memberList.get(0).getMemberLevel());
                        }
                    }
                    fillMsgBody(data, 2);
                    msgItemList.add(data);
                }
                observer.onNext(msgItemList);

            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MsgItem>>() {
                    @Override
                    public void onCompleted() {
                        if (result != null) {
                            result.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<MsgItem> data) {
                        if (result != null) {
                            result.onNext(data);
                        }
                    }
                });
    }

    /**
     * Before-page of format-1 personal messages older than unreadFirst.
     */
    public void loadPersonalFormatMessages(final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        queryPersonalFormatMessages(false, sessionId, unreadFirst, load, result);
    }

    /**
     * Before-page of all personal messages strictly older than unreadFirst.
     */
    public void loadPersonalMessages(final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        queryPersonalMessages(false, sessionId, unreadFirst, load, result);
    }

    /**
     * With after true, the query keeps rows at or after unreadFirst but still orders newest first
     * with a limit. It returns the newest `load` such rows, not the ones just after unreadFirst:
     * times 10 to 50 in steps of 10, with unreadFirst 20 and load 2, yield 40, 50.
     */
    public void loadPersonalMessagesAfter(final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        queryPersonalMessages(true, sessionId, unreadFirst, load, result);
    }

    /**
     * After-page variant restricted to Format 1; it follows the same newest-first selection as
     * loadPersonalMessagesAfter.
     */
    public void loadPersonalFormatMessagesAfter(final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        queryPersonalFormatMessages(true, sessionId, unreadFirst, load, result);
    }

    /**
     * Collects the sids of group rows for this group with time at or after startPos that are still
     * in state 0. The query has no ordering, so the sids come in store order. Like the loaders, it
     * emits once on the main thread without completing.
     */
    public void loadUnreadGroupSids(final long groupId, final long startPos, final DBResultCallback<List<String>> result) {
        Observable.create(new rx.Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> observer) {
                List<MessageGroupChat> queryList = groupChatDao.queryBuilder()
                        .where(MessageGroupChatDao.Properties.ToId.eq(groupId), MessageGroupChatDao.Properties.Time.ge(startPos), MessageGroupChatDao.Properties.State.eq(0))
                        .build().forCurrentThread().list();

                List<String> sidList = new ArrayList<>();
                for (MessageGroupChat message : queryList) {
                    if (message == null) {
                        continue;
                    }
                    sidList.add(message.getSid());
                }
                observer.onNext(sidList);

            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                        if (result != null) {
                            result.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<String> data) {
                        if (result != null) {
                            result.onNext(data);
                        }
                    }
                });
    }

    /**
     * Shared body of the personal loaders. after picks time >= unreadFirst instead of time <
     * unreadFirst, and the same newest-first limit is then reversed into chronological order. As
     * in the group loader, state 0 rows without a pending ack are rewritten to 2 before items are
     * built.
     */
    private void queryPersonalMessages(final boolean after, final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        Observable.create(new rx.Observable.OnSubscribe<List<MsgItem>>() {
            @Override
            public void call(Subscriber<? super List<MsgItem>> subscriber) {
                List<MessagePersonalChat> queryList = new ArrayList<>();
                if (after) {
                    queryList = personalChatDao.queryBuilder()
                            .where(MessagePersonalChatDao.Properties.SessionId.eq(sessionId),
                                    MessagePersonalChatDao.Properties.Time.ge(unreadFirst))
                            .orderDesc(MessagePersonalChatDao.Properties.Time)
                            .limit(load)
                            .build().forCurrentThread().list();
                } else {
                    queryList = personalChatDao.queryBuilder()
                            .where(MessagePersonalChatDao.Properties.SessionId.eq(sessionId),
                                    MessagePersonalChatDao.Properties.Time.lt(unreadFirst))
                            .orderDesc(MessagePersonalChatDao.Properties.Time)
                            .limit(load)
                            .build().forCurrentThread().list();
                }

                Collections.reverse(queryList);

                for (MessagePersonalChat message : queryList) {
                    if (message.getState() != null && message.getState() == 0 && !ChatMsgMgr.getInstance().isAckPending(message.getSid())) {
                        message.setState(2);
                        personalChatDao.update(message);
                    }
                }

                List<MsgItem> msgItemList = new ArrayList<>();
                for (MessagePersonalChat message : queryList) {
                    if (message == null) {
                        continue;
                    }
                    MsgItem data = new MsgItem(message);
                    if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), message.getFromId())) {
                        data.setUserName(UserInfoSPManager.getInstance().getUsername());
                        data.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                        data.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                        data.setHeadDressString(UserInfoSPManager.getInstance().getHeadDressString());
                    } else {
                        // In a one-to-one conversation the other party's uid is the session id, so
                        // every non-self item takes that one friend's display data. unique()
                        // throws if several friends share the uid, and the error then reaches
                        // result.onError.
                        Friend friend = friendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(sessionId)).build().forCurrentThread().unique();
                        if (friend != null) {
                            data.setUserName(friend.getUsername());
                            data.setUserAvatar(friend.getIconImg());
                            data.setMemberLevel(friend.getMemberLevel());
                            data.setHeadDressString(friend.getHeadDressString());
                        }
                    }
                    // Chat type 1 makes the body key "<row id>_1".
                    fillMsgBody(data, 1);
                    msgItemList.add(data);
                }
                subscriber.onNext(msgItemList);
            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MsgItem>>() {
                    @Override
                    public void onCompleted() {
                        if (result != null) {
                            result.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<MsgItem> data) {
                        if (result != null) {
                            result.onNext(data);
                        }
                    }
                });
    }

    /**
     * Personal loader limited to Format 1. It follows the same before/after selection and state
     * rewrite as queryPersonalMessages, without head-dress data.
     */
    private void queryPersonalFormatMessages(final boolean after, final String sessionId, final long unreadFirst, final int load, final DBResultCallback<List<MsgItem>> result) {
        Observable.create(new rx.Observable.OnSubscribe<List<MsgItem>>() {
            @Override
            public void call(Subscriber<? super List<MsgItem>> subscriber) {
                List<MessagePersonalChat> queryList = new ArrayList<>();
                if (after) {
                    queryList = personalChatDao.queryBuilder()
                            .where(MessagePersonalChatDao.Properties.SessionId.eq(sessionId),
                                    MessagePersonalChatDao.Properties.Time.ge(unreadFirst),
                                    MessagePersonalChatDao.Properties.Format.eq(1))
                            .orderDesc(MessagePersonalChatDao.Properties.Time)
                            .limit(load)
                            .build().forCurrentThread().list();
                } else {
                    queryList = personalChatDao.queryBuilder()
                            .where(MessagePersonalChatDao.Properties.SessionId.eq(sessionId),
                                    MessagePersonalChatDao.Properties.Time.lt(unreadFirst),
                                    MessagePersonalChatDao.Properties.Format.eq(1))
                            .orderDesc(MessagePersonalChatDao.Properties.Time)
                            .limit(load)
                            .build().forCurrentThread().list();
                }

                Collections.reverse(queryList);

                for (MessagePersonalChat message : queryList) {
                    if (message.getState() != null && message.getState() == 0 && !ChatMsgMgr.getInstance().isAckPending(message.getSid())) {
                        message.setState(2);
                        personalChatDao.update(message);
                    }
                }

                List<MsgItem> msgItemList = new ArrayList<>();
                for (MessagePersonalChat message : queryList) {
                    if (message == null) {
                        continue;
                    }
                    MsgItem data = new MsgItem(message);
                    if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), message.getFromId())) {
                        data.setUserName(UserInfoSPManager.getInstance().getUsername());
                        data.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                        data.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                    } else {
                        // Same single friend lookup by session id as queryPersonalMessages, with
                        // the same unique() rule.
                        Friend friend = friendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(sessionId)).build().forCurrentThread().unique();
                        if (friend != null) {
                            data.setUserName(friend.getUsername());
                            data.setUserAvatar(friend.getIconImg());
                            data.setMemberLevel(friend.getMemberLevel());
                        }
                    }
                    fillMsgBody(data, 1);
                    msgItemList.add(data);
                }
                subscriber.onNext(msgItemList);

            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MsgItem>>() {
                    @Override
                    public void onCompleted() {
                        if (result != null) {
                            result.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<MsgItem> data) {
                        if (result != null) {
                            result.onNext(data);
                        }
                    }
                });
    }


    /**
     * 保存单聊消息并更新会话
     */
    public synchronized void saveMessagesWithSession(final List<MsgItem> items, final DBResultCallback<Boolean> resultCallback) {

        // Bulk-stores personal messages of one conversation and rewrites its session. A null or
        // empty list returns without invoking the callback. The work runs on a fresh thread rather
        // than the shared scheduler, and the callback gets true on the main thread with no
        // completion signal.
        if (items == null || items.size() <= 0) {
            return;
        }

        Observable<Boolean> observable = Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String sessionId = "";
                // Items without both ids are skipped; in this method only chat type 1 items with a
                // body are stored, and other chat types are ignored.
                for (MsgItem item : items) {
                    if (item == null
                            || TextUtils.isEmpty(item.getFromId())
                            || TextUtils.isEmpty(item.getToId())) {
                        continue;
                    }

                    if (item.getChatType() == 1) {
                        if (item.getMsgBody() == null) {
                            continue;
                        }
                        //过滤已经存在sid
                        QueryBuilder<MessagePersonalChat> builder = personalChatDao.queryBuilder();
                        // A sid that is already stored skips the item, so replaying a batch
                        // inserts nothing twice.
                        if (builder.where(MessagePersonalChatDao.Properties.Sid.eq(item.getSid())).buildCount().count() > 0) {
                            continue;
                        }

                        // The session id comes from the first stored item and is reused for the
                        // rest, so all items in one call must belong to one conversation.
                        // Direction 1 takes the sender as the peer, direction 2 the recipient.
                        if (TextUtils.isEmpty(sessionId)) {
                            if (item.getDirection() == 1) {
                                sessionId = item.getFromId();
                            } else if (item.getDirection() == 2) {
                                sessionId = item.getToId();
                            }
                        }

                        item.setSessionId(sessionId);

                        // insert returns the new row id, which is copied onto the item so the body
                        // key can be built from it.
                        Long id = personalChatDao.insert(item.getPersonalChatMessage());
                        item.setId(id.longValue());
                        MsgBody msgBody = item.getMsgBody();

                        // Links the body to its row: row id 57 in chat type 1 gives rid "57_1",
                        // the key fillMsgBody and the update methods search for.
                        msgBody.setRid(id + "_" + item.getChatType());
                        // The body DAO is picked from the item's format; insertOrReplace
                        // overwrites any body already stored under the same key.
                        long msgBodyId = MessageBodyMapping.getMsgBodyDao(item.getFormat()).insertOrReplace(msgBody);
                        msgBody.setId(msgBodyId);
                    }
                }

                //更新聊天会话
                MsgItem message = items.get(items.size() - 1);
                Session session = sessionDao.queryBuilder().where(SessionDao.Properties.SessionId.eq(sessionId)).build().unique();
                if (session == null) {

                    // A new session starts with top, notify and hasAt set to 0 and an unread count
                    // of 0.
                    session = new Session();
                    session.setSessionId(sessionId);
                    session.setChatType(1);
                    session.setTop(0);
                    session.setNotify(0);
                    session.setHasAt(0);

                    // 已经本窗口不计算未读量
                    session.setCount(0);
                    session.setSummary(message.getSummary());
                    session.setTime(message.getTime());
                    long seesId = sessionDao.insert(session);
                    session.setId(seesId);
                } else {

                    // 已经本窗口不计算未读量
                    session.setCount(0);
                    // An existing session also has its unread count reset to 0 here, unlike
                    // saveMessageInTx, which merges counts.
                    session.setSummary(message.getSummary());
                    session.setTime(message.getTime());
                    sessionDao.update(session);

                }
                // The friend row is keyed by the peer's uid, which is the session id.
                Friend friend = friendDao.load(session.getSessionId());
                if (friend != null) {
                    session.setName(friend.getUsername());
                    session.setAvatar(friend.getIconImg());
                    session.setMemberLevel(friend.getMemberLevel());
                    sessionDao.update(session);
                } else {
                    final Session sessionItem = session;
                    final String sessionIdCopy = sessionId;
                    // With no local friend, the user's details are fetched, stored as a friend row
                    // with relation "1", copied onto this session and published again. Failures
                    // and exceptions are ignored, so the session keeps no name or avatar.
                    apiService.getUserInfo(sessionIdCopy, ConfigConstant.PLATFORM_NAME)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo object, String msg) {
                                    Friend friend = friendDao.load(sessionIdCopy);
                                    if (friend != null) {
                                        friend.setUsername(object.getUsername());
                                        friend.setIconImg(object.iconImg);
                                    } else {
                                        friend = new Friend();
                                        friend.setUid(object.uid);
                                        friend.setUsername(object.getUsername());
                                        friend.setIconImg(object.iconImg);
                                    }
                                    friend.setMemberLevel(object.getMemberLevel());
                                    friend.setRelation("1"); // 更新成好友
                                    friend.setHeadDressString(HeaderDressManager.toJsonString(object.getHeadDressList()));
                                    // insertOrReplace updates the friend when one was stored
                                    // meanwhile, and inserts it otherwise.
                                    friendDao.insertOrReplace(friend);

                                    sessionItem.setName(object.getUsername());
                                    sessionItem.setAvatar(object.iconImg);
                                    sessionItem.setMemberLevel(object.getMemberLevel());
                                    sessionDao.update(sessionItem);

                                    publishSessionUpdate(sessionItem);
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo object) {

                                }

                                @Override
                                protected void onException(Throwable e) {

                                }
                            });
                }

                // Published at once with whatever display data is known locally; the remote path
                // above may publish the same session again later.
                publishSessionUpdate(session); // notify update

                subscriber.onNext(true);
            }

        });
        // Runs on a new thread per call, so it is not ordered against saveMessage's scheduler
        // queue.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {

                        if (resultCallback != null) {
                            resultCallback.onNext(result);
                        }
                    }

                    @Override
                    public void onCompleted() {

                        if (resultCallback != null) {
                            resultCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (resultCallback != null) {
                            resultCallback.onError(e);
                        }
                    }
                });
    }

    /**
     * Entry point for a single message. The checks below run on the caller's thread, and the
     * duplicate check and insert are queued on the single-thread scheduler, so the method returns
     * before anything is written. synchronized covers only the checks and the queueing.
     */
    protected synchronized void saveMessage(final MsgItem message, final boolean isSend) {

        // A message missing either id or a body is dropped without a trace.
        if (TextUtils.isEmpty(message.getFromId()) || TextUtils.isEmpty(message.getToId())) {
            return;
        }

        if (message.getMsgBody() == null) {
            return;
        }
        // drop messages from the system account while either filter flag is on
        if ((1 == AppInfoSPManager.getInstance().getReceiveMsgFilter() || 1 == AppInfoSPManager.getInstance().getSendMsgFilter()) && "10000001".equals(message.getFromId()))
        {
            return;
        }

        // The map step is used only for its side effects; it returns null, and onNext ignores that
        // value.
        Observable<MsgItem> observable = Observable.just(message);
        observable.map(new Func1<MsgItem, Void>() {
            @Override
            public Void call(final MsgItem message) {

                // The count stays 0 for chat types other than 1 and 2, so such a message passes
                // this check and saveMessageInTx stores it in the group table.
                long count = 0;
                if (message.getChatType() == 1) {
                    //过滤已经存在sid
                    QueryBuilder<MessagePersonalChat> builder = personalChatDao.queryBuilder();
                    count = builder.where(MessagePersonalChatDao.Properties.Sid.eq(message.getSid())).buildCount().count();
                }
                if (message.getChatType() == 2) {
                    //过滤已经存在sid
                    QueryBuilder<MessageGroupChat> builder = groupChatDao.queryBuilder();
                    count = builder.where(MessageGroupChatDao.Properties.Sid.eq(message.getSid())).buildCount().count();
                }
                // A sid already stored in its table ends the save here, which keeps redelivered
                // messages from being inserted twice.
                if (count > 0) {
                    return null;
                }

                saveMessageInTx(message, isSend);
                return null;
            }
        })
                .subscribeOn(
                        scheduler
                ).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            // Anything thrown in the map, including a rolled-back transaction from
            // saveMessageInTx, is printed and sent to the crash log; the caller is not told.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CrashLogUtil.recordException(e);
                CrashLogUtil.logThrowable("handleMqttMessage", "error", e);
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    /**
     * Writes the message row, its body and the session in one greenDAO transaction on the
     * scheduler thread, so an exception rolls them all back and surfaces in saveMessage's onError.
     * The server fetches it starts finish later, outside this transaction, and write their own
     * updates.
     */
    private void saveMessageInTx(final MsgItem message, final boolean isSend) {

        personalChatDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Personal messages use the peer as the session id (sender for direction 1,
                // recipient for direction 2); group messages use the group id in toId. Any other
                // direction leaves the id empty.
                String sessionId = "";
                if (message.getChatType() == 1) {
                    if (message.getDirection() == 1) {
                        sessionId = message.getFromId();
                    } else if (message.getDirection() == 2) {
                        sessionId = message.getToId();
                    }
                } else if (message.getChatType() == 2) {
                    sessionId = message.getToId();
                }

                message.setSessionId(sessionId);

                // The row goes to the personal table for chat type 1 and to the group table for
                // everything else.
                long id = 0;
                if (message.getChatType() == 1) {
                    // insert message, and if successful, message id return
                    id = personalChatDao.insert(message.getPersonalChatMessage());
                } else {
                    id = groupChatDao.insert(message.getGroupChatMessage());
                }

                // message id in database
                message.setId(id);


                MsgBody msgBody = message.getMsgBody();
                // Body key "<row id>_<chat type>", for example "12_2" for group row 12; loaders
                // and update methods rely on this exact format.
                msgBody.setRid(id + "_" + message.getChatType());
                long msgBodyId = MessageBodyMapping.getMsgBodyDao(message.getFormat()).insertOrReplace(msgBody);
                msgBody.setId(msgBodyId);

                // get session

                Session session = sessionDao.queryBuilder().where(SessionDao.Properties.SessionId.eq(sessionId)).build().unique();

                // A new session counts unread messages only for received messages (direction 1) in
                // a conversation that is not currently open. Otherwise the count stays unset, and
                // a later mergeUnreadCount treats that null as "take the delta".
                if (session == null) {

                    session = new Session();
                    session.setSessionId(sessionId);
                    session.setChatType(message.getChatType());
                    session.setTop(0);
                    session.setNotify(0);

                    // 已经本窗口不计算未读量
                    if (message.getDirection() == 1
                            && !TextUtils.equals(sessionId, RuntimeShareData.INSTANCE.getChattingUserId())) {
                        // A new session's count is the raw delta, so a format-36 or format-38
                        // notice with noticeType 0 starts the session at -1.
                        session.setCount(computeCountDelta(message));
                    }
                    session.setSummary(message.getSummary());
                    session.setTime(message.getTime());
                    long seesId = sessionDao.insert(session);
                    session.setId(seesId);

                } else {
                    // 已经本窗口不计算未读量
                    if (message.getDirection() == 1
                            && !TextUtils.equals(sessionId, RuntimeShareData.INSTANCE.getChattingUserId())) {
                        // Example: a stored count of 2 becomes 3 on a normal message and stays 2
                        // on a -1 notice.
                        int computedDelta = computeCountDelta(message);
                        int countResult = mergeUnreadCount(session.getCount(), computedDelta);
                        session.setCount(countResult);
                    }
                    session.setSummary(message.getSummary());
                    session.setTime(message.getTime());
                    sessionDao.update(session);
                }

                // The @-flag is set only on the in-memory session here. It reaches the database
                // through the later sessionDao.update calls in the branches below; on the
                // remote-fetch paths that happens only if the fetch succeeds.
                if (!UserInfoSPManager.getInstance().isCurrentUser(message.getFromId())) {
                    if (containsAtMe(message.getBody())) {
                        session.setHasAt(1);
                    }
                }

                if (message.getChatType() == 1) {

                    // vibrate自己发送的消息不震动
                    if (!isSend) {
                        // Vibration runs inside the transaction, before display data is resolved;
                        // isSend true skips it for the user's own sends.
                        vibrateOnNewMessage(message);
                    }

                    // getFriend
                    Friend friend = friendDao.load(session.getSessionId());
                    // With a local friend, the message is published once with full display data,
                    // and the session copies the friend's name, avatar, relation and head-dress
                    // fields.
                    if (friend != null) {
                        if (TextUtils.equals(message.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                            message.setUserName(UserInfoSPManager.getInstance().getUsername());
                            message.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                            message.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                            message.setHeadDressString(UserInfoSPManager.getInstance().getHeadDressString());
                        } else {
                            message.setUserName(friend.getUsername());
                            message.setUserAvatar(friend.getIconImg());
                            message.setMemberLevel(friend.getMemberLevel());
                            message.setHeadDressString(friend.getHeadDressString());
                        }
                        publishNewMessage(message);

                        session.setName(friend.getUsername());
                        session.setAvatar(friend.getIconImg());
                        //关系
                        session.setRelationType(friend.getRelationType());
                        session.setRelationName(friend.getRelationName());
                        session.setRelationIcon(friend.getRelationIcon());
                        session.setRelationIconSvga(friend.getRelationIconSvga());
                        session.setMemberLevel(friend.getMemberLevel());
                        session.setHeadDressString(friend.getHeadDressString());
                        sessionDao.update(session);

                    } else {
                        // Published immediately without the sender's display data; a successful
                        // fetch below publishes the same message again with it, so observers can
                        // receive one message twice.
                        publishNewMessage(message);

                        // get friend from servers
                        final Session sessionItem = session;
                        final String sessionIdCopy = sessionId;
                        apiService.getUserInfo(sessionIdCopy, ConfigConstant.PLATFORM_NAME)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                    @Override
                                    protected void onSuccess(UserInfo object, String msg) {

                                        // The friend is reloaded in the callback because it may
                                        // have been stored after the transaction ran.
                                        Friend friend = friendDao.load(sessionIdCopy);
                                        if (friend != null) {
                                            friend.setUsername(object.getUsername());
                                            friend.setIconImg(object.iconImg);
                                        } else {
                                            friend = new Friend();
                                            friend.setUid(object.uid);
                                            friend.setUsername(object.getUsername());
                                            friend.setIconImg(object.iconImg);
                                        }
                                        friend.setRelation("1");// 更新成好友
                                        friend.setMemberLevel(object.getMemberLevel());
                                        friendDao.insertOrReplace(friend);
                                        friend.setHeadDressString(HeaderDressManager.toJsonString(object.getHeadDressList()));
                                        // Even here, a message from the current user takes the
                                        // stored profile, not the fetched one.
                                        if (TextUtils.equals(message.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                                            message.setUserName(UserInfoSPManager.getInstance().getUsername());
                                            message.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                                            message.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                                            message.setHeadDressString(UserInfoSPManager.getInstance().getHeadDressString());
                                        } else {
                                            message.setUserName(friend.getUsername());
                                            message.setUserAvatar(friend.getIconImg());
                                            message.setMemberLevel(friend.getMemberLevel());
                                            message.setHeadDressString(friend.getHeadDressString());
                                        }
                                        publishNewMessage(message);

                                        sessionItem.setName(object.getUsername());
                                        sessionItem.setAvatar(object.iconImg);
                                        sessionItem.setMemberLevel(object.getMemberLevel());
                                        sessionItem.setHeadDressString(HeaderDressManager.toJsonString(object.getHeadDressList()));
                                        sessionDao.update(sessionItem);

                                        // 会话发生改变, 重新加载列表
                                        publishSessionUpdate(sessionItem);
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, UserInfo object) {

                                    }

                                    @Override
                                    protected void onException(Throwable e) {

                                    }
                                });

                    }

                } else if (message.getChatType() == 2) {

                    // vibrate自己发送的消息不震动
                    if (!isSend) {
                        vibrateOnNewMessage(message);
                    }

                    // toId must parse as a long group id; otherwise NumberFormatException aborts
                    // the transaction and nothing from this message is kept.
                    Group group = GroupService.getInstance().getGroupById(Long.parseLong(message.getToId()));
                    // A local group counts as usable only if it has an avatar; without one the
                    // remote path below is taken and the session gets its details from the server.
                    if (group != null && !TextUtils.isEmpty(group.getAvatar())) {
                        // get local group
                        session.setName(group.getName());
                        session.setAvatar(group.getAvatar());
                        sessionDao.update(session);

                        // Only the first local label of the group is shown on the session.
                        List<GroupLabel> groupLabelList = groupLabelDao.queryBuilder().where(GroupLabelDao.Properties.GroupId.eq(sessionId)).build().forCurrentThread().list();
                        if (groupLabelList != null && groupLabelList.size() > 0) {
                            session.setGroupLabel(groupLabelList.get(0).getName());
                        }

                        GroupMemeber member = null;
                        // Picks the newest stored member row (highest id) for this sender that is
                        // not marked invalid.
                        List<GroupMemeber> memberList = groupMemberDao.queryBuilder().where(GroupMemeberDao.Properties.GroupId.eq(sessionId), GroupMemeberDao.Properties.Uid.eq(message.getFromId()), GroupMemeberDao.Properties.Invalid.notEq(1)).orderDesc(GroupMemeberDao.Properties.Id).build().forCurrentThread().list();
                        if (memberList != null && memberList.size() >= 1) {
                            member = memberList.get(0);
                        }

                        // Own messages and known members are published right away; an unknown
                        // sender triggers a group-info fetch, and the message is published only if
                        // that fetch succeeds.
                        if (TextUtils.equals(message.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                            message.setUserName(UserInfoSPManager.getInstance().getUsername());
                            message.setUserAvatar(UserInfoSPManager.getInstance().getUserInfo().getImgUrlSmall());
                            message.setMemberLevel(UserInfoSPManager.getInstance().getMemberLevel());
                            message.setHeadDressString(UserInfoSPManager.getInstance().getHeadDressString());
                            publishNewMessage(message);
                        } else if (member != null) {
                            message.setUserName(member.getNickname());
                            message.setUserAvatar(member.getAvatar());
                            message.setMemberLevel(member.getMemberLevel());
                            message.setHeadDressString(member.getHeadDressString());
                            publishNewMessage(message);
                        } else {

                            // get group info from servers
                            apiService
                                    .getGroupInfoV3(UserInfoSPManager.getInstance().getUserId(), Long.parseLong(message.getToId()))
                                    .compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<Group>() {
                                        @Override
                                        protected void onFail(int code, String msg, Group object) {

                                        }

                                        // Saves the fetched group and posts
                                        // GroupInfoUserChangedEvent before filling in the sender.
                                        // If several member entries share the uid, the last one
                                        // wins; if none matches, the message is published with
                                        // null name and avatar and level 0.
                                        @Override
                                        protected void onSuccess(Group data, String msg) {

                                            // store into db
                                            GroupService.getInstance().saveGroup(data);
                                            /*修改消息item*/
                                            RxBus.get().post(new GroupInfoUserChangedEvent(data.getId()));
                                            List<GroupMemeber> listGroupMember = data.getUserList();
                                            String name = null;
                                            String avatar = null;
                                            int memberLevel = 0;
                                            String headDressString = null;
                                            if (listGroupMember != null) {
                                                for (GroupMemeber groupMemeber : listGroupMember) {
                                                    //遍历群成员
                                                    if (TextUtils.equals(groupMemeber.getUid(), message.getFromId())) {
                                                        name = groupMemeber.getNickname();
                                                        avatar = groupMemeber.getAvatar();
                                                        memberLevel = groupMemeber.getMemberLevel();
                                                        // The head-dress string here comes from serializing
                                                        // the member's list with the shared Gson instance,
                                                        // not from a stored string.
                                                        headDressString = WBGson.getGson().toJson(groupMemeber.getHeadDressList());
                                                    }
                                                }
                                            }
                                            message.setUserName(name);
                                            message.setUserAvatar(avatar);
                                            message.setMemberLevel(memberLevel);
                                            message.setHeadDressString(headDressString);
                                            publishNewMessage(message);
                                        }

                                        @Override
                                        protected void onException(Throwable e) {

                                        }
                                    });
                        }
                    } else {

                        // get group info from servers
                        final Session sessionItem = session;
                        // No usable local group: a successful fetch updates the message and the
                        // session and publishes both; a failure leaves the session as it was,
                        // except for the error code handled in onFail.
                        apiService
                                .getGroupInfoV3(
                                        UserInfoSPManager.getInstance().getUserId(), Long.parseLong(message.getToId()))
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<Group>() {
                                    @Override
                                    protected void onSuccess(Group data, String msg) {
                                        GroupService.getInstance().saveGroup(data);
                                        /*修改消息item*/
                                        RxBus.get().post(new GroupInfoUserChangedEvent(data.getId()));
                                        List<GroupMemeber> listGroupMember = data.getUserList();
                                        String name = null;
                                        String avatar = null;
                                        int memberLevel = 0;
                                        String headDressString = null;
                                        if (listGroupMember != null) {
                                            for (GroupMemeber groupMemeber : listGroupMember) {
                                                //遍历群成员
                                                if (TextUtils.equals(groupMemeber.getUid(), message.getFromId())) {
                                                    name = groupMemeber.getNickname();
                                                    avatar = groupMemeber.getAvatar();
                                                    memberLevel = groupMemeber.getMemberLevel();
                                                    // In this branch the member's stored head-dress
                                                    // string is used as is.
                                                    headDressString = groupMemeber.getHeadDressString();
                                                }
                                            }
                                        }
                                        message.setUserName(name);
                                        message.setUserAvatar(avatar);
                                        message.setMemberLevel(memberLevel);
                                        message.setHeadDressString(headDressString);
                                        publishNewMessage(message);
                                        // modify the session
                                        sessionItem.setName(data.getName());
                                        // Name and avatar are written to the database; the label
                                        // is set after that update, so only the published session
                                        // object carries it.
                                        sessionItem.setAvatar(data.getAvatar());
                                        sessionDao.update(sessionItem);
                                        List<GroupLabel> labels = data.getLabels();
                                        if (labels != null) {
                                            if (labels.size() > 0) {
                                                String label = labels.get(0).getName();
                                                sessionItem.setGroupLabel(label);
                                            }
                                        }

                                        // 会话中群组信息发生改变, 重新加载列表
                                        publishSessionUpdate(sessionItem);

                                    }

                                    @Override
                                    protected void onFail(int code, String msg, Group object) {
                                        // On this error code the session is removed and its removal
                                        // is published. Other failures leave the session without
                                        // group details.
                                        if (code == -4002) {
                                            SessionService.getInstance().deleteSession(sessionItem);
                                            publishSessionRemoved(sessionItem);
                                        }
                                    }

                                    @Override
                                    protected void onException(Throwable e) {

                                    }
                                });
                    }
                }
                // Published inside the transaction with whatever is known now; the remote
                // callbacks above publish again once their data arrives.
                publishSessionUpdate(session);
            }
        });
    }

    /**
     * Marks a gift body as accepted and writes only the body. Returns null for a null item, a null
     * body or a non-GIFT format.
     */
    public MsgBodyGift acceptGift(MsgItem msgItem) {
        if (msgItem == null) {
            return null;
        }
        if (msgItem.getMsgBody() == null) {
            return null;
        }
        if (msgItem.getFormat() != MsgType.GIFT.getId()) {
            return null;
        }
        MsgBodyGift giftBody = (MsgBodyGift) msgItem.getMsgBody();
        giftBody.setHadAccept(true);
        giftBodyDao.update(giftBody);
        return giftBody;
    }

    /**
     * Looks the gift up by its TId instead of through a message. An empty tid or no matching gift
     * is logged and ignored; unique() throws if more than one gift shares the tid.
     */
    public void acceptGiftByTid(String tid) {
        if (TextUtils.isEmpty(tid)) {
            WBLogger.e("tid == null");
            return;
        }
        MsgBodyGift gift = giftBodyDao.queryBuilder().where(MsgBodyGiftDao.Properties.TId.eq(tid)).build().forCurrentThread().unique();
        if (gift == null) {
            WBLogger.d("query: msg == null");
            return;
        }
        gift.setHadAccept(true);
        giftBodyDao.update(gift);

    }

    /**
     * Deletes a message row and its body, then points the session at the newest remaining message.
     * Returns false for invalid input (null item, empty sid, null body, or a chat type other than
     * 1 or 2) and for any exception; returns true otherwise.
     */
    public boolean deleteMessage(String sessionId, final MsgItem msgItem) {
        if (msgItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(msgItem.getSid())) {
            return false;
        }
        if (msgItem.getMsgBody() == null) {
            return false;
        }
        if (msgItem.getChatType() != 1 && msgItem.getChatType() != 2) {
            return false;
        }

        try {
            MsgItem newMessage = null;
            if (msgItem.getChatType() == 1) {
                // Row and body are deleted without a transaction; if the body delete throws, the
                // row is already gone and false is returned.
                personalChatDao.delete(msgItem.getPersonalChatMessage());
                MessageBodyMapping.getMsgBodyDao(msgItem.getFormat()).delete(msgItem.getMsgBody());
                QueryBuilder<MessagePersonalChat> builder = personalChatDao.queryBuilder();
                // Time below Long.MAX_VALUE matches every row with a non-null time; descending
                // order with limit 1 then yields the newest remaining personal message of the
                // session.
                builder.where(MessagePersonalChatDao.Properties.SessionId.eq(sessionId),
                                MessagePersonalChatDao.Properties.Time.lt(Long.MAX_VALUE))
                        .orderDesc(MessagePersonalChatDao.Properties.Time).limit(1);
                MessagePersonalChat message = builder.build().forCurrentThread().unique();
                if (message != null) {
                    newMessage = new MsgItem(message);
                    fillMsgBody(newMessage, 1);
                }


            } else if (msgItem.getChatType() == 2) {
                groupChatDao.delete(msgItem.getGroupChatMessage());
                MessageBodyMapping.getMsgBodyDao(msgItem.getFormat()).delete(msgItem.getMsgBody());
                QueryBuilder<MessageGroupChat> builder = groupChatDao.queryBuilder();
                // Group rows are matched on ToId, since for groups the session id is the group id.
                builder.where(MessageGroupChatDao.Properties.ToId.eq(sessionId),
                                MessageGroupChatDao.Properties.Time.lt(Long.MAX_VALUE))
                        .orderDesc(MessageGroupChatDao.Properties.Time).limit(1);
                MessageGroupChat message = builder.build().forCurrentThread().unique();
                if (message != null) {
                    newMessage = new MsgItem(message);
                    fillMsgBody(newMessage, 2);
                }

            }
            if (newMessage != null) {
                Session session = SessionService.getInstance().getSession(sessionId);
                if (session != null) {
                    // The summary text is rebuilt from the newest remaining message, and the
                    // session time moves to it; the unread count is left alone.
                    session.setSummary(GetMqttMessageSummary.getInstance().getMsgItemSummary(newMessage));
                    session.setTime(newMessage.getTime());
                    SessionService.getInstance().updateSession(session);
                    publishSessionUpdate(session);
                }
            } else {
                Session session = SessionService.getInstance().getSession(sessionId);
                if (session != null) {
                    // With no messages left, the summary is cleared but the session's time is
                    // kept.
                    session.setSummary("");
                    SessionService.getInstance().updateSession(session);
                    publishSessionUpdate(session);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Loads the body for an item whose row id is already set, using key "<id>_<mqttChatType>", and
     * stores it on the item, even when no body exists (null). If the format has no DAO or property
     * mapping, or the query fails or finds several bodies, the exception is printed, null is
     * returned and the item's body is left as it was.
     */
    private MsgBody fillMsgBody(MsgItem message, int mqttChatType) {

        if (message == null) {
            return null;
        }

        MsgBody msgBody = null;
        AbstractDao dao = MessageBodyMapping.getMsgBodyDao(message.getFormat());
        // The rid column differs per body table, so its Property is also looked up by format.
        Property properties = MessageBodyMapping.propertyMappingRelations.get(message.getFormat());
        try {
            QueryBuilder<? extends MsgBody> builder1 = dao.queryBuilder();
            builder1.where(properties.eq(message.getId() + "_" + mqttChatType));

            msgBody = (MsgBody) builder1.build().forCurrentThread().unique();
            message.setMsgBody(msgBody);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgBody;
    }


}
