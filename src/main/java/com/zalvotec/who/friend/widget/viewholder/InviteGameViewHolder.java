/*
 * Renders a chat message that carries a game duel invite and wires up its buttons. bind reads the
 * invite body and fills in default values. It then takes one of two paths, depending on whether
 * the current user sent the message, and within each path picks a layout from the body's integer
 * state. Small helper methods toggle groups of views for each outcome. The countdown map and the
 * pending-download map come in through the constructor, and bind, acceptInvite and resetInvite
 * read and change them. Every button goes through an anti-addiction query before starting a game
 * download through BattleGameUtil.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.team.chatmatch.PrivateChatPkMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.widget.clickinterceptor.ChainClickInterceptorManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.LatelyGameEvent;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Each state branch sets the visibility of the views it uses explicitly, so the result doesn't
 * depend on what an earlier bind left on these same views.
 */
public class InviteGameViewHolder extends MessageViewHolder {
    private ImageView gameIcon;
    private TextView gameText;
    /**
     * bind passes TYPE_FIRST to showInviteTimeout from the sender side and TYPE_SECOND from the
     * receiver side. Any other value there only hides the common views and sets no timeout text.
     */
    public static final int TYPE_FIRST = 0x1;
    public static final int TYPE_SECOND = 0x2;
    public static final int TYPE_THIRD = 0x3;
    private TextView centerInfo;
    private Group victoryLayout;
    private ImageView userAvatar;
    private LinearLayout streakLayout;
    private TextView streakText;
    private Group inviteStatusLayout;
    private TextView gameCancel;
    private TextView gameStart;
    private Group inviteUpdateLayout;
    private ProgressBar progressBar;
    private TextView gameRestart;
    private TextView inviteLoadingLayout;
    private List<MsgItem> msgList;
    private FrameLayout itemFrame;
    private MessageListAdapter listAdapter;
    /**
     * Keyed by message sid. For state 17, bind reads the remaining value and shows it with an s
     * suffix. The entry is removed once the value reaches zero or below, or when the receiver
     * declines.
     */
    private Map<String, Long> countdowns;
    /**
     * Keyed by message sid. acceptInvite and resetInvite only start a download while this map is
     * empty, and they put the item they start it for under its sid.
     */
    private Map<String, MsgItem> updateMap;
    private BattleGameUtil gameUtil;
    private TextView centerInfoTimeout;
    private TextView inviteRejectMsg;
    private Subscription subscription;
    private ImageView victoryBg;
    private ImageView drawBg;
    private ImageView victoryImg;
    private ImageView inviteError;
    private ImageView inviteSuccess;
    private ImageView inviteFailure;

    private TextView inviteAgain;
    private TextView inviteAgainBtn;

    private Group victory2v2Layout;
    private ImageView victory2v2Bg;
    private ImageView leftAvatar;
    private ImageView leftAvatarBg;
    private ImageView rightAvatar;
    private ImageView rightAvatarBg;

    /**
     * The maps and the game utility are stored by reference. Entries added or removed here are
     * therefore visible to any other holder of the same map objects.
     */
    public InviteGameViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout msgBubbleLayout, MessageThemeManager messageThemeManager, Map<String, Long> countdowns, BattleGameUtil battleGameUtil, Map<String, MsgItem> updateMap) {
        super(adapter, msgBubbleLayout, messageThemeManager);
        this.listAdapter = adapter;
        if (this.countdowns == null) {
            this.countdowns = countdowns;
        }
        if (this.gameUtil == null) {
            this.gameUtil = battleGameUtil;
        }
        if (this.updateMap == null) {
            this.updateMap = updateMap;
        }
        // Every view is looked up once here, so bind only changes text, images and visibility and
        // never searches the tree again.
        msgList = adapter.getMsgList();
        gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
        gameText = (TextView) itemView.findViewById(R.id.game_text);
        centerInfo = (TextView) itemView.findViewById(R.id.center_info);
        victoryLayout = (Group) itemView.findViewById(R.id.battle_victory_layout);
        userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
        victoryImg = (ImageView) itemView.findViewById(R.id.battle_victory_img);
        streakLayout = (LinearLayout) itemView.findViewById(R.id.battle_streak);
        streakText = (TextView) itemView.findViewById(R.id.streak_text);
        inviteStatusLayout = (Group) itemView.findViewById(R.id.invite_status_layout);
        gameCancel = (TextView) itemView.findViewById(R.id.game_cancel);
        gameStart = (TextView) itemView.findViewById(R.id.game_start);
        inviteUpdateLayout = (Group) itemView.findViewById(R.id.invite_update_layout);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        gameRestart = (TextView) itemView.findViewById(R.id.game_restart);
        inviteLoadingLayout = (TextView) itemView.findViewById(R.id.invite_loading_layout);
        centerInfoTimeout = (TextView) itemView.findViewById(R.id.center_info_timeout);
        inviteRejectMsg = (TextView) itemView.findViewById(R.id.invite_reject_msg);
        victoryBg = (ImageView) itemView.findViewById(R.id.battle_victory_bg);
        drawBg = (ImageView) itemView.findViewById(R.id.battle_draw_bg);
        inviteError = (ImageView) itemView.findViewById(R.id.battle_invite_error);
        inviteSuccess = (ImageView) itemView.findViewById(R.id.battle_invite_success);
        inviteFailure = (ImageView) itemView.findViewById(R.id.battle_invite_failure);

        victory2v2Layout = (Group) itemView.findViewById(R.id.battle_invite_2v2_victory_layout);
        victory2v2Bg = (ImageView) itemView.findViewById(R.id.battle_2v2_victory_bg);
        // Both avatar containers hold children with the same ids, so each lookup first finds its
        // container and then searches inside it. A single lookup on itemView would return the same
        // child for both sides.
        leftAvatar = (ImageView) itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar);
        leftAvatarBg = (ImageView) itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar_bg);
        rightAvatar = (ImageView) itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar);
        rightAvatarBg = (ImageView) itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar_bg);

        inviteAgain = (TextView) itemView.findViewById(R.id.game_invite_again);
        inviteAgainBtn = (TextView) itemView.findViewById(R.id.invite_again_btn);
    }

    @Override
    public void bind(final MsgItem data) throws JSONException {
        super.bind(data);
        // The body must be a MsgBodyDuelInviteNew. Any other body type makes this cast throw
        // ClassCastException before the null check is reached.
        final MsgBodyDuelInviteNew body = (MsgBodyDuelInviteNew) data.getMsgBody();
        if (body == null) {
            return;
        }
        // The flag is stored on the body, so a later bind of the same body skips the
        // LatelyGameEvent post. Only system invites post it at all.
        if (body.getSysInvite() == 1 && !body.isSendLatelyGame()){
            body.setSendLatelyGame(true);
            RxBus.get().post(new LatelyGameEvent());
        }
        // A system-flagged invite with a null or zero state is moved to 29. Both sides then render
        // it through showAcceptedSuccess instead of starting a countdown.
        if (body.getSysFlag() == 1 && (body.getState() == null || body.getState() == 0)) {
            body.setState(29);
        }
        // The event post and the state change above already happened before this return. An item
        // without a sender still gets those updates, although nothing is drawn.
        if (TextUtils.isEmpty(data.getFromId())) {
            return;
        }
        // The mode is filled in before branching, so the mode tests in the state branches and in
        // showMatchFailure and showAcceptedSuccess see 3 rather than null.
        if (body.getMode() == null) {
            body.setMode(3);
        }
        //游戏发送者是自己,当前是自己显示
        if (isSelf(data.getFromId())) {
            // A fresh invite on the sender side. The waiting layout is set first, and the
            // remaining time then decides between starting the countdown and showing the timeout.
            if (body.getState() == null || body.getState() == 0) {
                centerInfo.setVisibility(View.VISIBLE);
                centerInfoTimeout.setVisibility(View.GONE);
                inviteLoadingLayout.setVisibility(View.VISIBLE);
                gameIcon.clearColorFilter();
                inviteStatusLayout.setVisibility(View.GONE);
                setVictoryVisibility(View.GONE);
                setRestartVisibility(View.GONE);
                setRejectVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
                if (body.getTimeout() == null){
                    body.setTimeout(0L);
                }
                WBLogger.d("=========server time offset============="+MqttManager.getInstance().getServerTimeOffset());
                // Milliseconds left, measured against server-adjusted time. Example: timeout
                // 1,000,030,000, local clock 1,000,000,000 and offset 0 give 30,000, so the
                // countdown starts. A result of 800 marks the invite 18 and shows the timeout. A
                // timeout of 0, set above when it was null, comes out negative for a normal clock
                // and lands in the timeout case.
                long time = body.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                // Anything up to one second left counts as expired, so a countdown never starts
                // with less than a second.
                if (time > 1000L) {
                    // The adapter gets the sid and the milliseconds left. Moving the body to 17
                    // makes later binds take the countdown branch, which reads the map instead of
                    // recomputing from the timeout.
                    adapter.startGameCountdown(data.getSid(), time);
                    body.setState(17);
                    centerInfo.setVisibility(View.VISIBLE);
                    centerInfoTimeout.setVisibility(View.GONE);
                    inviteLoadingLayout.setVisibility(View.VISIBLE);
                    gameIcon.clearColorFilter();
                    inviteStatusLayout.setVisibility(View.GONE);
                    setVictoryVisibility(View.GONE);
                    setRestartVisibility(View.GONE);
                    setRejectVisibility(View.GONE);
                    setErrorVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                } else {
                    //超时
                    body.setState(18);
                    showInviteTimeout(TYPE_FIRST);
                }
            } else if (body.getState() == 17) {
                // When the map has no entry for this sid, this branch does nothing and the views
                // keep whatever the previous bind set.
                if (countdowns != null && countdowns.containsKey(data.getSid())) {
                    long countdown = countdowns.get(data.getSid());
                    centerInfo.setVisibility(View.VISIBLE);
                    centerInfoTimeout.setVisibility(View.GONE);
                    gameIcon.clearColorFilter();
                    setVictoryVisibility(View.GONE);
                    setRestartVisibility(View.GONE);
                    setRejectVisibility(View.GONE);
                    inviteStatusLayout.setVisibility(View.GONE);
                    inviteLoadingLayout.setVisibility(View.VISIBLE);
                    setErrorVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                    // At zero or below the invite expires. The state moves to 18 and the entry is
                    // removed so the expiry isn't handled twice. The game provider is released,
                    // and a message with code 2005 goes to the other party. For CHAT that is toId,
                    // because this user is the sender.
                    if (countdown > 0) {
                        centerInfo.setText(countdowns.get(data.getSid()) + "s");
                    } else {
                        body.setState(18);
                        countdowns.remove(data.getSid());
                        IGameProvider provider = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
                        provider.release();
                        if (body.getMode() == null) {
                            body.setMode(3);
                        }
                        // Integer.parseInt throws NumberFormatException when the game type is not
                        // numeric. The exception is printed and swallowed, and the change to state
                        // 18 and the removed countdown remain.
                        try {
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                BattleGameUtil.sendBattleInviteWithMode(data.getSid(), data.getToId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getMode(), 2005);
                            } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                BattleGameUtil.sendGroupBattleInvite(data.getSid(), data.getToId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getTeamType(), 2005);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (body.getState() == 18) {
                showInviteTimeout(TYPE_FIRST);
            }  else if (body.getState() == 19) {
                // The receiver declined. The icon turns gray and the reject text and message show.
                // The invite-again button is hidden, so only the message text appears in that row.
                centerInfo.setVisibility(View.GONE);
                gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                centerInfoTimeout.setVisibility(View.VISIBLE);
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                inviteLoadingLayout.setVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.GONE);
                setVictoryVisibility(View.GONE);
                gameRestart.setVisibility(View.GONE);
                inviteRejectMsg.setVisibility(View.VISIBLE);
                inviteRejectMsg.setText(context.getResources().getString(R.string.str_battle_player_reject));
                inviteAgainBtn.setVisibility(View.GONE);
                setErrorVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (body.getState() == 20) {
                // Modes null, 0 and 1 show a single-winner or draw result chosen by isDraw, and
                // mode 2 shows the team result. Any other mode, or an isDraw other than 0 and 1,
                // leaves the views as they were.
                if (body.getMode() == null || body.getMode() == 0 || body.getMode() == 1) {
                    if (body.getIsDraw() == 0) {
                        try {
                            // winnerAvatar holds JSON for a BattleWinner. Bad JSON is caught and
                            // printed. The avatar is only loaded when the text, the parsed object
                            // and its avatarUrl are all present, but the winner layout below is
                            // shown in every case.
                            BattleGameBean.BattleWinner winner = WBGson.getGson().fromJson(body.getWinnerAvatar(), BattleGameBean.BattleWinner.class);
                            if (!TextUtils.isEmpty(body.getWinnerAvatar()) && winner != null && !TextUtils.isEmpty(winner.avatarUrl)) {
                                loadCircleAvatar(winner.avatarUrl, userAvatar);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // The icon filter is cleared because timeout and reject states gray it and
                        // these views may be reused.
                        gameIcon.clearColorFilter();
                        centerInfo.setVisibility(View.GONE);
                        centerInfoTimeout.setVisibility(View.VISIBLE);
                        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_game_end));
                        victoryLayout.setVisibility(View.VISIBLE);
                        victoryImg.setVisibility(View.VISIBLE);
                        inviteAgain.setVisibility(View.GONE);
                        inviteStatusLayout.setVisibility(View.GONE);
                        gameRestart.setVisibility(View.VISIBLE);
                        inviteLoadingLayout.setVisibility(View.GONE);
                        inviteUpdateLayout.setVisibility(View.GONE);
                        setRejectVisibility(View.GONE);
                        userAvatar.setVisibility(View.VISIBLE);
                        drawBg.setVisibility(View.GONE);
                        victoryBg.setVisibility(View.VISIBLE);
                        setErrorVisibility(View.GONE);
                        victory2v2Layout.setVisibility(View.GONE);
                    } else if (body.getIsDraw() == 1) {
                        showDrawResult();
                    }
                } else if (body.getMode() == 2) {
                    show2v2Result(body);
                }
            } else if (body.getState() == 28) {
                // State 28 shows the team result whatever the mode.
                show2v2Result(body);
            } else if (body.getState() == 23) {
                showDrawResult();
            } else if (body.getState() == 22) {
                showErrorResult();
            } else if (body.getState() == 29) {
                showAcceptedSuccess(data, body);
            } else if (body.getState() == 30) {
                showAcceptedState(data, body);
            } else if (body.getState() == 32) {
                showMatchFailure(data, body);
            }
            // On this side the icon image and title are set after the state layout. The receiver
            // side sets them before.
            loadImage(body.getThemeUrl(), gameIcon);
            gameText.setText(body.getTitle());
        } else {
            //游戏发送者不是自己，我接受
            loadImage(body.getThemeUrl(), gameIcon);
            gameText.setText(body.getTitle());
            // Same timing rule as the sender side. A live invite here shows the accept and cancel
            // buttons instead of the waiting text.
            if (body.getState() == null || body.getState() == 0) {
                if (body.getTimeout() == null){
                    body.setTimeout(0L);
                }
                WBLogger.d("=========server time offset============="+MqttManager.getInstance().getServerTimeOffset());
                long time = body.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                if (time > 1000L) {
                    adapter.startGameCountdown(data.getSid(), time);
                    body.setState(17);
                    gameIcon.clearColorFilter();
                    victoryLayout.setVisibility(View.GONE);
                    setRestartVisibility(View.GONE);
                    // The accept and cancel group is made visible here. The 17 branch keeps it
                    // visible and refreshes the countdown text on each bind.
                    inviteStatusLayout.setVisibility(View.VISIBLE);
                    setRejectVisibility(View.GONE);
                    setErrorVisibility(View.GONE);
                    inviteUpdateLayout.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                } else {
                    //超时
                    body.setState(18);
                    showInviteTimeout(TYPE_SECOND);
                }
            } else if (body.getState() == 17) {
                // Both buttons are re-enabled and their colors restored on every bind in this
                // state, because state 19 on this side disables and recolors them and the views
                // may carry that over.
                if (countdowns != null && countdowns.containsKey(data.getSid())) {
                    long countdown = countdowns.get(data.getSid());
                    centerInfo.setVisibility(View.VISIBLE);
                    centerInfoTimeout.setVisibility(View.GONE);
                    gameIcon.clearColorFilter();
                    setRejectVisibility(View.GONE);
                    inviteStatusLayout.setVisibility(View.VISIBLE);
                    gameStart.setTextColor(context.getResources().getColor(R.color.battle_ok_text_size));
                    gameCancel.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                    setRestartVisibility(View.GONE);
                    gameStart.setEnabled(true);
                    gameCancel.setEnabled(true);
                    victoryLayout.setVisibility(View.GONE);
                    setErrorVisibility(View.GONE);
                    inviteUpdateLayout.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                    if (countdown > 0) {
                        centerInfo.setText(countdowns.get(data.getSid()) + "s");
                    } else {
                        body.setState(18);
                        countdowns.remove(data.getSid());
                        IGameProvider provider = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
                        provider.release();
                        if (body.getMode() == null) {
                            body.setMode(1);
                        }
                        try {
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                BattleGameUtil.sendBattleInviteWithMode(data.getSid(), data.getFromId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getMode(), 2005);
                            } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                BattleGameUtil.sendGroupBattleInvite(data.getSid(), data.getToId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getTeamType(), 2005);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (body.getState() == 18) {
                showInviteTimeout(TYPE_SECOND);
            } else if (body.getState() == 19) {
                // The decline layout on the receiver side keeps the accept and cancel group
                // visible but disabled and in the reject color. The decision stays on screen, and
                // no further taps go through the cancel listener.
                centerInfo.setVisibility(View.GONE);
                centerInfoTimeout.setVisibility(View.VISIBLE);
                gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                gameStart.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                victoryLayout.setVisibility(View.GONE);
                setRejectVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.VISIBLE);
                gameStart.setEnabled(false);
                gameCancel.setEnabled(false);
                gameStart.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                gameCancel.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                setRestartVisibility(View.GONE);
                inviteLoadingLayout.setVisibility(View.GONE);
                setErrorVisibility(View.GONE);
                inviteUpdateLayout.setVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (body.getState() == 20) {
                if (body.getMode() == null || body.getMode() == 0 || body.getMode() == 1) {
                    if (body.getIsDraw() == 0) {
                        try {
                            BattleGameBean.BattleWinner winner = WBGson.getGson().fromJson(body.getWinnerAvatar(), BattleGameBean.BattleWinner.class);
                            if (!TextUtils.isEmpty(body.getWinnerAvatar()) && winner != null && !TextUtils.isEmpty(winner.avatarUrl)) {
                                loadCircleAvatar(winner.avatarUrl, userAvatar);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        gameIcon.clearColorFilter();
                        centerInfo.setVisibility(View.GONE);
                        centerInfoTimeout.setVisibility(View.VISIBLE);
                        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_game_end));
                        victoryLayout.setVisibility(View.VISIBLE);
                        victoryImg.setVisibility(View.VISIBLE);
                        inviteAgain.setVisibility(View.GONE);
                        inviteStatusLayout.setVisibility(View.GONE);
                        gameRestart.setVisibility(View.VISIBLE);
                        inviteLoadingLayout.setVisibility(View.GONE);
                        inviteUpdateLayout.setVisibility(View.GONE);
                        setRejectVisibility(View.GONE);
                        userAvatar.setVisibility(View.VISIBLE);
                        drawBg.setVisibility(View.GONE);
                        victoryBg.setVisibility(View.VISIBLE);
                        setErrorVisibility(View.GONE);
                        victory2v2Layout.setVisibility(View.GONE);
                    } else if (body.getIsDraw() == 1) {
                        showDrawResult();
                    }
                } else if (body.getMode() == 2) {
                    show2v2Result(body);
                }
            } else if (body.getState() == 28) {
                show2v2Result(body);
            } else if (body.getState() == 23) {
                showDrawResult();
            } else if (body.getState() == 21) {
                // setMax runs before setProgress because ProgressBar clamps progress to the
                // current max. With a total of 5,000,000 and 1,200,000 bytes done, the bar fills
                // about a quarter.
                centerInfo.setVisibility(View.GONE);
                centerInfoTimeout.setVisibility(View.VISIBLE);
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_accept));
                gameIcon.clearColorFilter();
                inviteStatusLayout.setVisibility(View.GONE);
                inviteUpdateLayout.setVisibility(View.VISIBLE);
                progressBar.setMax(data.getTotalByte());
                victoryLayout.setVisibility(View.GONE);
                setRejectVisibility(View.GONE);
                progressBar.setProgress(data.getSoFarBytes());
                setRestartVisibility(View.GONE);
                setErrorVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (body.getState() == 22) {
                showErrorResult();
            } else if (body.getState() == 29) {
                showAcceptedSuccess(data, body);
            } else if (body.getState() == 30) {
                showAcceptedState(data, body);
            } else if (body.getState() == 32) {
                showMatchFailure(data, body);
            }
            // Only the first tap on gameStart in each one-second window is taken. That tap runs
            // the anti-addiction query. continueProcess and failure both go on to confirmAccept,
            // and blockProcess stops there.
            Observable<Void> observable = RxView.clicks(gameStart);

            observable.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                        @Override
                        public void continueProcess() {
                            confirmAccept(data, body);
                        }

                        @Override
                        public void blockProcess() {

                        }

                        @Override
                        public void failure() {
                            confirmAccept(data, body);
                        }
                    });

                }
            });


            // Declining sets state 19 on the body. For CHAT it also stores 19 through
            // MessageService and sends code 2002 to the inviter. For TEMPGROUP it sends the group
            // form to toId with the team type. The countdown entry is then dropped and the adapter
            // redraws, so the next bind shows the 19 layout.
            gameCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    body.setState(19);
                    WBLogger.d("to:" + data.getToId() + " from:" + data.getFromId());
                    if (body.getMode() == null) {
                        body.setMode(3);
                    }
                    try {
                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            MessageService.getInstance().updateDuelInviteState(data.getSid(), 19);
                            BattleGameUtil.sendBattleInviteWithMode(data.getSid(), data.getFromId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getMode(), 2002);
                        } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                            BattleGameUtil.sendGroupBattleInvite(data.getSid(), data.getToId(), Integer.parseInt(body.getGameType()), body.getGameName(), body.getTeamType(), 2002);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Removing the entry means that when the row is drawn again it no longer
                    // counts down. The explicit state 19 then decides the layout.
                    if (countdowns != null && countdowns.containsKey(data.getSid())) {
                        countdowns.remove(data.getSid());
                    }
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Restart, the invite-again button and the invite-again text are wired on both sides. Each
        // takes only the first tap per two-second window and calls resetInvite after the
        // anti-addiction check, unless that check blocks.
        Observable<Void> restartObservable = RxView.clicks(gameRestart);

        restartObservable.throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetInvite(data, body);
                    }

                    @Override
                    public void blockProcess() {

                    }

                    @Override
                    public void failure() {
                        resetInvite(data, body);
                    }
                });
            }
        });

        // Serves the invite-again button in the reject row, which showInviteTimeout shows on the
        // sender side.
        Observable<Void> reInviteObservable = RxView.clicks(inviteAgainBtn);
        reInviteObservable.throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetInvite(data, body);
                    }

                    @Override
                    public void blockProcess() {

                    }

                    @Override
                    public void failure() {
                        resetInvite(data, body);
                    }
                });
            }
        });

        // Serves the inviteAgain text, which the receiver's timeout layout and mode-3
        // showAcceptedSuccess show.
        Observable<Void> reInviteObservable1 = RxView.clicks(inviteAgain);
        reInviteObservable1.throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetInvite(data, body);
                    }

                    @Override
                    public void blockProcess() {

                    }

                    @Override
                    public void failure() {
                        resetInvite(data, body);
                    }
                });
            }
        });
    }

    /**
     * Hides every view except the timeout text and grays the icon, then adds the side-specific
     * part. The sender gets the reject-message row with its invite-again button and the
     * not-accepted text. The receiver gets the inviteAgain text and the timed-out text.
     */
    private void showInviteTimeout(int viewType) {
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
        victoryLayout.setVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        inviteLoadingLayout.setVisibility(View.GONE);
        setErrorVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        switch (viewType) {
            case TYPE_FIRST:
                setRestartVisibility(View.GONE);
                setRejectVisibility(View.VISIBLE);
                inviteRejectMsg.setText(context.getResources().getString(R.string.str_battle_player_not_accept));
                inviteAgainBtn.setVisibility(View.VISIBLE);
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_not_accept));
                break;
            case TYPE_SECOND:
                setRejectVisibility(View.GONE);
                gameRestart.setVisibility(View.GONE);
                inviteAgain.setVisibility(View.VISIBLE);
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_ballte_invite_time_out));
                break;
        }
    }

    /**
     * synchronized keeps two calls on this holder from interleaving the check and set of the reset
     * flag and map. For CHAT, the other party must still be a friend, and no invite starts while a
     * team match is in game. Only a click whose flag is unset and whose map is empty starts a
     * download. In every other case the flag stays unset, so a later click can try again.
     */
    final synchronized void resetInvite(MsgItem item, MsgBodyDuelInviteNew body) {
        if (msgType == MessageListFragment.MsgType.CHAT) {
            // The other party is toId when this user sent the invite and fromId otherwise. Each
            // case shows the same toast and stops when that user is not a friend.
            if (isSelf(item.getFromId())) {
                if (!FriendService.getInstance().isFriend(item.getToId())) {
                    ToastManager.showText(context.getResources().getString(R.string.str_not_friend_not_invite));
                    return;
                }
            } else {
                if (!FriendService.getInstance().isFriend(item.getFromId())) {
                    ToastManager.showText(context.getResources().getString(R.string.str_not_friend_not_invite));
                    return;
                }
            }
        }
        // The null check on context only guards the toast. The return happens either way.
        if (PrivateChatPkMatchTeamServiceProxy.getInstance().isInGame()) {
            if (context != null)
                ToastManager.showMessage(context.getResources().getString(R.string.str_cp_pk_tip1));
            return;
        }
        // The defaults, mode 1 and a time offset of 30, are written to the body even when a
        // non-empty map then stops the download.
        if (!item.isResetClick()) {
            if (body.getMode() == null) {
                body.setMode(1);
            }
            if (body.getTimeOffset() == null) {
                body.setTimeOffset(30L);
            }
            if (gameUtil != null && updateMap != null) {
                if (updateMap.size() <= 0) {
                    // The flag, the map entry and the RESET tag are all set before
                    // startCocosDownload is called, so the item is already recorded when the
                    // download begins.
                    item.setResetClick(true);
                    updateMap.put(item.getSid(), item);
                    item.setBattleInfoType(BattleInviteBean.BattleInfoType.RESET);
                    gameUtil.startCocosDownload(body.getGameName(), context, body.getGameType());
                }
            }
        }
    }

    /**
     * Groups the win and draw result views. The victory background and the winner avatar are not
     * in this group, and each caller sets them itself.
     */
    private void setVictoryVisibility(int visibility) {
        victoryLayout.setVisibility(visibility);
        drawBg.setVisibility(visibility);
        victoryImg.setVisibility(visibility);
    }

    /**
     * gameRestart and inviteAgain always change together here. A caller that wants only one of
     * them sets the other afterwards, as showDrawResult and showAcceptedSuccess do.
     */
    private void setRestartVisibility(int visibility) {
        gameRestart.setVisibility(visibility);
        inviteAgain.setVisibility(visibility);
    }

    /**
     * The error, success and failure icons share one slot. showErrorResult, showMatchFailure and
     * showAcceptedSuccess show one of them and hide the other two directly.
     */
    private void setErrorVisibility(int visibility) {
        inviteError.setVisibility(visibility);
        inviteSuccess.setVisibility(visibility);
        inviteFailure.setVisibility(visibility);
    }

    /**
     * The reject message and its invite-again button change together. showMatchFailure shows both
     * and then hides the button to keep only the text.
     */
    private void setRejectVisibility(int visibility) {
        inviteRejectMsg.setVisibility(visibility);
        inviteAgainBtn.setVisibility(visibility);
    }

    /**
     * As in resetInvite, the click flag is only set once the shared map is empty. An accept
     * tapped while another download is pending can therefore be retried.
     */
    private void acceptInvite(MsgItem item, MsgBodyDuelInviteNew body) {
        // On an accepted first click the state moves to 30, so the next bind shows
        // showAcceptedState. The item is passed to adapter.cancelPendingInvites before the
        // download starts.
        if (gameUtil != null && updateMap != null && updateMap.size() <= 0) {
            if (!item.isAcceptClick()) {
                updateMap.put(item.getSid(), item);
                item.setAcceptClick(true);
                item.setBattleInfoType(BattleInviteBean.BattleInfoType.INVIETE);
                body.setState(30);
                adapter.cancelPendingInvites(item);
                gameUtil.startCocosDownload(body.getGameName(), context, body.getGameType());
            }
        }
    }


    /**
     * Context must be a FragmentActivity for this cast. onOk and onComplete both go on to
     * acceptInvite. onCancel drops the accept and leaves the invite buttons as they were.
     */
    final void confirmAccept(MsgItem item, MsgBodyDuelInviteNew body) {
        ChainClickInterceptorManager.getInstance().start((FragmentActivity) context, new ChainClickInterceptorManager.CallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                acceptInvite(item, body);
            }

            @Override
            public void onOk() {
                //点击处理之后的逻辑
                acceptInvite(item, body);
            }
        });
    }

    /**
     * Used for state 23 and for state 20 with isDraw 1. The victory background is swapped for the
     * draw background, and the win image and avatar are hidden. setRestartVisibility shows both
     * restart views, and inviteAgain is then hidden, so only gameRestart remains. The reject row
     * is shown as well.
     */
    private void showDrawResult() {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_game_end));
        victoryLayout.setVisibility(View.VISIBLE);
        victoryImg.setVisibility(View.GONE);
        setRestartVisibility(View.VISIBLE);
        inviteAgain.setVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        gameRestart.setVisibility(View.VISIBLE);
        inviteLoadingLayout.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectVisibility(View.VISIBLE);
        userAvatar.setVisibility(View.GONE);
        drawBg.setVisibility(View.VISIBLE);
        victoryBg.setVisibility(View.GONE);
        setErrorVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
    }

    /**
     * State 22 on either side. Of the three status icons only the error icon is shown, and
     * gameRestart is offered so the user can start again through resetInvite.
     */
    private void showErrorResult() {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_game_end));
        setVictoryVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        gameRestart.setVisibility(View.VISIBLE);
        inviteAgain.setVisibility(View.GONE);
        inviteLoadingLayout.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        inviteError.setVisibility(View.VISIBLE);
        inviteFailure.setVisibility(View.GONE);
        inviteSuccess.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
    }

    /**
     * State 32. The reject row is shown and then its button is hidden, so only the failure
     * description text remains. Mode 3 adds the failure icon, and other modes show no status icon.
     * Restart and invite-again stay hidden in both cases.
     */
    private void showMatchFailure(MsgItem item, MsgBodyDuelInviteNew body) {
        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_invite_failure));
        victoryLayout.setVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        gameRestart.setVisibility(View.GONE);
        inviteLoadingLayout.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectVisibility(View.VISIBLE);
        inviteAgainBtn.setVisibility(View.GONE);
        inviteRejectMsg.setText(context.getResources().getString(R.string.str_battle_match_failure_desc));
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        if (body.getMode() != null && body.getMode() == 3){
            inviteSuccess.setVisibility(View.GONE);
            inviteFailure.setVisibility(View.VISIBLE);
            inviteError.setVisibility(View.GONE);
            setRestartVisibility(View.GONE);
            inviteAgain.setVisibility(View.GONE);
            gameRestart.setVisibility(View.GONE);
        } else {
            setErrorVisibility(View.GONE);
            setRestartVisibility(View.GONE);
        }
    }

    /**
     * State 30, which acceptInvite sets. Only the accept text is left: the result, status,
     * restart, reject and icon views are all hidden.
     */
    private void showAcceptedState(MsgItem item, MsgBodyDuelInviteNew body) {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_accept));
        setVictoryVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        gameRestart.setVisibility(View.GONE);
        inviteLoadingLayout.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        setErrorVisibility(View.GONE);
        setRestartVisibility(View.GONE);
    }

    /**
     * State 29, which bind also assigns to system-flagged invites that have no state. In mode 3
     * setRestartVisibility first hides both restart views, then inviteAgain is shown alone next to
     * the success icon. Other modes show only the accept text.
     */
    private void showAcceptedSuccess(MsgItem item, MsgBodyDuelInviteNew body) {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        centerInfoTimeout.setVisibility(View.VISIBLE);
        centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_accept));
        victoryLayout.setVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        gameRestart.setVisibility(View.GONE);
        inviteLoadingLayout.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        if (body.getMode() != null && body.getMode() == 3){
            inviteSuccess.setVisibility(View.VISIBLE);
            inviteFailure.setVisibility(View.GONE);
            inviteError.setVisibility(View.GONE);
            setRestartVisibility(View.GONE);
            inviteAgain.setVisibility(View.VISIBLE);
            gameRestart.setVisibility(View.GONE);
        } else {
            setErrorVisibility(View.GONE);
            setRestartVisibility(View.GONE);
        }
    }

    /**
     * Parses winnerAvatar as Teammate JSON. State 0 uses the failure backgrounds and grays the
     * icon, and state 1 uses the victory backgrounds and clears the gray. Any other state keeps
     * the previous images. Each user that isn't the current one is loaded into the left avatar and
     * the current user into the right, so with several other users the last one listed ends up on
     * the left. A null parse changes nothing, and bad JSON is caught and printed.
     */
    public void show2v2Result(MsgBodyDuelInviteNew body) {
        try {
            BattleGameBean.Teammate teammate = WBGson.getGson().fromJson(body.getWinnerAvatar(), BattleGameBean.Teammate.class);
            if (teammate != null) {
                List<BattleGameBean.TeammateUser> users = teammate.users;
                victory2v2Layout.setVisibility(View.VISIBLE);
                switch (teammate.state) {
                    case 0:
                        victory2v2Bg.setImageResource(R.drawable.battle_2v2_fail_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        if (users != null) {
                            for (BattleGameBean.TeammateUser user : users) {
                                if (user != null) {
                                    if (!isSelf(user.uid)) {
                                        loadCircleAvatar(user.avatarUrl, leftAvatar);
                                    } else {
                                        loadCircleAvatar(user.avatarUrl, rightAvatar);
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        victory2v2Bg.setImageResource(R.drawable.battle_2v2_victory_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        gameIcon.clearColorFilter();
                        if (users != null) {
                            for (BattleGameBean.TeammateUser user : users) {
                                if (user != null) {
                                    if (!isSelf(user.uid)) {
                                        loadCircleAvatar(user.avatarUrl, leftAvatar);
                                    } else {
                                        loadCircleAvatar(user.avatarUrl, rightAvatar);
                                    }
                                }
                            }
                        }
                        break;
                }
                // These end-of-game settings run for every parsed teammate state, including values
                // the switch doesn't handle, and leave gameRestart as the only action.
                centerInfo.setVisibility(View.GONE);
                centerInfoTimeout.setVisibility(View.VISIBLE);
                centerInfoTimeout.setText(context.getResources().getString(R.string.str_battle_game_end));
                victoryLayout.setVisibility(View.GONE);
                victoryImg.setVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.GONE);
                gameRestart.setVisibility(View.VISIBLE);
                inviteAgain.setVisibility(View.GONE);
                inviteLoadingLayout.setVisibility(View.GONE);
                setRejectVisibility(View.GONE);
                victoryBg.setVisibility(View.GONE);
                drawBg.setVisibility(View.GONE);
                setErrorVisibility(View.GONE);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
