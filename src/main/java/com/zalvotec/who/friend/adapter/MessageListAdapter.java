/*
 * Feeds a chat message list into a RecyclerView, picking a view holder from each message's format
 * and from whether the current user sent it. Maps of countdowns, queued invites and playing voice
 * items are created lazily when the matching rows are first built and are shared with those
 * holders, while two one-second RxJava timers decrement the countdowns and refresh the list.
 * Battle commands from handleBattleCommand and download callbacks from BattleGameUtil change
 * invite body states in memory and, mostly for CHAT lists, in MessageService. The owner must call
 * release() on teardown to stop the timers, reset unfinished invites and drop queued handler
 * messages.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDice;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsg;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyVoice;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.InvitationCountdownManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.InvitePrepareBean;
import com.zalvotec.who.friend.event.BeginMatchEvent;
import com.zalvotec.who.friend.event.TempChatBackDialogEvent;
import com.zalvotec.who.friend.event.UnityMsgApiInvokeResultEvent;
import com.zalvotec.who.friend.fragment.ApiInvokeFragment;
import com.zalvotec.who.friend.fragment.ChatDialogFragment;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.util.UnityMsgUtil;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;
import com.zalvotec.who.friend.widget.viewholder.CardManyUrlViewHolder;
import com.zalvotec.who.friend.widget.viewholder.CommentMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.DiceMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.FeedCardViewHolder;
import com.zalvotec.who.friend.widget.viewholder.GameInviteGroupViewHolder;
import com.zalvotec.who.friend.widget.viewholder.GroupInviteMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.H5JudgeMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.IntimacyMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.InviteBattle2v2ViewHolder;
import com.zalvotec.who.friend.widget.viewholder.InviteBattleViewHolder;
import com.zalvotec.who.friend.widget.viewholder.InviteGameViewHolder;
import com.zalvotec.who.friend.widget.viewholder.InvitePrepareViewHolder;
import com.zalvotec.who.friend.widget.viewholder.LastestFeedViewHolder;
import com.zalvotec.who.friend.widget.viewholder.PicAndTextViewHolder;
import com.zalvotec.who.friend.widget.viewholder.PictureMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.PresentMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.RcmdMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.SendRoseMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.TextMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.UnKonwTypeViewHolder;
import com.zalvotec.who.friend.widget.viewholder.UnifyMsgV2ViewHolder;
import com.zalvotec.who.friend.widget.viewholder.UnifyMsgViewHolder;
import com.zalvotec.who.friend.widget.viewholder.UniversalNotificationViewHolder;
import com.zalvotec.who.friend.widget.viewholder.VoiceMessageViewHolder;
import com.zalvotec.who.friend.widget.viewholder.WeakHintViewHolder;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the CocosUpdateListener of its own BattleGameUtil, so game package download progress,
 * completion and errors come back through the file* methods below. It is also the bubble-update
 * listener of its MessageThemeManager, so a theme change redraws every row.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageViewHolder> implements CocosUpdateListener,
        MessageThemeManager.OnBubbleUpdateListener {
    /**
     * 消息时间和分组显示间隔 5分钟
     */
    private static final int TIME_DIVIDER_INTERVAL_MS = 300000;
    /**
     * Added to a message format when the sender is not the current user, which gives received rows
     * their own view types. A received voice message (format 2) becomes type 1002, while a sent
     * one stays 2. The cases in onCreateViewHolder and ensureFormatMap depend on this exact
     * offset.
     */
    private static final int LEFT_VIEW_TYPE_OFFSET = 1000;
    /**
     * The click callbacks are only held here. onBindViewHolder copies all of them onto the holder
     * on every bind, so a listener set after rows are shown reaches a row only when that row is
     * bound again.
     */
    private OnMsgClickListener msgClickListener;
    private OnMsgLongClickListener msgLongClickListener;
    private OnMsgDoubleClickListener msgDoubleClickListener;
    private OnIntimacyInviteClickListener intimacyInviteClickListener;
    private OnAvatarClickListener avatarClickListener;
    private OnAvatarLongClickListener avatarLongClickListener;
    private OnMsgStatusViewClickListener msgStatusViewClickListener;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, and owned by the caller. Lookups by sid walk it from the last
     * index back to zero, so when several items share a sid the one nearest the end is found
     * first.
     */
    private List<MsgItem> msgList;
    private RecyclerView recyclerView;
    Context context;
    long groupId;
    /**
     * Read once from UserInfoSPManager at construction. getItemViewType compares each message's
     * fromId with it, and when it is empty every message is treated as received.
     */
    private String selfUserId;
    private String playerName;
    /**
     * Used as the other party in invite, match and cancel requests. It is also the key under which
     * gameCountdowns is registered with InvitationCountdownManager when that map is first created.
     */
    private String playerId;
    /**
     * Stored as the play-together URL through UserInfoSPManager when a result command (2004)
     * updates a 1v1 or 2v2 invite.
     */
    private String playerAvatarUrl;
    /**
     * One instance per adapter, handed to the invite and prepare holders. Its download callbacks
     * return to this adapter because the constructor registers it as the listener.
     */
    BattleGameUtil battleGameUtil;
    /**
     * Maps an invite sid to its remaining seconds. ensureFormatMap creates it the first time an
     * invite row (types 20, 28, 30 or their received forms) is built, so it is null in a list
     * without such rows. The same instance is given to every invite holder and is decremented by
     * the game timer.
     */
    private Map<String, Long> gameCountdowns;
    /**
     * Maps a unified-message sid to its remaining seconds. It is created for types 34 and 38 (and
     * 1034, 1038) and shared with their holders; the unified timer decrements it and release()
     * empties it.
     */
    private Map<String, Long> unityMsgCountdowns;
    /**
     * Holds invites whose accept or game download is under way, keyed by sid. Each item's
     * BattleInfoType tells the download callbacks what to do with it. Several paths act only when
     * the map holds exactly one entry, and they clear it when done.
     */
    Map<String, MsgItem> battleInviteItems;
    /**
     * Holds voice items registered by voice holders. stopVoicePlayback and release() turn their
     * begin flag off, and stopVoicePlayback empties the map afterwards.
     */
    private Map<String, MsgItem> voiceMsgItems;
    /**
     * Holds unified messages waiting for an API-invoke result, keyed by sid. It is a plain HashMap
     * created on first use. showApiInvokeDialog lets it hold at most one entry at a time, and
     * handleUnityApiResult empties it.
     */
    private Map<String, MsgItem> unifyMsgItems;
    private MessageThemeManager themeManager;
    /**
     * Handles of the two interval timers. Each start method creates a new timer only when its
     * handle is null or already unsubscribed, so repeated starts share one timer.
     */
    private Subscription gameCountdownSubscription;
    private Subscription unityMsgCountdownSubscription;
    /**
     * CHAT or TEMPGROUP, set by setMsgType and copied to holders on bind. It chooses between chat
     * and group network calls, and it gates most MessageService writes, which happen only for
     * CHAT.
     */
    MessageListFragment.MsgType msgType;
    /**
     * The MsgHandler bound to this adapter. Holders get it on bind to post dice, refresh and
     * accept messages, and onBubbleUpdated uses it for a delayed refresh.
     */
    private Handler msgHandler;

    /**
     * The context is cast to Activity for MsgHandler here and to BaseActivity or FragmentActivity
     * in other methods, so a non-activity context throws ClassCastException at construction. The
     * message list and the RecyclerView are kept by reference.
     */
    public MessageListAdapter(Context ctx, List<MsgItem> msgItems, RecyclerView view) {
        msgList = msgItems;
        context = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        selfUserId = UserInfoSPManager.getInstance().getUserId();
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
        // Created eagerly, unlike the other maps, because prepare holders and download callbacks
        // use it whether or not an invite row has been built.
        battleInviteItems = Collections.synchronizedMap(new HashMap<String, MsgItem>());
        msgHandler = new MsgHandler((Activity) ctx, this);
        themeManager = new MessageThemeManager(ctx);
        themeManager.setOnBubbleUpdateListener(this);
        recyclerView = view;
    }

    /**
     * Creates, on first need, the shared map that a view type's holder expects, for both the sent
     * type and its received form (type plus 1000). Later calls find the map already present and
     * leave it alone, so every holder of a kind and the timer share one instance. For example, the
     * first received 2v2 invite (1028) creates gameCountdowns, and a later sent invite (20) reuses
     * it.
     */
    private void ensureFormatMap(int viewType) {
        switch (viewType) {
            //voice
            case 2:
            case 1002:
                if (null == voiceMsgItems) {
                    voiceMsgItems = Collections.synchronizedMap(new HashMap<String, MsgItem>());
                }
                break;
            //duel invite
            case 20:
            case 28:
            case 30:
            case 1020:
            case 1028:
            case 1030:
                if (null == gameCountdowns) {
                    gameCountdowns = Collections.synchronizedMap(new HashMap<String, Long>());
                    // Registration happens only when the map is created. setPlayerId must
                    // therefore be called before the first invite row is built for
                    // InvitationCountdownManager to hold this map.
                    if (playerId != null) {
                        InvitationCountdownManager.getInstance().putCountdowns(playerId, gameCountdowns);
                    }
                }
                break;
            case 34:
            case 38:
            case 1034:
            case 1038:
                if (null == unityMsgCountdowns) {
                    unityMsgCountdowns = Collections.synchronizedMap(new HashMap<String, Long>());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for an invite in RESET state. It dismisses the loading dialog, then turns the invite
     * body into a BattleChatGameEvent posted on RxBus. A 1v1 or 2v2 body becomes a BattleGameInfo
     * posted as eventType 2, with the 2v2 one also carrying its team-organise timeout; a new-style
     * body becomes a ChatInviteGameModel. Afterwards the in-progress queue is emptied and the
     * item's reset-click flag is cleared.
     */
    final void postBattleInviteEvent(final MsgItem item) {
        ((BaseActivity) context).dismissLoadingDialog();
        if (item.getMsgBody() instanceof MsgBodyDuelInvite) {
            final MsgBodyDuelInvite msgDuelInvite = ((MsgBodyDuelInvite) item.getMsgBody());
            final BattleGameInfo tempInfo = BattleGameUtil.createBattleGameInfo(msgDuelInvite.getThemeUrl(),
                    msgDuelInvite.getGameType(), msgDuelInvite.getGameName(), msgDuelInvite.getTitle(),
                    msgDuelInvite.getTimeOffset(), msgDuelInvite.getTeamType());
            BattleChatGameEvent battleEvent = new BattleChatGameEvent();
            battleEvent.eventType = 2;
            battleEvent.battleGameInfo = tempInfo;
            RxBus.get().post(battleEvent);
        } else if (item.getMsgBody() instanceof MsgBody2V2DuelInvite) {
            final MsgBody2V2DuelInvite msg2V2DuelInvite = ((MsgBody2V2DuelInvite) item.getMsgBody());
            final BattleGameInfo tempInfo = BattleGameUtil.createBattleGameInfoWithTeamTimeOut(msg2V2DuelInvite.getThemeUrl(),
                    msg2V2DuelInvite.getGameType(), msg2V2DuelInvite.getGameName(), msg2V2DuelInvite.getTitle(),
                    msg2V2DuelInvite.getTimeOffset(), msg2V2DuelInvite.getTeamType(),
                    msg2V2DuelInvite.getOrganizeTeamTimeOut());
            BattleChatGameEvent battleEvent = new BattleChatGameEvent();
            battleEvent.battleGameInfo = tempInfo;
            battleEvent.eventType = 2;
            RxBus.get().post(battleEvent);
        } else if (item.getMsgBody() instanceof MsgBodyDuelInviteNew) {
            final MsgBodyDuelInviteNew inviteNew = ((MsgBodyDuelInviteNew) item.getMsgBody());
            // No model can be built without a mode. The early return also skips emptying
            // battleInviteItems and clearing the reset-click flag.
            if (inviteNew.getMode() == null) return;
            final ChatInviteGameModel newTempInfo = JoinGameMqttManager.
                    createInviteModel(inviteNew.getMode(), inviteNew.getGameName(),
                            inviteNew.getGameType(), inviteNew.getTimeOffset(),
                            inviteNew.getTitle(), inviteNew.getThemeUrl(), inviteNew.getExtInfo());
            BattleChatGameEvent battleEvent = new BattleChatGameEvent();
            // Mode 3 posts eventType 1; every other mode posts eventType 2, the same as the older
            // invite bodies.
            if (inviteNew.getMode().intValue() == 3) {
                battleEvent.eventType = 1;
            } else {
                battleEvent.eventType = 2;
            }
            battleEvent.inviteGameModel = newTempInfo;
            RxBus.get().post(battleEvent);
        }
        if (null != battleInviteItems) {
            battleInviteItems.clear();
        }
        item.setResetClick(false);
    }

    /**
     * Applies the state to the newest new-style invite (format-30 body) with this sid, and only
     * when mode is 3; other modes change nothing. The state is written to MessageService for CHAT
     * lists, and the sid's countdown is dropped. The list is refreshed even when no item matched.
     */
    private void updateNewInviteState(String sid, int mode, int state) {
        for (int i = msgList.size() - 1; i > -1; i--) {
            MsgItem item = msgList.get(i);
            if (TextUtils.equals(item.getSid(), sid) && mode == 3
                    && item.getMsgBody() instanceof MsgBodyDuelInviteNew) {
                MsgBodyDuelInviteNew raw = ((MsgBodyDuelInviteNew) item.getMsgBody());
                raw.setState(state);
                if (msgType == MessageListFragment.MsgType.CHAT) {
                    MessageService.getInstance().updateDuelInviteNewState(sid, state);
                }
                if (gameCountdowns != null && gameCountdowns.containsKey(sid)) {
                    gameCountdowns.remove(sid);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the same update as updateNewInviteState, but guarded by the countdown. Only a sid
     * still in gameCountdowns has its entry removed and its state set, so an invite whose
     * countdown already ended keeps its state. The list is refreshed either way.
     */
    private void updateNewInviteStateAndClearCountdown(String sid, int mode, int state) {
        if (gameCountdowns != null && gameCountdowns.containsKey(sid)) {
            gameCountdowns.remove(sid);
            for (int i = msgList.size() - 1; i > -1; i--) {
                MsgItem item = msgList.get(i);
                if (TextUtils.equals(item.getSid(), sid) && mode == 3
                        && item.getMsgBody() instanceof MsgBodyDuelInviteNew) {
                    MsgBodyDuelInviteNew raw = ((MsgBodyDuelInviteNew) item.getMsgBody());
                    raw.setState(state);
                    if (msgType == MessageListFragment.MsgType.CHAT) {
                        MessageService.getInstance().updateDuelInviteNewState(sid, state);
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs from MsgHandler on WHAT_BATTLE_ACCEPT. The 2v2 invite is accepted only when all of
     * these hold: the quit-state manager reports state 2, this user was not the inviter, the game
     * came from matching, no other invite is queued, and this item has not been accepted yet.
     * Accepting queues the item as INVIETE, sets state 29 and starts the game download, whose
     * progress and completion return through fileProgress and fileCompleted. The quit state is
     * reset whether or not the invite was accepted.
     */
    private void acceptQueuedBattleInvite(MsgItem msgItem, MsgBody2V2DuelInvite msgDuelInvite) {
        if (BattleGameQuitStateManager.getInstance().getState() == 2 &&
                BattleGameQuitStateManager.getInstance().isInviter() == false
                && BattleGameQuitStateManager.getInstance().isFromMatch() &&
                battleGameUtil != null) {
            // An empty queue is required because the file callbacks act on every queued entry, and
            // this keeps a single invite downloading at a time.
            if (battleInviteItems != null && battleInviteItems.size() <= 0) {
                if (!msgItem.isAcceptClick()) {
                    battleInviteItems.put(msgItem.getSid(), msgItem);
                    msgItem.setAcceptClick(true);
                    msgItem.setBattleInfoType(BattleInviteBean.BattleInfoType.INVIETE);
                    msgDuelInvite.setState(29);
                    battleGameUtil.startCocosDownload(msgDuelInvite.getGameName(),
                            context, msgDuelInvite.getGameType());
                    BattleGameQuitStateManager.getInstance().setMsgId(msgItem.getSid());
                }
            }
        }
        BattleGameQuitStateManager.getInstance().resetQuitState();
    }

    /**
     * Returns an unfinished invite to state 18 and tells the other party with code 2003. For 1v1
     * (20) and 2v2 (28) it defaults a null team type to 1 or 2, then sends through the chat or
     * group route chosen by msgType. For new-style (30) it sends only for CHAT. For CHAT the state
     * is also written to MessageService, and other formats are ignored. release() calls this for
     * every counting or queued invite.
     */
    void resetInviteStatus(MsgItem item) {
        switch (item.getFormat()) {
            case 20:
                MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) item.getMsgBody();
                if (msgDuelInvite != null) {
                    msgDuelInvite.setState(18);
                    if (msgDuelInvite.getTeamType() == null) {
                        msgDuelInvite.setTeamType(1);
                    }
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // gameType. The catch skips the send, but the in-memory state and the database
                    // write below still happen.
                    try {
                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            BattleGameUtil.sendBattleInvite(item.getSid(), playerId,
                                    Integer.parseInt(msgDuelInvite.getGameType()),
                                    msgDuelInvite.getGameName(), msgDuelInvite.getTeamType(),
                                    2003);
                        } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                            BattleGameUtil.sendGroupBattleInvite(item.getSid(), playerId,
                                    Integer.parseInt(msgDuelInvite.getGameType()),
                                    msgDuelInvite.getGameName(), msgDuelInvite.getTeamType(),
                                    2003);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (msgType == MessageListFragment.MsgType.CHAT) {
                    MessageService.getInstance().updateDuelInviteState(item.getSid(), 18);
                }
                break;
            case 28:
                MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) item.getMsgBody();
                if (msg2V2DuelInvite != null) {
                    msg2V2DuelInvite.setState(18);
                    if (msg2V2DuelInvite.getTeamType() == null) {
                        msg2V2DuelInvite.setTeamType(2);
                    }
                    try {
                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            BattleGameUtil.sendBattleInvite(item.getSid(), playerId,
                                    Integer.parseInt(msg2V2DuelInvite.getGameType()),
                                    msg2V2DuelInvite.getGameName(), msg2V2DuelInvite.getTeamType(),
                                    2003);
                        } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                            BattleGameUtil.sendGroupBattleInvite(item.getSid(), playerId,
                                    Integer.parseInt(msg2V2DuelInvite.getGameType()),
                                    msg2V2DuelInvite.getGameName(), msg2V2DuelInvite.getTeamType(),
                                    2003);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (msgType == MessageListFragment.MsgType.CHAT) {
                    MessageService.getInstance().updateDuel2V2State(item.getSid(),
                            18);
                }
                break;
            case 30:
                MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                if (msgDuelInviteNew != null) {
                    msgDuelInviteNew.setState(18);
                    try {
                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            BattleGameUtil.sendBattleInviteWithMode(item.getSid(), playerId,
                                    Integer.parseInt(msgDuelInviteNew.getGameType()),
                                    msgDuelInviteNew.getGameName(), msgDuelInviteNew.getMode(),
                                    2003);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (msgType == MessageListFragment.MsgType.CHAT) {
                    MessageService.getInstance().updateDuelInviteNewState(item.getSid(), 18);
                }
                break;
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Applies a battle command to the matching invites; a null battleInfo is ignored. Codes 101 to
     * 103 update a mode-3 new-style invite through updateNewInviteState with states 29, 19 and 32,
     * and 102 acts only while its countdown runs. The other codes go through the nested switch:
     * 2001 settles all counting invites and requests a match, 2002 and 2005 set one counting
     * invite to 19 or 18, 2004 stores the result, 2003 returns all counting invites to 18, and
     * 2006 sets one to 22.
     */
    public void handleBattleCommand(BattleInviteBean battleInfo) {
        int cmd;
        if (null != battleInfo) {
            cmd = battleInfo.cmd;
            switch (cmd) {
                case 101:
                    updateNewInviteState(battleInfo.sid, battleInfo.mode, 29);
                    break;
                case 102:
                    updateNewInviteStateAndClearCountdown(battleInfo.sid, battleInfo.mode, 19);
                    break;
                case 103:
                    updateNewInviteState(battleInfo.sid, battleInfo.mode, 32);
                    break;
                default:
                    // Reached for every code other than 101 to 103. Codes it does not list fall to
                    // its default and change nothing.
                    switch (cmd) {
                        case 2001:
                            // With exactly one queued invite, its body is set to 19 and saved for
                            // CHAT, then the queue is emptied and any running download is
                            // cancelled. With zero or several queued invites this block is skipped
                            // and any download carries on.
                            if (battleInviteItems != null && battleInviteItems.size() == 1) {
                                for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                                    MsgItem item = inviteItem.getValue();
                                    if (item.getMsgBody() instanceof MsgBodyDuelInvite) {
                                        MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) item.getMsgBody();
                                        msgDuelInvite.setState(19);
                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                            MessageService.getInstance().updateDuelInviteState(item.getSid(),
                                                    msgDuelInvite.getState());
                                        }
                                    } else if (item.getMsgBody() instanceof MsgBody2V2DuelInvite) {
                                        MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) item.getMsgBody();
                                        msg2V2DuelInvite.setState(19);
                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                            MessageService.getInstance().updateDuel2V2State(item.getSid(),
                                                    msg2V2DuelInvite.getState());
                                        }
                                    } else if (item.getMsgBody() instanceof MsgBodyDuelInviteNew) {
                                        MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                                        msgDuelInviteNew.setState(19);
                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                            MessageService.getInstance().updateDuelInviteNewState(item.getSid(),
                                                    msgDuelInviteNew.getState());
                                        }
                                    }
                                }
                                battleInviteItems.clear();
                                if (battleGameUtil != null) {
                                    battleGameUtil.cancelDownload();
                                }
                            }
                            // Settles every invite that still has a countdown: the one whose sid
                            // equals battleInfo.sid gets 29, and all others get 19. For example,
                            // countdowns for A and B with battleInfo.sid B leave A at 19 and B at
                            // 29. If B is a 2v2 invite, a BeginMatchEvent is also posted with its
                            // organise timeout.
                            if (gameCountdowns != null && gameCountdowns.size() > 0) {
                                for (Map.Entry<String, Long> entry : gameCountdowns.entrySet()) {
                                    for (int i = msgList.size() - 1; i > -1; i--) {
                                        MsgItem item = msgList.get(i);
                                        if (TextUtils.equals(item.getSid(), entry.getKey())) {
                                            switch (item.getFormat()) {
                                                case 28:
                                                    MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) item.getMsgBody();
                                                    if (msg2V2DuelInvite != null) {
                                                        if (!TextUtils.equals(entry.getKey(), battleInfo.sid)) {
                                                            msg2V2DuelInvite.setState(19);
                                                        } else {
                                                            msg2V2DuelInvite.setState(29);
                                                            RxBus.get().post(new BeginMatchEvent(false,
                                                                    msg2V2DuelInvite.getOrganizeTeamTimeOut()));
                                                        }
                                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                                            if (msg2V2DuelInvite.getState() == null) {
                                                                msg2V2DuelInvite.setState(19);
                                                            }
                                                            MessageService.getInstance().updateDuel2V2State(item.getSid(),
                                                                    msg2V2DuelInvite.getState());
                                                        }
                                                        if (msg2V2DuelInvite.getOrganizeTeamTimeOut() == null)
                                                            msg2V2DuelInvite.setOrganizeTeamTimeOut(0);
                                                        // Records battleInfo.sid as the current message for
                                                        // the quit-state manager whenever a 2v2 invite is
                                                        // settled, whether or not that invite is the matched
                                                        // one.
                                                        BattleGameQuitStateManager.getInstance().setMsgId(battleInfo.sid);
                                                    }
                                                    break;
                                                case 20:
                                                    MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) item.getMsgBody();
                                                    if (msgDuelInvite != null) {
                                                        if (!TextUtils.equals(entry.getKey(), battleInfo.sid)) {
                                                            msgDuelInvite.setState(19);
                                                        } else {
                                                            msgDuelInvite.setState(29);
                                                        }
                                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                                            if (msgDuelInvite.getState() == null) {
                                                                msgDuelInvite.setState(19);
                                                            }
                                                            MessageService.getInstance().updateDuelInviteState(item.getSid(),
                                                                    msgDuelInvite.getState());
                                                        }
                                                    }
                                                    break;
                                                case 30:
                                                    MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                                                    if (msgDuelInviteNew != null) {
                                                        if (!TextUtils.equals(entry.getKey(), battleInfo.sid)) {
                                                            msgDuelInviteNew.setState(19);
                                                        } else {
                                                            msgDuelInviteNew.setState(29);
                                                        }
                                                        if (msgType == MessageListFragment.MsgType.CHAT) {
                                                            if (msgDuelInviteNew.getState() == null) {
                                                                msgDuelInviteNew.setState(19);
                                                            }
                                                            MessageService.getInstance().updateDuelInviteNewState(item.getSid(),
                                                                    msgDuelInviteNew.getState());
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Cleared only after the loop has finished, since removing entries
                                // while iterating the entry set would throw
                                // ConcurrentModificationException.
                                gameCountdowns.clear();
                                notifyDataSetChanged();
                            }
                            // Mode 3 (new-style team invites) stops here. Other modes log the
                            // RESPOND_INVITE analytics event with result -1 and send a match
                            // request for playerId, using route 1 for CHAT and 2 for TEMPGROUP. A
                            // list with another msgType sends no request.
                            if (battleInfo.mode != 3) {
                                new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.RESPOND_INVITE).gameTypeId(
                                        String.valueOf(battleInfo.gameType)).put(SensorsAnalyticsUitl.RESULT, "-1").track(context);
                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                    BattleGameUtil.sendMatchRequest(String.valueOf(playerId), battleInfo.gameType, battleInfo.sid, 1);
                                } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                    BattleGameUtil.sendMatchRequest(String.valueOf(playerId), battleInfo.gameType, battleInfo.sid, 2);
                                }
                            }
                            break;
                        // Acts only while the sid is counting. It removes the countdown, sets the
                        // newest item with that sid to 19 and persists the state for CHAT. A
                        // new-style invite also releases the game provider looked up through
                        // ARouter at /game/provider.
                        case 2002:
                            if (gameCountdowns != null && gameCountdowns.containsKey(battleInfo.sid)) {
                                gameCountdowns.remove(battleInfo.sid);
                                for (int i = getMsgList().size() - 1; i > -1; i--) {
                                    MsgItem item = getMsgList().get(i);
                                    if (TextUtils.equals(item.getSid(), battleInfo.sid)) {
                                        switch (item.getFormat()) {
                                            case 28:
                                                ((MsgBody2V2DuelInvite) item.getMsgBody()).setState(19);
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuel2V2State(battleInfo.sid,
                                                            19);
                                                }
                                                break;
                                            case 20:
                                                ((MsgBodyDuelInvite) item.getMsgBody()).setState(19);
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuelInviteState(battleInfo.sid,
                                                            19);
                                                }
                                                break;
                                            case 30:
                                                ((MsgBodyDuelInviteNew) item.getMsgBody()).setState(19);
                                                ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuelInviteNewState(battleInfo.sid,
                                                            19);
                                                }
                                                break;
                                        }
                                        // Stops after the newest item with the sid, whatever its
                                        // format, so older items with the same sid keep their
                                        // state.
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            break;
                        // Runs whether or not the sid is counting. The newest item with the sid
                        // drops its countdown. A 2v2 body gets state 20 with the teammate as
                        // winner avatar, and a 1v1 body gets state 20 plus the winner and draw
                        // flag. A new-style body matches no case here, so only its countdown is
                        // removed. The list is refreshed even with no match.
                        case 2004:
                            for (int i = getMsgList().size() - 1; i > -1; i--) {
                                MsgItem item = getMsgList().get(i);
                                if (TextUtils.equals(item.getSid(), battleInfo.sid)) {
                                    if (gameCountdowns != null && gameCountdowns.containsKey(battleInfo.sid)) {
                                        gameCountdowns.remove(battleInfo.sid);
                                    }
                                    WBLogger.d("format:" + item.getFormat() + "\n battleInfo:" + battleInfo.toString());
                                    switch (item.getFormat()) {
                                        case 28:
                                            if (item.getMsgBody() instanceof MsgBody2V2DuelInvite) {
                                                MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) item.getMsgBody();
                                                msg2V2DuelInvite.setState(20);
                                                msg2V2DuelInvite.setWinnerAvatar(battleInfo.teammate);
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuel2V2StateWithWinner(battleInfo.sid,
                                                            20, battleInfo.teammate);
                                                }
                                                UserInfoSPManager.getInstance().setPlayTogetherUrl(playerAvatarUrl);
                                            }
                                            break;
                                        case 20:
                                            if (item.getMsgBody() instanceof MsgBodyDuelInvite) {
                                                MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) item.getMsgBody();
                                                msgDuelInvite.setState(20);
                                                msgDuelInvite.setWinnerAvatar(battleInfo.winner);
                                                msgDuelInvite.setIsDraw(TextUtils.isEmpty(battleInfo.isDraw) ? null : Integer.valueOf(battleInfo.isDraw));
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    // The persisted state depends on isDraw: empty or
                                                    // "0" saves 20, and "1" saves 23, while the
                                                    // in-memory state is 20 in both cases. Any other
                                                    // isDraw value saves nothing. For example, isDraw
                                                    // "1" leaves the row at state 20 with draw flag 1
                                                    // while the database receives 23.
                                                    if (TextUtils.isEmpty(battleInfo.isDraw)) {
                                                        MessageService.getInstance().updateDuelInviteStateWithWinner(battleInfo.sid,
                                                                20, battleInfo.winner);
                                                    } else if (TextUtils.equals(battleInfo.isDraw, "0")) {
                                                        MessageService.getInstance().updateDuelInviteStateWithWinner(battleInfo.sid,
                                                                20, battleInfo.winner);
                                                    } else if (TextUtils.equals(battleInfo.isDraw, "1")) {
                                                        MessageService.getInstance().updateDuelInviteStateWithWinner(battleInfo.sid,
                                                                23, battleInfo.winner);
                                                    }
                                                }
                                                UserInfoSPManager.getInstance().setPlayTogetherUrl(playerAvatarUrl);
                                            }
                                            break;
                                    }
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            break;
                        // Mirrors 2002 but with state 18 instead of 19. Only a counting sid is
                        // affected, only the newest matching item is updated, and a new-style
                        // invite releases the game provider.
                        case 2005:
                            if (gameCountdowns != null && gameCountdowns.containsKey(battleInfo.sid)) {
                                gameCountdowns.remove(battleInfo.sid);
                                for (int i = getMsgList().size() - 1; i > -1; i--) {
                                    MsgItem item = getMsgList().get(i);
                                    if (TextUtils.equals(item.getSid(), battleInfo.sid)) {
                                        switch (item.getFormat()) {
                                            case 28:
                                                ((MsgBody2V2DuelInvite) item.getMsgBody()).setState(18);
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuel2V2State(battleInfo.sid,
                                                            18);
                                                }
                                                break;
                                            case 20:
                                                ((MsgBodyDuelInvite) item.getMsgBody()).setState(18);
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuelInviteState(battleInfo.sid,
                                                            18);
                                                }
                                                break;
                                            case 30:
                                                ((MsgBodyDuelInviteNew) item.getMsgBody()).setState(18);
                                                ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                                    MessageService.getInstance().updateDuelInviteNewState(battleInfo.sid,
                                                            18);
                                                }
                                                break;
                                        }
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            break;
                        // Posts TempChatBackDialogEvent, then turns off the begin flags of queued
                        // new-style and 2v2 invites without emptying the queue. Every invite with
                        // a countdown then goes back to 18, with new-style ones also releasing the
                        // game provider, and the countdown map is cleared.
                        case 2003:
                            RxBus.get().post(new TempChatBackDialogEvent());
                            if (battleInviteItems != null && battleInviteItems.size() > 0) {
                                for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                                    switch (inviteItem.getValue().getFormat()) {
                                        case 30:
                                            if (inviteItem.getValue().getMsgBody() instanceof MsgBodyDuelInviteNew) {
                                                ((MsgBodyDuelInviteNew) inviteItem.getValue().getMsgBody()).setBeginInvite(false);
                                            }
                                            break;
                                        case 28:
                                            ((MsgBody2V2DuelInvite) inviteItem.getValue().getMsgBody()).setBegin2v2(false);
                                            break;
                                    }
                                }
                            }
                            if (gameCountdowns != null && gameCountdowns.size() > 0) {
                                for (Map.Entry<String, Long> entry : gameCountdowns.entrySet()) {
                                    for (int i = msgList.size() - 1; i > -1; i--) {
                                        MsgItem item = msgList.get(i);
                                        if (TextUtils.equals(item.getSid(), entry.getKey())) {
                                            switch (item.getFormat()) {
                                                case 28:
                                                    MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) item.getMsgBody();
                                                    msg2V2DuelInvite.setState(18);
                                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                                        MessageService.getInstance().updateDuel2V2State(item.getSid(),
                                                                msg2V2DuelInvite.getState());
                                                    }
                                                    break;
                                                case 20:
                                                    MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) item.getMsgBody();
                                                    msgDuelInvite.setState(18);
                                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                                        MessageService.getInstance().updateDuelInviteState(item.getSid(),
                                                                msgDuelInvite.getState());
                                                    }
                                                    break;
                                                case 30:
                                                    MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                                                    msgDuelInviteNew.setState(18);
                                                    ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                                        MessageService.getInstance().updateDuelInviteNewState(item.getSid(),
                                                                msgDuelInviteNew.getState());
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                                gameCountdowns.clear();
                                notifyDataSetChanged();
                            }
                            break;
                        // The two voice-channel events are posted on each pass of the loop, so
                        // they go out once for every item scanned until the sid is found, and not
                        // at all for an empty list. The newest item with the sid loses its
                        // countdown and gets state 22; a new-style one also releases the game
                        // provider.
                        case 2006:
                            for (int i = getMsgList().size() - 1; i > -1; i--) {
                                MsgItem item = getMsgList().get(i);
                                RxBus.get().post(new CocosVoiceLeaveChannelEvent(true));
                                RxBus.get().post(new CocosVoiceEvent(null, false, false));
                                if (TextUtils.equals(item.getSid(), battleInfo.sid)) {
                                    if (gameCountdowns.containsKey(battleInfo.sid)) {
                                        gameCountdowns.remove(battleInfo.sid);
                                    }
                                    switch (item.getFormat()) {
                                        case 28:
                                            ((MsgBody2V2DuelInvite) item.getMsgBody()).setState(22);
                                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                                MessageService.getInstance().updateDuel2V2State(battleInfo.sid,
                                                        22);
                                            }
                                            break;
                                        case 20:
                                            ((MsgBodyDuelInvite) item.getMsgBody()).setState(22);
                                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                                MessageService.getInstance().updateDuelInviteState(battleInfo.sid,
                                                        22);
                                            }
                                            break;
                                        case 30:
                                            ((MsgBodyDuelInviteNew) item.getMsgBody()).setState(22);
                                            ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                                MessageService.getInstance().updateDuelInviteNewState(battleInfo.sid,
                                                        22);
                                            }
                                            break;
                                    }
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Handles the result of the dialog opened by showApiInvokeDialog, returning at once when no
     * item is pending. For type 0 with responseCode "0", the first pending old-style unified body
     * and the first pending new-style body get status 2, saved through UnityMsgUtil; any other
     * code leaves statuses alone. Types 0 and 1 then empty the pending map. Other types leave it,
     * which keeps showApiInvokeDialog from opening another dialog.
     */
    public void handleUnityApiResult(UnityMsgApiInvokeResultEvent event) {
        if (null == unifyMsgItems || unifyMsgItems.size() < 1) return;
        if (event.type == 0) {
            for (Map.Entry<String, MsgItem> item : unifyMsgItems.entrySet()) {
                MsgItem msgItem = item.getValue();
                if (null == msgItem || null == msgItem.getMsgBody()) continue;
                if (msgItem.getMsgBody() instanceof MsgBodyUnifyMsg) {
                    MsgBodyUnifyMsg raw = (MsgBodyUnifyMsg) msgItem.getMsgBody();
                    if (!TextUtils.isEmpty(event.responseCode) && TextUtils.equals(event.responseCode, String.valueOf(0))) {
                        raw.setStatus(2);
                        UnityMsgUtil.updateMessageSendStatus(item.getKey(), raw.getStatus(), msgType);
                    }
                    // Only the first item of this body type is updated. Since showApiInvokeDialog
                    // is the only method that adds entries and allows just one, that item is the
                    // only pending one.
                    break;
                }
            }
            // A second pass handles the new-style body, which is saved through
            // updateMessageStatusFlag instead of updateMessageSendStatus.
            for (Map.Entry<String, MsgItem> item : unifyMsgItems.entrySet()) {
                MsgItem msgItem = item.getValue();
                if (null == msgItem || null == msgItem.getMsgBody()) continue;
                if (msgItem.getMsgBody() instanceof MsgBodyUnifyMsgNew) {
                    MsgBodyUnifyMsgNew raw = (MsgBodyUnifyMsgNew) msgItem.getMsgBody();
                    if (!TextUtils.isEmpty(event.responseCode) && TextUtils.equals(event.responseCode, String.valueOf(0))) {
                        raw.setStatus(2);
                        UnityMsgUtil.updateMessageStatusFlag(item.getKey(), raw.getStatus(), msgType);
                    }
                    break;
                }
            }
            unifyMsgItems.clear();
            notifyDataSetChanged();
        } else if (event.type == 1) {
            unifyMsgItems.clear();
        }
    }

    /**
     * Expires one new-style invite. It walks the countdown entries, and for the first whose sid
     * belongs to a format-30 item it sets state 18, sends code 2005 for CHAT, persists the state,
     * removes the entry and returns. Entries with no format-30 item are passed over and kept. The
     * map is a HashMap, so the entry reached first follows hash order, not the order in which
     * countdowns were started.
     */
    public void expireFirstCountdownItem() {
        if (gameCountdowns != null && gameCountdowns.size() > 0) {
            Iterator<Map.Entry<String, Long>> iterator = gameCountdowns.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, java.lang.Long> entry = iterator.next();
                for (int i = msgList.size() - 1; i > -1; i--) {
                    MsgItem item = msgList.get(i);
                    if (item.getFormat() == 30) {
                        if (TextUtils.equals(entry.getKey(), item.getSid())) {
                            MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                            if (msgDuelInviteNew != null) {
                                msgDuelInviteNew.setState(18);
                                try {
                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                        BattleGameUtil.sendBattleInviteWithMode(entry.getKey(), playerId,
                                                Integer.parseInt(msgDuelInviteNew.getGameType()),
                                                msgDuelInviteNew.getGameName(), msgDuelInviteNew.getMode(),
                                                2005);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                MessageService.getInstance().updateDuelInviteNewState(entry.getKey(), 18);
                            }
                            // Removing through the iterator keeps the map's iteration valid, and
                            // the return right after ends both loops, so each call expires at most
                            // one invite.
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a just-added new-style invite at the end of the list; other formats are ignored. The
     * first pass sets state 18 on open new-style invites (state null or 1) among up to nine items
     * before the last. The second pass sets 18 on every earlier new-style invite that still has a
     * countdown and removes that countdown. When the fresh invite was not sent by the current
     * user, each expired invite also releases the game provider.
     */
    public synchronized void expireOldInvites(MsgItem msgItem) {
        if (msgItem.getFormat() == 30) {
            TipsDialog.getInstance().dismissTips();
            // A list holding only the fresh item has nothing earlier to expire.
            if (msgList.size() == 1) return;
            // The window stops just above index size-10. With 15 items the loop checks indices 13
            // down to 6, and with 10 or fewer items it checks every index from size-2 down to 0.
            int end = -1;
            if (msgList.size() > 10) {
                end = msgList.size() - 10;
            }
            for (int i = msgList.size() - 2; i > end; i--) {
                MsgItem item = msgList.get(i);
                if (item.getFormat() == 30) {
                    MsgBodyDuelInviteNew body = (MsgBodyDuelInviteNew) item.getMsgBody();
                    if (body.getState() == null || body.getState().intValue() == 1) {
                        body.setState(18);
                        if (null != gameCountdowns && gameCountdowns.size() > 0 && gameCountdowns.containsKey(msgItem.getSid())) {
                            gameCountdowns.remove(msgItem.getSid());
                        }
                        if (!TextUtils.equals(msgItem.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                            ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                        }
                    }
                }
            }
            // The second pass searches every index except the last, so a countdown for the fresh
            // item itself is left running.
            if (gameCountdowns != null && gameCountdowns.size() > 0) {
                Iterator<Map.Entry<String, Long>> iterator = gameCountdowns.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = iterator.next();
                    for (int i = msgList.size() - 2; i > -1; i--) {
                        MsgItem item = msgList.get(i);
                        if (item.getFormat() == 30) {
                            if (TextUtils.equals(entry.getKey(), item.getSid())) {
                                MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) item.getMsgBody();
                                msgDuelInviteNew.setState(18);
                                if (!TextUtils.equals(msgItem.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                                    ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).release();
                                }
                                iterator.remove();
                                // The break leaves the inner loop after the first match, and the
                                // iterator then moves on to the next countdown.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages with msgType 1 always get type 7, the weak-hint row, whatever their sender.
     * Otherwise the format is the view type for messages the current user sent, and format plus
     * 1000 for everything else. For example, a format-30 invite from the other party gives 1030,
     * while the same invite sent by this user gives 30.
     */
    @Override
    public int getItemViewType(int position) {
        int leftOrRight = 0;
        if (!TextUtils.isEmpty(selfUserId) &&
                TextUtils.equals(selfUserId, msgList.get(position).getFromId())) {
            leftOrRight = 1;
        }
        int format = msgList.get(position).getFormat();
        if (msgList.get(position).getMsgType() == 1) {
            return 7;
        }
        return leftOrRight == 0 ? format + LEFT_VIEW_TYPE_OFFSET : format;
    }

    /**
     * Builds the holder for a view type. Sent types wrap their content in
     * ChatListItemTemplateLayout with side 2 and received types with side 1. Full-width rows (5,
     * 7, 31, 36, 37 and their received forms) inflate their layout directly into the parent.
     * Voice, invite and unified types call ensureFormatMap first so their holders receive non-null
     * shared maps. Types not listed, such as 3 or 33, get UnKonwTypeViewHolder.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatListItemTemplateLayout templateLayout = null;
        switch (viewType) {
            case 0:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_text_layout, null));
                return new TextMessageViewHolder(this, templateLayout, themeManager);
            case 1:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_picture_layout, null));
                return new PictureMessageViewHolder(this, templateLayout, themeManager, recyclerView);
            // Voice holders share voiceMsgItems, which stopVoicePlayback and release() later walk.
            case 2:
                //right
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_voice_layout, null));
                return new VoiceMessageViewHolder(this, templateLayout, themeManager, voiceMsgItems);
            case 5:
            case 1005:
                return new H5JudgeMessageViewHolder(this, layoutInflater.inflate(R.layout.chat_list_item_judge_message_layout, parent,
                        false), themeManager);
            case 6:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_dice_layout, null));
                return new DiceMessageViewHolder(this, templateLayout, themeManager);
            case 7:
            case 1007:
                return new WeakHintViewHolder(this, layoutInflater.inflate(
                        R.layout.chat_list_item_weak_hint, parent, false), themeManager);
            case 8:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_rcmd_layout, null));
                return new RcmdMessageViewHolder(this, templateLayout, themeManager);
            case 9:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_invite_friend_layout, null));
                return new GameInviteGroupViewHolder(this, templateLayout, themeManager);
            case 10:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_present_layout, null));
                return new PresentMessageViewHolder(this, templateLayout, themeManager);
            case 11:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_comment_layout, null));
                return new CommentMessageViewHolder(this, templateLayout, themeManager);
            case 12:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_group_invite_layout, null));
                return new GroupInviteMessageViewHolder(this, templateLayout, themeManager);
            case 13:
                //right
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_send_rose_layout, null));
                return new SendRoseMessageViewHolder(this, templateLayout, themeManager);
            // Only the 1v1 invite holder is also given msgList. Every invite holder shares
            // gameCountdowns, battleGameUtil and battleInviteItems with this adapter.
            case 20:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_invite_layout, null));
                return new InviteBattleViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems, msgList);
            // Prepare rows get the invite queue but no countdown map, and they skip
            // ensureFormatMap.
            case 26:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_prepare_layout, null));
                return new InvitePrepareViewHolder(this, templateLayout,
                        themeManager, battleGameUtil, battleInviteItems);
            case 28:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_invite_layout, null));
                return new InviteBattle2v2ViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems);
            case 29:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.intimacy_invite_layout, null));
                return new IntimacyMessageViewHolder(this, templateLayout, themeManager);
            case 30:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.invite_game_layout, null));
                return new InviteGameViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems);
            case 31:
            case 1031:
                return new LastestFeedViewHolder(this, layoutInflater.inflate(R.layout.item_lastest_feed_layout,
                        parent, false), themeManager);
            case 32:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_pic_and_text_layout, null));
                return new PicAndTextViewHolder(this, templateLayout, themeManager);
            case 34:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.unify_msg_layout, null));
                return new UnifyMsgViewHolder(this, templateLayout,
                        themeManager, unityMsgCountdowns);
            case 35:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 2);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_feed_card_layout, null));
                return new FeedCardViewHolder(this, templateLayout, themeManager);
            case 36:
            case 1036:
                return new UniversalNotificationViewHolder(this, layoutInflater.inflate(R.layout.item_universal_notification_layout,
                        parent, false), themeManager);
            case 37:
            case 1037:
                return new CardManyUrlViewHolder(this, layoutInflater.inflate(R.layout.item_msgcard_manyurl_list,
                        parent, false), themeManager);
            // Sent and received unified V2 rows use the same layout; the last constructor argument
            // is false here and true for 1038.
            case 38:
                ensureFormatMap(viewType);
                return new UnifyMsgV2ViewHolder(this, layoutInflater.inflate(R.layout.unify_msg_v2_layout,
                        parent, false), themeManager, unityMsgCountdowns, false);
            case 1000:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_left_text_layout, null));
                return new TextMessageViewHolder(this, templateLayout, themeManager);
            case 1001:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_picture_layout, null));
                return new PictureMessageViewHolder(this, templateLayout, themeManager, recyclerView);
            case 1002:
                //left
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_left_voice_layout, null));
                return new VoiceMessageViewHolder(this, templateLayout, themeManager, voiceMsgItems);
            case 1006:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_left_dice_layout, null));
                return new DiceMessageViewHolder(this, templateLayout, themeManager);
            case 1008:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                // Received recommend, invite-friend, comment and group-invite rows reuse the
                // right-hand layouts; only the template's side argument differs from their sent
                // forms.
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_rcmd_layout, null));
                return new RcmdMessageViewHolder(this, templateLayout, themeManager);
            case 1009:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_invite_friend_layout, null));
                return new GameInviteGroupViewHolder(this, templateLayout, themeManager);
            case 1010:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_left_present_layout, null));
                return new PresentMessageViewHolder(this, templateLayout, themeManager);
            case 1011:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_comment_layout, null));
                return new CommentMessageViewHolder(this, templateLayout, themeManager);
            case 1012:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_right_group_invite_layout, null));
                return new GroupInviteMessageViewHolder(this, templateLayout, themeManager);
            case 1013:
                //left
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_send_rose_layout, null));
                return new SendRoseMessageViewHolder(this, templateLayout, themeManager);
            case 1020:
                //left
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_invite_layout, null));
                return new InviteBattleViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems, msgList);
            case 1026:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_prepare_layout, null));
                return new InvitePrepareViewHolder(this, templateLayout,
                        themeManager, battleGameUtil, battleInviteItems);
            case 1028:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.battle_invite_layout, null));
                return new InviteBattle2v2ViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems);
            case 1029:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.intimacy_invite_layout, null));
                return new IntimacyMessageViewHolder(this, templateLayout, themeManager);
            case 1030:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.invite_game_layout, null));
                return new InviteGameViewHolder(this, templateLayout,
                        themeManager, gameCountdowns, battleGameUtil, battleInviteItems);
            case 1032:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_pic_and_text_layout, null));
                return new PicAndTextViewHolder(this, templateLayout, themeManager);
            case 1034:
                ensureFormatMap(viewType);
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.unify_msg_layout, null));
                return new UnifyMsgViewHolder(this, templateLayout,
                        themeManager, unityMsgCountdowns);
            case 1035:
                templateLayout = new ChatListItemTemplateLayout(context, parent, 1);
                templateLayout.setContentView(layoutInflater.inflate(R.layout.item_feed_card_layout, null));
                return new FeedCardViewHolder(this, templateLayout, themeManager);
            case 1038:
                ensureFormatMap(viewType);
                return new UnifyMsgV2ViewHolder(this, layoutInflater.inflate(R.layout.unify_msg_v2_layout,
                        parent, false), themeManager, unityMsgCountdowns, true);
            // Any view type without a case, from either side, falls back to the unknown-message
            // layout.
            default:
                return new UnKonwTypeViewHolder(this, layoutInflater.inflate(R.layout.chat_list_unknown_layout,
                        parent, false), themeManager);
        }
    }

    /**
     * Holders are recycled, so all listeners, msgType and the handler are copied onto the holder
     * on every bind before bind() runs. An exception from bind() is printed and swallowed, so the
     * time header is still set and one bad message does not stop the list from binding.
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MsgItem msgItem = msgList.get(position);
        holder.avatarClickListener = avatarClickListener;
        holder.avatarLongClickListener = avatarLongClickListener;
        holder.msgClickListener = msgClickListener;
        holder.msgLongClickListener = msgLongClickListener;
        holder.msgStatusClickListener = msgStatusViewClickListener;
        holder.msgDoubleClickListener = msgDoubleClickListener;
        holder.intimacyInviteClickListener = intimacyInviteClickListener;
        holder.msgType = msgType;
        holder.handler = msgHandler;
        try {
            holder.bind(msgItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The holder's nameView carries the time header. The first row always shows it, and a
        // later row shows it only when more than TIME_DIVIDER_INTERVAL_MS passed since the
        // previous message. For example, a previous message at 10:00:00 and this one at 10:05:00
        // differ by exactly 300000 ms, so the header is hidden; at 10:05:01 it is shown.
        long curTime = msgItem.getTime();
        TextView timeView = holder.nameView;
        if (timeView != null) {
            if (position == 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeFormatter.formatDetailTime(curTime, context));
            } else {
                MsgItem preMsg = msgList.get(position - 1);
                // A null previous item leaves the header's visibility as the recycled view had it.
                if (preMsg != null) {
                    long preTime = preMsg.getTime();
                    if (curTime - preTime > TIME_DIVIDER_INTERVAL_MS) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(TimeFormatter.formatDetailTime(curTime, context));
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return msgList != null ? msgList.size() : 0;
    }

    /**
     * A static handler holding weak references, so messages still queued do not keep the activity
     * or adapter alive. Message 3 accepts a queued 2v2 invite, message 2 refreshes the list, and
     * message 1 marks a dice message as played. release() removes all pending messages.
     */
    public static class MsgHandler extends Handler {
        public static final int WHAT_DICE_PLAYED = 1;
        public static final int WHAT_NOTIFY_CHANGED = 2;
        public static final int WHAT_BATTLE_ACCEPT = 3;
        private WeakReference<Activity> activityRef;
        private WeakReference<MessageListAdapter> adapterRef;

        public MsgHandler(Activity activity, MessageListAdapter adapter) {
            activityRef = new WeakReference<>(activity);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_BATTLE_ACCEPT:
                    // Returns without acting when the adapter has already been garbage-collected.
                    if (adapterRef == null || adapterRef.get() == null) return;
                    MsgItem msgItem = (MsgItem) msg.obj;
                    if (msgItem != null && msgItem.getMsgBody() instanceof MsgBody2V2DuelInvite) {
                        MsgBody2V2DuelInvite msgDuelInvite = ((MsgBody2V2DuelInvite) msgItem.getMsgBody());
                        adapterRef.get().acceptQueuedBattleInvite(msgItem, msgDuelInvite);
                    }
                    break;
                case WHAT_NOTIFY_CHANGED:
                    if (adapterRef == null || adapterRef.get() == null) return;
                    adapterRef.get().notifyDataSetChanged();
                    break;
                // The dice body is marked played in memory even if the adapter is gone. It is
                // saved through MessageService only while the adapter exists and its list is not
                // TEMPGROUP.
                case WHAT_DICE_PLAYED:
                    MsgItem item = (MsgItem) msg.obj;
                    if (item != null) {
                        MsgBodyDice diceBody = (MsgBodyDice) item.getMsgBody();
                        if (diceBody != null) {
                            diceBody.setIsPlay(1);
                            if (adapterRef != null && adapterRef.get() != null
                                    && adapterRef.get().msgType != MessageListFragment.MsgType.TEMPGROUP) {
                                MessageService.getInstance().markDicePlayed(item);
                            }
                        }
                        if (adapterRef == null || adapterRef.get() == null) return;
                        adapterRef.get().notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks supplied by the owner of the list through the setters below; onBindViewHolder
     * copies them onto each holder.
     */
    public interface OnAvatarLongClickListener {
        void onAvatarLongClick(GroupMemeber contactItem);
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(Object user);
    }

    public interface OnIntimacyInviteClickListener {
        void onIntimacyInviteClick(MsgItem msgItem, int isAccept);
    }

    public interface OnMsgClickListener {
        void onMsgClick(MsgItem msg);
    }

    public interface OnMsgLongClickListener {
        void onMsgLongClick(MsgItem msg, View view);
    }

    public interface OnMsgStatusViewClickListener {
        void onMsgStatusViewClick(MsgItem msg);
    }

    public interface OnMsgDoubleClickListener {
        void onMsgDoubleClick(MsgItem msg, View view);
    }

    /**
     * Tears down the adapter's live state. Both timers are stopped first so no tick runs during
     * the reset, and the tips dialog is dismissed. Every item whose sid still has a countdown is
     * reset through resetInviteStatus, the environment is set idle, and for CHAT a PK-cancel hint
     * goes to playerId. Unified countdowns are emptied, queued invites are reset too, voice begin
     * flags are turned off, and the game util, handler queue and theme manager are released.
     */
    public void release() {
        if (gameCountdownSubscription != null) {
            gameCountdownSubscription.unsubscribe();
            gameCountdownSubscription = null;
        }
        if (unityMsgCountdownSubscription != null) {
            unityMsgCountdownSubscription.unsubscribe();
            unityMsgCountdownSubscription = null;
        }
        TipsDialog.getInstance().dismissTips();
        // 重置未结束的邀请，并更新数据库中的状态
        if (gameCountdowns != null && gameCountdowns.size() > 0) {
            CommunicationStatusManager.getInstance().setEnvironmentIdle();
            Iterator<Map.Entry<String, Long>> iterator = gameCountdowns.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, java.lang.Long> entry = iterator.next();
                // This loop has no break, so every item sharing the sid is reset, not just the
                // newest one.
                for (int i = msgList.size() - 1; i > -1; i--) {
                    MsgItem item = msgList.get(i);
                    if (TextUtils.equals(item.getSid(), entry.getKey())) {
                        resetInviteStatus(item);
                    }
                }
            }
            // The cancel hint is sent once, after all resets, and only when at least one countdown
            // was running.
            if (msgType == MessageListFragment.MsgType.CHAT) {
                BattleGameUtil.sendPkCancelHint(playerId);
            }
        }

        if (unityMsgCountdowns != null && unityMsgCountdowns.size() > 0) {
            unityMsgCountdowns.clear();
        }

        if (battleInviteItems != null && battleInviteItems.size() > 0) {
            for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                resetInviteStatus(inviteItem.getValue());
            }
        }

        if (voiceMsgItems != null && voiceMsgItems.size() > 0) {
            for (Map.Entry<String, MsgItem> entry : voiceMsgItems.entrySet()) {
                MsgItem item = entry.getValue();
                if (item.getMsgBody() instanceof MsgBodyVoice) {
                    ((MsgBodyVoice) item.getMsgBody()).setBegin(false);
                }
            }
        }
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
        if (null != msgHandler) {
            // A null token removes every pending message, including a delayed WHAT_NOTIFY_CHANGED
            // from onBubbleUpdated.
            msgHandler.removeCallbacksAndMessages(null);
        }
        if (themeManager != null) {
            themeManager.release();
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Also forwards the type to the theme manager. Holders read msgType only when bound, so rows
     * already shown keep the old value until they are rebound.
     */
    public void setMsgType(MessageListFragment.MsgType type) {
        msgType = type;
        if (themeManager != null) {
            themeManager.setMsgType(type);
        }
    }

    public void setAvatarClickListener(OnAvatarClickListener listener) {
        avatarClickListener = listener;
    }

    public void setAvatarLongClickListener(OnAvatarLongClickListener listener) {
        avatarLongClickListener = listener;
    }

    public void setIntimacyInviteClickListener(OnIntimacyInviteClickListener listener) {
        intimacyInviteClickListener = listener;
    }

    public void setMsgClickListener(OnMsgClickListener listener) {
        msgClickListener = listener;
    }

    public void setMsgDoubleClickListener(OnMsgDoubleClickListener msgDoubleClickListener) {
        this.msgDoubleClickListener = msgDoubleClickListener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener listener) {
        msgLongClickListener = listener;
    }

    public void setMsgStatusViewClickListener(OnMsgStatusViewClickListener listener) {
        this.msgStatusViewClickListener = listener;
    }

    public void setPlayerAvatarUrl(String playerAvatarUrl) {
        this.playerAvatarUrl = playerAvatarUrl;
    }

    /**
     * Should be set before the first invite row is built, since ensureFormatMap registers
     * gameCountdowns under this id only when it creates the map.
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * Continues an accepted invite once its game package is ready; fileCompleted calls it on the
     * UI thread. It acts only when exactly one invite is queued, and it switches on that item's
     * BattleInfoType. INVIETE sends the accept and match request or joins a team, PREPARE posts a
     * game event for the selected recent game, and RESET reposts the invite through
     * postBattleInviteEvent. Afterwards the list is refreshed and the queue emptied.
     */
    public void startBattleFromDownload(String gameName, String gameType, String jumpUrl) {
        if (battleInviteItems.size() == 1) {
            for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                if (inviteItem.getValue().getBattleInfoType() != null && inviteItem.getValue().getBattleInfoType()
                        == BattleInviteBean.BattleInfoType.INVIETE) {
                    MsgItem item = inviteItem.getValue();
                    if (item != null) {
                        switch (item.getFormat()) {
                            // For a 1v1 invite the team type defaults to 1 and the state becomes
                            // 29. For CHAT the accept (code 2001) goes to the message's sender
                            // with match route 1; for TEMPGROUP it goes to the message's toId with
                            // route 2. A non-numeric gameType stops the sends at the first parse,
                            // but the state stays 29.
                            case 20:
                                MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) inviteItem.getValue().getMsgBody();
                                if (msgDuelInvite.getTeamType() == null) {
                                    msgDuelInvite.setTeamType(1);
                                }
                                try {
                                    msgDuelInvite.setState(29);
                                    new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.RESPOND_INVITE).gameTypeId(
                                            msgDuelInvite.getGameType()).put(SensorsAnalyticsUitl.RESULT, "-1").track(context);
                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                        BattleGameUtil.sendBattleInvite(inviteItem.getKey(), inviteItem.getValue().getFromId(),
                                                Integer.parseInt(msgDuelInvite.getGameType()), msgDuelInvite.getGameName(),
                                                msgDuelInvite.getTeamType(), 2001);
                                        BattleGameUtil.sendMatchRequest(playerId, Integer.parseInt(msgDuelInvite.getGameType()), inviteItem.getKey(), 1);
                                    } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                        BattleGameUtil.sendGroupBattleInvite(inviteItem.getKey(), inviteItem.getValue().getToId(),
                                                Integer.parseInt(msgDuelInvite.getGameType()), msgDuelInvite.getGameName(),
                                                msgDuelInvite.getTeamType(), 2001);
                                        BattleGameUtil.sendMatchRequest(playerId, Integer.parseInt(msgDuelInvite.getGameType()), inviteItem.getKey(), 2);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // A tips dialog is shown for 5000 ms, but only while the activity
                                // is not finishing. release(), expireOldInvites and the download
                                // error callbacks dismiss it.
                                if (context != null && !((Activity) context).isFinishing()) {
                                    TipsDialog.getInstance().showTipsTimed(context, null, 5000L);
                                }
                                break;
                            // A 2v2 invite follows the 1v1 path with team type 2. It then defaults
                            // a null organise timeout to 0 and posts BeginMatchEvent only when the
                            // body's begin2v2 flag is still set.
                            case 28:
                                MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) inviteItem.getValue().getMsgBody();
                                if (msg2V2DuelInvite.getTeamType() == null) {
                                    msg2V2DuelInvite.setTeamType(2);
                                }
                                try {
                                    msg2V2DuelInvite.setState(29);
                                    new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.RESPOND_INVITE).gameTypeId(
                                            msg2V2DuelInvite.getGameType()).put(SensorsAnalyticsUitl.RESULT, "-1").track(context);
                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                        BattleGameUtil.sendBattleInvite(inviteItem.getKey(), inviteItem.getValue().getFromId(),
                                                Integer.parseInt(msg2V2DuelInvite.getGameType()), msg2V2DuelInvite.getGameName(),
                                                msg2V2DuelInvite.getTeamType(), 2001);
                                        BattleGameUtil.sendMatchRequest(playerId, Integer.parseInt(msg2V2DuelInvite.getGameType()), inviteItem.getKey(), 1);
                                    } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                        BattleGameUtil.sendGroupBattleInvite(inviteItem.getKey(), inviteItem.getValue().getToId(),
                                                Integer.parseInt(msg2V2DuelInvite.getGameType()), msg2V2DuelInvite.getGameName(),
                                                msg2V2DuelInvite.getTeamType(), 2001);
                                        BattleGameUtil.sendMatchRequest(playerId, Integer.parseInt(msg2V2DuelInvite.getGameType()), inviteItem.getKey(), 2);
                                    }
                                    if (msg2V2DuelInvite.getOrganizeTeamTimeOut() == null) {
                                        msg2V2DuelInvite.setOrganizeTeamTimeOut(0);
                                    }
                                    if (msg2V2DuelInvite.isBegin2v2()) {
                                        RxBus.get().post(new BeginMatchEvent(false, msg2V2DuelInvite.getOrganizeTeamTimeOut()));
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // New-style invites are handled only for CHAT. If JoinGameMqttManager
                            // reports the extInfo as auto-start, it is attached to the model and
                            // buildJoinTeam is used; otherwise buildMatchJoinTeam is used. The
                            // current state is saved before the branch below. If beginInvite is
                            // off, the in-memory state becomes 18 while the database keeps the
                            // earlier value; if it is on, the game provider joins the team.
                            case 30:
                                MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) inviteItem.getValue().getMsgBody();
                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                    final ChatInviteGameModel newTempInfo = new ChatInviteGameModel();
                                    newTempInfo.mode = msgDuelInviteNew.getMode();
                                    newTempInfo.gameType = msgDuelInviteNew.getGameType();
                                    newTempInfo.gameName = msgDuelInviteNew.getGameName();
                                    boolean isAutoStart = false;
                                    if (!TextUtils.isEmpty(msgDuelInviteNew.getExtInfo()) && JoinGameMqttManager.isAutoStart(msgDuelInviteNew.getExtInfo())) {
                                        isAutoStart = true;
                                        newTempInfo.ext = msgDuelInviteNew.getExtInfo();
                                    }
                                    GameConfCreateOrJoinTeam newModel = null;
                                    if (isAutoStart) {
                                        newModel = JoinGameMqttManager.buildJoinTeam(msgDuelInviteNew.getTeamId(),
                                                item.getSid(), playerId, 1, newTempInfo);
                                    } else {
                                        newModel = JoinGameMqttManager.buildMatchJoinTeam(msgDuelInviteNew.getTeamId(),
                                                item.getSid(), playerId, 1, newTempInfo);
                                    }
                                    MessageService.getInstance().updateDuelInviteNewState(inviteItem.getKey(), msgDuelInviteNew.getState());
                                    if (msgDuelInviteNew.isBeginInvite()) {
                                        ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).joinGameTeam(newModel);
                                    } else {
                                        msgDuelInviteNew.setState(18);
                                    }
                                }
                                break;
                        }
                    }
                } else if (inviteItem.getValue().getBattleInfoType() != null && inviteItem.getValue().getBattleInfoType()
                        == BattleInviteBean.BattleInfoType.PREPARE) {
                    // A PREPARE item carries an InvitePrepareBean as JSON in its body. The item
                    // gets temp status 25, and only the recent game at the item's updatePosition
                    // is posted as a BattleChatGameEvent. For example, updatePosition 2 with five
                    // recent games posts the third; a position outside the list posts nothing.
                    InvitePrepareBean prepareBean = WBGson.getGson().fromJson(inviteItem.getValue().getBody(), InvitePrepareBean.class);
                    inviteItem.getValue().setTempStatue(25);
                    for (int i = 0; i < prepareBean.latelyPlayGames.size(); i++) {
                        BattleGameOpponentBean.LatelyPlayGames raw = prepareBean.latelyPlayGames.get(i);
                        if (i == inviteItem.getValue().getUpdatePosition()) {
                            BattleGameInfo tempInfo = BattleGameUtil.createBattleGameInfo(raw.themeUrl, raw.gameType,
                                    raw.gameName, raw.title, raw.timeout, raw.teamType);
                            BattleChatGameEvent battleEvent = new BattleChatGameEvent();
                            battleEvent.battleGameInfo = tempInfo;
                            RxBus.get().post(battleEvent);
                        }
                    }
                } else if (inviteItem.getValue().getBattleInfoType() != null && inviteItem.getValue().getBattleInfoType()
                        == BattleInviteBean.BattleInfoType.RESET) {
                    postBattleInviteEvent(inviteItem.getValue());
                }
            }
            // The queue is emptied after the loop, so the single entry is processed before it is
            // removed.
            notifyDataSetChanged();
            battleInviteItems.clear();
        }
    }

    public void clearBattleInviteItems() {
        if (battleInviteItems != null) {
            battleInviteItems.clear();
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public List<MsgItem> getMsgList() {
        return msgList;
    }

    /**
     * Called by BattleGameUtil while the download is pending. Queued PREPARE items are flagged
     * pending and the list refreshed. For a queued RESET item a loading dialog is shown, and
     * dismissing it cancels the download. INVIETE items are left as they are.
     */
    @Override
    public void filePending() {
        if (battleInviteItems != null && battleInviteItems.size() > 0) {
            for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                if (inviteItem.getValue().getBattleInfoType() != null
                        && inviteItem.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.PREPARE) {
                    inviteItem.getValue().setPending(true);
                    notifyDataSetChanged();
                } else if (inviteItem.getValue().getBattleInfoType() != null
                        && inviteItem.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.RESET) {
                    ((BaseActivity) context).showLoadingDialog(
                            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1551), false,
                            new ProgressDialogFragment.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (battleGameUtil != null) {
                                        battleGameUtil.cancelDownload();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Posted to the UI thread. After an unzip failure every queued invite becomes RESET and not
     * pending, so the next completed download reposts it through postBattleInviteEvent. The queue
     * itself is kept, the tips dialog is dismissed and the list is refreshed.
     */
    @Override
    public void fileUnZipError(final String gameName, final String gameType) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (battleInviteItems != null && battleInviteItems.size() > 0) {
                        for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                            inviteItem.getValue().setBattleInfoType(BattleInviteBean.BattleInfoType.RESET);
                            inviteItem.getValue().setPending(false);
                        }
                        TipsDialog.getInstance().dismissTips();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Handled like fileUnZipError, whatever the error code: every queued item becomes RESET and
     * not pending, the tips dialog is dismissed and the list is refreshed.
     */
    @Override
    public void fileDownloadError(final String gameName, final String gameType, final int errorCode) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (battleInviteItems != null && battleInviteItems.size() > 0) {
                        for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                            MsgItem item = inviteItem.getValue();
                            item.setPending(false);
                            item.setBattleInfoType(BattleInviteBean.BattleInfoType.RESET);
                        }
                        TipsDialog.getInstance().dismissTips();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Stores the byte counts for the row to render on every queued PREPARE or INVIETE item, and
     * sets temp status 21 with pending off. INVIETE invite bodies of formats 20, 28 and 30 also
     * get state 21. Unlike the error and completion callbacks, this is not posted to the UI
     * thread, and the list is refreshed once per matching item.
     */
    @Override
    public void fileProgress(int progress, int total) {
        if (battleInviteItems != null && battleInviteItems.size() > 0) {
            for (Map.Entry<String, MsgItem> inviteItem : battleInviteItems.entrySet()) {
                if (inviteItem.getValue().getBattleInfoType() != null && (inviteItem.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.PREPARE
                        || inviteItem.getValue().getBattleInfoType() == BattleInviteBean.BattleInfoType.INVIETE)) {
                    inviteItem.getValue().setSoFarBytes(progress);
                    inviteItem.getValue().setTotalByte(total);
                    inviteItem.getValue().setTempStatue(21);
                    inviteItem.getValue().setPending(false);
                    MsgItem item = inviteItem.getValue();
                    if (item != null) {
                        switch (item.getFormat()) {
                            case 20:
                                if (item.getBattleInfoType() != null && item.getBattleInfoType()
                                        == BattleInviteBean.BattleInfoType.INVIETE) {
                                    MsgBodyDuelInvite msgDuelInvite = (MsgBodyDuelInvite) inviteItem.getValue().getMsgBody();
                                    msgDuelInvite.setState(21);
                                }
                                break;
                            case 28:
                                if (item.getBattleInfoType() != null && item.getBattleInfoType()
                                        == BattleInviteBean.BattleInfoType.INVIETE) {
                                    MsgBody2V2DuelInvite msg2V2DuelInvite = (MsgBody2V2DuelInvite) inviteItem.getValue().getMsgBody();
                                    msg2V2DuelInvite.setState(21);
                                }
                                break;
                            case 30:
                                if (item.getBattleInfoType() != null && item.getBattleInfoType()
                                        == BattleInviteBean.BattleInfoType.INVIETE) {
                                    MsgBodyDuelInviteNew msgDuelInviteNew = (MsgBodyDuelInviteNew) inviteItem.getValue().getMsgBody();
                                    msgDuelInviteNew.setState(21);
                                }
                                break;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Settles all counting invites against a fresh one. Items whose sid differs from freshItem's
     * get 19, a 2v2 item with the fresh sid gets 29, and 1v1 or new-style items with the fresh sid
     * keep their state. For CHAT each state is saved; then the countdown map is cleared and the
     * list refreshed. For example, countdowns A and B with a fresh 2v2 B leave A at 19 and B at
     * 29.
     */
    public void cancelPendingInvites(MsgItem freshItem) {
        if (gameCountdowns != null && gameCountdowns.size() > 0) {
            Iterator<Map.Entry<String, Long>> iterator = gameCountdowns.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                for (int i = msgList.size() - 1; i > -1; i--) {
                    MsgItem item = msgList.get(i);
                    if (TextUtils.equals(item.getSid(), entry.getKey())) {
                        if (item.getMsgBody() instanceof MsgBodyDuelInvite) {
                            MsgBodyDuelInvite msgBody = (MsgBodyDuelInvite) item.getMsgBody();
                            if (null != msgBody) {
                                if (!TextUtils.equals(entry.getKey(), freshItem.getSid())) {
                                    msgBody.setState(19);
                                }
                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                    // Only a fresh-sid body that was not set above can still hold
                                    // a null state here; it is stored as 19 rather than null.
                                    if (msgBody.getState() == null) {
                                        msgBody.setState(19);
                                    }
                                    MessageService.getInstance().updateDuelInviteState(item.getSid(), msgBody.getState());
                                }
                            }
                        } else if (item.getMsgBody() instanceof MsgBody2V2DuelInvite) {
                            MsgBody2V2DuelInvite msgBody = (MsgBody2V2DuelInvite) item.getMsgBody();
                            if (null != msgBody) {
                                if (!TextUtils.equals(entry.getKey(), freshItem.getSid())) {
                                    msgBody.setState(19);
                                } else {
                                    msgBody.setState(29);
                                }
                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                    if (msgBody.getState() == null) {
                                        msgBody.setState(19);
                                    }
                                    MessageService.getInstance().updateDuel2V2State(item.getSid(), msgBody.getState());
                                }
                            }
                        } else if (item.getMsgBody() instanceof MsgBodyDuelInviteNew) {
                            MsgBodyDuelInviteNew msgBody = (MsgBodyDuelInviteNew) item.getMsgBody();
                            if (null != msgBody) {
                                if (!TextUtils.equals(entry.getKey(), freshItem.getSid())) {
                                    msgBody.setState(19);
                                }
                                if (msgType == MessageListFragment.MsgType.CHAT) {
                                    if (msgBody.getState() == null) {
                                        msgBody.setState(19);
                                    }
                                    MessageService.getInstance().updateDuelInviteNewState(item.getSid(), msgBody.getState());
                                }
                            }
                        }
                    }
                }
            }
            gameCountdowns.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 开启游戏倒计时
     */
    public void startGameCountdown(final String sid, long duration) {
        // Expects gameCountdowns to exist, which ensureFormatMap guarantees once an invite row has
        // been built. The first call for a sid stores the duration in whole seconds and marks the
        // environment ready; a repeated call keeps the remaining value. For example, 30500 ms is
        // stored as 30.
        if (!gameCountdowns.containsKey(sid)) {
            CommunicationStatusManager.getInstance().setEnvironmentReady();
            gameCountdowns.put(sid, duration / 1000L);
        }
        // One timer serves all invites. interval starts at 0, so the first tick fires at once and
        // a fresh 30 becomes 29 immediately. observeOn puts onNext on the main thread, where it
        // can call notifyDataSetChanged.
        if (gameCountdownSubscription == null || gameCountdownSubscription.isUnsubscribed()) {
            gameCountdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).
                    take(Integer.MAX_VALUE).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            return aLong;
                        }
                    })
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long interval) {
                            WBLogger.d("game interval " + interval);
                            // Every entry loses one second per tick and can go below zero. The
                            // timer never removes entries; the settle, expire and release paths
                            // above remove them.
                            for (Map.Entry<String, java.lang.Long> ent : gameCountdowns.entrySet()) {
                                ent.setValue(ent.getValue() - 1);
                            }
                            // Once the map is empty the timer stops and the environment goes idle.
                            // The next startGameCountdown sees an unsubscribed handle and starts a
                            // new timer.
                            if (gameCountdowns.size() <= 0) {
                                gameCountdownSubscription.unsubscribe();
                                CommunicationStatusManager.getInstance().setEnvironmentIdle();
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 功能型消息的倒计时
     */
    public void startUnityMsgCountdown(final String sid, long duration) {
        // Works like startGameCountdown but for unified messages, and expects unityMsgCountdowns
        // to exist, which happens once a type 34 or 38 row has been built. Durations are stored in
        // whole seconds, a single timer is shared, and the environment status is not changed.
        if (!unityMsgCountdowns.containsKey(sid)) {
            unityMsgCountdowns.put(sid, duration / 1000L);
        }
        if (unityMsgCountdownSubscription == null || unityMsgCountdownSubscription.isUnsubscribed()) {
            unityMsgCountdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).
                    take(Integer.MAX_VALUE).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            return aLong;
                        }
                    })
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long interval) {
                            WBLogger.d("unityMsg interval " + interval);
                            // Decrements every unified countdown each second; the timer
                            // unsubscribes itself once the map has been emptied.
                            for (Map.Entry<String, java.lang.Long> ent : unityMsgCountdowns.entrySet()) {
                                ent.setValue(ent.getValue() - 1);
                            }
                            if (unityMsgCountdowns.size() <= 0) {
                                unityMsgCountdownSubscription.unsubscribe();
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Stops the shared AMR player once. Then, for each tracked voice item, it turns off the begin
     * flag, posts SoundOnEvent(true) and stops the playing animation on the item's visible row.
     * That row is the child of the message RecyclerView whose R.id.row_id tag equals the voice
     * URL. The map is emptied at the end, so a second call does nothing.
     */
    public void stopVoicePlayback() {
        if (voiceMsgItems != null && voiceMsgItems.size() > 0) {
            AMRSoundUtils.getInstance().stopPlaying(null);
            for (Map.Entry<String, MsgItem> entry : voiceMsgItems.entrySet()) {
                MsgItem item = entry.getValue();
                if (item.getMsgBody() != null) {
                    if (item.getMsgBody() instanceof MsgBodyVoice) {
                        MsgBodyVoice msgBodyVoice = (MsgBodyVoice) item.getMsgBody();
                        msgBodyVoice.setBegin(false);
                        String row_id = msgBodyVoice.getVoiceUrl();
                        EventBus.getDefault().post(new SoundOnEvent(true));
                        // The RecyclerView is looked up by fragment tag. tag_message_fragment is
                        // tried first, and the chat dialog's message_list child replaces it when
                        // that dialog exists. Only if neither gives a view are
                        // chat_tag_message_fragment and then the dialog tried again.
                        ViewGroup vg = null;
                        if (context instanceof BaseActivity) {
                            FragmentManager fm = ((BaseActivity) context).
                                    getSupportFragmentManager();
                            MessageListFragment messageFragment = (MessageListFragment) fm.findFragmentByTag("tag_message_fragment");
                            if (messageFragment != null) {
                                vg = messageFragment.getRecyclerView();
                            }
                        }
                        if (context instanceof AppCompatActivity) {
                            ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context).
                                    getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
                            if (null != chatDialogFragment) {
                                MessageListFragment dialogMsgFragment = (MessageListFragment)
                                        chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                                if (dialogMsgFragment != null) {
                                    vg = dialogMsgFragment.getRecyclerView();
                                }
                            }
                        }
                        if (vg == null) {
                            if (context instanceof BaseActivity) {
                                FragmentManager fm = ((BaseActivity) context).
                                        getSupportFragmentManager();
                                MessageListFragment temMsgFragment = (MessageListFragment) fm.findFragmentByTag("chat_tag_message_fragment");
                                if (temMsgFragment != null) {
                                    vg = temMsgFragment.getRecyclerView();
                                }
                            }
                            if (context instanceof AppCompatActivity) {
                                ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context).
                                        getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
                                if (null != chatDialogFragment) {
                                    MessageListFragment dialogMsgFragment = (MessageListFragment)
                                            chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                                    if (dialogMsgFragment != null) {
                                        vg = dialogMsgFragment.getRecyclerView();
                                    }
                                }
                            }
                        }
                        if (vg != null) {
                            // Only rows currently attached as children are searched, and the
                            // search stops at the first row whose tag matches.
                            for (int i = 0; i < vg.getChildCount(); i++) {
                                View v = vg.getChildAt(i);
                                String tag = (String) v.getTag(R.id.row_id);
                                ImageView voiceIV = (ImageView) v.findViewById(R.id.sound_layout);
                                if (voiceIV != null && TextUtils.equals(tag, row_id)) {
                                    // getCurrent returns the drawable currently shown, so an
                                    // AnimationDrawable inside a level or state list is stopped as
                                    // well as a bare one.
                                    Drawable voiceDraw = voiceIV.getDrawable().getCurrent();
                                    if (voiceDraw != null && voiceDraw instanceof AnimationDrawable) {
                                        ((AnimationDrawable) voiceDraw).stop();
                                        voiceIV.setImageLevel(0);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            voiceMsgItems.clear();
        }
    }

    /**
     * 显示功能型消息的 api 调用 dialog
     */
    public synchronized void showApiInvokeDialog(MsgItem msgItem, final String jumpUrl, int type) {
        // Allows one pending unified message at a time: while an item waits for
        // handleUnityApiResult, further calls return at once. With a null item or a context that
        // is not a FragmentActivity, nothing is registered or shown. The item is registered by sid
        // before the dialog opens, so the result handler can find it.
        if (unifyMsgItems == null) {
            unifyMsgItems = new HashMap<>();
        }
        if (unifyMsgItems.size() >= 1) return;
        if (msgItem != null && context != null && context instanceof FragmentActivity) {
            unifyMsgItems.put(msgItem.getSid(), msgItem);
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            String fragTag = ApiInvokeFragment.TAG;
            ApiInvokeFragment invokeFragment = (ApiInvokeFragment) supportFragmentManager.findFragmentByTag(fragTag);
            if (invokeFragment != null) {
                ((FragmentActivity) context).getSupportFragmentManager().
                        beginTransaction().
                        remove(invokeFragment);
            }
            // A new ApiInvokeFragment with the jump URL and type is shown under
            // ApiInvokeFragment.TAG.
            ApiInvokeFragment.newInstance(jumpUrl, type).show(((FragmentActivity) context).getSupportFragmentManager(), fragTag);
        }
    }

    /**
     * 气泡变更
     */
    @Override
    public void onBubbleUpdated() {
        // RecyclerView throws IllegalStateException when notified while it is computing a layout
        // or scrolling. In that case the refresh is retried 500 ms later through MsgHandler as a
        // full notifyDataSetChanged.
        try {
            notifyItemRangeChanged(0, getItemCount());
        } catch (IllegalStateException ignored) {
            WBLogger.d("bubble delay refresh!!!");
            if (null != msgHandler) {
                msgHandler.sendEmptyMessageDelayed(MsgHandler.WHAT_NOTIFY_CHANGED, 500);
            }
        }
    }

    /**
     * Posted with runOnUiThread, so the invite handling and list refresh run on the main thread
     * whatever thread reports completion. With an empty queue nothing happens.
     */
    @Override
    public void fileCompleted(final String gameName, final String gameType, final String jumpUrl) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != battleInviteItems && battleInviteItems.size() > 0) {
                        startBattleFromDownload(gameName, gameType, jumpUrl);
                    }
                }
            });
        }
    }
}
