/*
 * Renders one chat-list row for a game duel invitation and wires its buttons, picking the layout
 * from the integer state stored on the message body and from whether the current user sent the
 * message. bind reads the body, may rewrite its state (for example 0 becomes 17 or 18 once the
 * deadline is compared with the server-adjusted clock), toggles the row's views through the show
 * helpers, and then attaches click handlers. The accept, restart and invite-again buttons each go
 * through an anti-addiction query before calling acceptInvite or reInvite. Those two share
 * updateMsgMap and the per-message click flags, so that a game download starts only while no other
 * message is registered in the map. Countdown seconds come from the shared countdownMap, keyed by
 * message sid.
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

import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInvite;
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
 * Holds references to every sub-view of the duel card, so each show helper can set the visibility
 * of all of them. Each helper sets every view it depends on, because a recycled holder may still
 * carry the layout of an earlier message.
 */
public class InviteBattleViewHolder extends MessageViewHolder {

    private ImageView gameIcon;
    private TextView gameText;
    private TextView centerInfo;
    private Group victoryGroup;
    private ImageView userAvatar;
    private ImageView victoryImage;
    private LinearLayout streakLayout;
    private TextView streakText;
    private Group inviteStatusGroup;
    private TextView cancelButton;
    private TextView startButton;
    private Group inviteUpdateGroup;
    private ProgressBar progressBar;
    private TextView restartButton;
    private TextView loadingText;
    private TextView timeoutText;
    private TextView rejectMsgText;
    private ImageView victoryBg;
    private ImageView drawBg;
    private ImageView inviteErrorView;
    private ImageView teamVictoryBg;
    private Group teamVictoryGroup;
    private ImageView leftAvatar;
    private ImageView leftAvatarBg;
    private ImageView rightAvatar;
    private ImageView rightAvatarBg;
    private TextView inviteAgainButton;
    private TextView gameInviteAgainButton;
    /**
     * Shared with the adapter, keyed by message sid; bind shows the stored value with an "s"
     * suffix and treats a value of zero or less as expired.
     */
    private Map<String, Long> countdownMap;
    private MessageListAdapter messageAdapter;
    private BattleGameUtil battleGameUtil;
    /**
     * Shared map used as a single-entry gate: reInvite and acceptInvite start a download only
     * while it is empty, and then register their own message in it.
     */
    private Map<String, MsgItem> updateMsgMap;
    private List<MsgItem> chatMessageList;
    private FrameLayout battleFrame;
    private Subscription timerSubscription;


    /**
     * Stores the shared objects from the adapter and looks up each sub-view once, so bind can
     * reuse them whenever this holder is recycled.
     */
    public InviteBattleViewHolder(MessageListAdapter messageListAdapter, ChatListItemTemplateLayout chatListItemTemplateLayout, MessageThemeManager themeManager, Map<String, Long> countdownMap, BattleGameUtil battleGameUtil, Map<String, MsgItem> updateMsgMap, List<MsgItem> chatMessageList) {
        super(messageListAdapter, chatListItemTemplateLayout, themeManager);
        this.messageAdapter = messageListAdapter;
        // Private fields are still null while the constructor runs, so each of these checks passes
        // and the passed-in shared objects are stored.
        if (this.countdownMap == null) {
            this.countdownMap = countdownMap;
        }
        if (this.battleGameUtil == null) {
            this.battleGameUtil = battleGameUtil;
        }
        if (this.updateMsgMap == null) {
            this.updateMsgMap = updateMsgMap;
        }
        this.chatMessageList = chatMessageList;
        // All ids must exist in the item layout; a missing id leaves its field null, and the show
        // helpers would then throw when they set its visibility.
        gameIcon = itemView.findViewById(R.id.game_icon);
        gameText = itemView.findViewById(R.id.game_text);
        centerInfo = itemView.findViewById(R.id.center_info);
        victoryGroup = itemView.findViewById(R.id.battle_victory_layout);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        victoryImage = itemView.findViewById(R.id.battle_victory_img);
        streakLayout = itemView.findViewById(R.id.battle_streak);
        streakText = itemView.findViewById(R.id.streak_text);
        inviteStatusGroup = itemView.findViewById(R.id.invite_status_layout);
        cancelButton = itemView.findViewById(R.id.game_cancel);
        startButton = itemView.findViewById(R.id.game_start);
        inviteUpdateGroup = itemView.findViewById(R.id.invite_update_layout);
        progressBar = itemView.findViewById(R.id.progress_bar);
        restartButton = itemView.findViewById(R.id.game_restart);
        loadingText = itemView.findViewById(R.id.invite_loading_layout);
        timeoutText = itemView.findViewById(R.id.center_info_timeout);
        rejectMsgText = itemView.findViewById(R.id.invite_reject_msg);
        victoryBg = itemView.findViewById(R.id.battle_victory_bg);
        drawBg = itemView.findViewById(R.id.battle_draw_bg);
        inviteErrorView = itemView.findViewById(R.id.battle_invite_error_layout);
        teamVictoryGroup = itemView.findViewById(R.id.battle_invite_2v2_victory_layout);
        teamVictoryBg = itemView.findViewById(R.id.battle_2v2_victory_bg);
        // Both team avatars come from the same included layout, so each side is first found by its
        // container id and then by the shared avatar and avatar_bg ids inside it.
        leftAvatar = itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar);
        leftAvatarBg = itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar_bg);
        rightAvatar = itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar);
        rightAvatarBg = itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar_bg);
        inviteAgainButton = itemView.findViewById(R.id.invite_again_btn);
        gameInviteAgainButton = itemView.findViewById(R.id.game_invite_again);
    }

    /**
     * Shows or hides the group, the draw background and the victory image together, so the
     * single-player result views change as one unit.
     */
    private void setVictoryVisibility(int visibility) {
        victoryGroup.setVisibility(visibility);
        drawBg.setVisibility(visibility);
        victoryImage.setVisibility(visibility);
    }

    /**
     * Toggles both the restart button and the game invite-again button; callers that need only one
     * of them set that view directly instead.
     */
    private void setRestartVisibility(int visibility) {
        restartButton.setVisibility(visibility);
        gameInviteAgainButton.setVisibility(visibility);
    }

    /**
     * The reject message and the invite-again button always appear together in this helper.
     */
    private void setRejectVisibility(int visibility) {
        rejectMsgText.setVisibility(visibility);
        inviteAgainButton.setVisibility(visibility);
    }

    // state = 1 发方显示 state = 2 收方显示
    private void showInviteStatus(int state) {
        // Hides every other result, countdown and progress view first, so that only the timeout
        // text and the buttons chosen below stay visible.
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        // Turns the game icon gray to mark the invite as no longer active; the accept and result
        // layouts clear this filter again.
        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
        setVictoryVisibility(View.GONE);
        inviteStatusGroup.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        inviteErrorView.setVisibility(View.GONE);
        inviteUpdateGroup.setVisibility(View.GONE);
        teamVictoryGroup.setVisibility(View.GONE);

        // Any value other than 1 or 2 leaves only the common reset above, and the reject and
        // restart buttons keep whatever visibility they had.
        switch (state) {
            case 1:
                setRestartVisibility(View.GONE);
                setRejectVisibility(View.VISIBLE);
                rejectMsgText.setText(context.getResources().getString(R.string.str_battle_player_not_accept));
                timeoutText.setText(context.getResources().getString(R.string.str_battle_not_accept));
                break;
            case 2:
                setRejectVisibility(View.GONE);
                restartButton.setVisibility(View.GONE);
                gameInviteAgainButton.setVisibility(View.VISIBLE);
                timeoutText.setText(context.getResources().getString(R.string.str_ballte_invite_time_out));
                break;
        }
    }

    /**
     * Layout for state 29, and for any message whose sysFlag is 1 and which has no state yet: only
     * the accept text is shown, with the icon in full color and no action buttons.
     */
    private void showAcceptState(){
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(context.getResources().getString(R.string.str_battle_accept));
        setVictoryVisibility(View.GONE);
        setRestartVisibility(View.GONE);
        inviteStatusGroup.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        inviteUpdateGroup.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        inviteErrorView.setVisibility(View.GONE);
        teamVictoryGroup.setVisibility(View.GONE);
    }

    /**
     * Layout for state 22: game-end text, the error image and the restart button, with no winner
     * avatar or draw background.
     */
    private void showGameEndError() {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
        setVictoryVisibility(View.GONE);
        inviteStatusGroup.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        gameInviteAgainButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        inviteUpdateGroup.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        inviteErrorView.setVisibility(View.VISIBLE);
        teamVictoryGroup.setVisibility(View.GONE);
    }

    /**
     * Draw layout for state 23, also reached by showWinnerResult when isDraw is 1: draw background
     * plus the restart button.
     */
    private void showGameEndDraw() {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
        victoryGroup.setVisibility(View.GONE);
        inviteStatusGroup.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        gameInviteAgainButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        inviteUpdateGroup.setVisibility(View.GONE);
        setRejectVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        drawBg.setVisibility(View.VISIBLE);
        victoryBg.setVisibility(View.GONE);
        inviteErrorView.setVisibility(View.GONE);
        teamVictoryGroup.setVisibility(View.GONE);
    }


    /**
     * Starts a new round of the same game, called from the restart and both invite-again buttons
     * once the anti-addiction query has not blocked it. The first registered message in
     * updateMsgMap wins; later clicks are dropped while any entry remains.
     */
    final void reInvite(MsgItem msgItem, MsgBodyDuelInvite duelInvite){
        // In a one-to-one chat the other party is fromId when someone else sent the invite, and
        // toId when this user sent it; the re-invite stops with a toast unless that user is a
        // friend. Group chats skip this check.
        if (msgType == MessageListFragment.MsgType.CHAT) {
            if (!isSelf(msgItem.getFromId())) {
                if (!FriendService.getInstance().isFriend(msgItem.getFromId())) {
                    ToastManager.show(context.getResources().getString(R.string.str_not_friend_not_invite));
                    return;
                }
            } else {
                if (!FriendService.getInstance().isFriend(msgItem.getToId())) {
                    ToastManager.show(context.getResources().getString(R.string.str_not_friend_not_invite));
                    return;
                }
            }
        }
        // Fills defaults before the body is passed on: team type 1, and a time offset of 30 when
        // none is stored.
        if (duelInvite.getTeamType() == null) {
            duelInvite.setTeamType(1);
        }

        if (duelInvite.getTimeOffset() == null) {
            duelInvite.setTimeOffset((long) 30);
        }
        // The empty branches are where the click is dropped: either another message is already
        // registered in updateMsgMap, or this message has already had its reset click.
        if (battleGameUtil != null&&updateMsgMap!=null) {
            if (updateMsgMap.size() > 0) {

            } else {
                // resetClick marks this message so that repeated taps do not start a second
                // download, even after updateMsgMap has been emptied again.
                if (msgItem.isResetClick()) {

                } else {
                    updateMsgMap.put(msgItem.getSid(), msgItem);
                    msgItem.setResetClick(true);
                    msgItem.setBattleInfoType(BattleInviteBean.BattleInfoType.RESET);
                    // The message is put in updateMsgMap and tagged RESET before the download
                    // starts, so the shared map already names this message when the download is
                    // under way.
                    battleGameUtil.startCocosDownload(duelInvite.getGameName(), context, duelInvite.getGameType());
                }
            }
        }
    }


    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        final MsgBodyDuelInvite duelInvite = (MsgBodyDuelInvite) msgItem.getMsgBody();
        if (duelInvite != null) {
            // sendLatelyGame is stored on the body, so the LatelyGameEvent is posted once per body
            // object, not on every rebind.
            if (duelInvite.getSysInvite() == 1) {
                if (!duelInvite.isSendLatelyGame()) {
                    duelInvite.setSendLatelyGame(true);
                    RxBus.get().post(new LatelyGameEvent());
                }
            }
            // A system-flagged message that has no state is shown straight away as accepted (29),
            // through the shared state checks below.
            if (duelInvite.getSysFlag() == 1 && (duelInvite.getState() == null || duelInvite.getState() == 0)) {
                duelInvite.setState(29);
            }
            // Without a sender id the code cannot tell which side this user is on, so the row
            // keeps whatever views it already had.
            if (TextUtils.isEmpty(msgItem.getFromId())) {
                return;
            }
            // Sender side: the row shows a countdown or the result, but never the accept and
            // cancel buttons.
            if (isSelf(msgItem.getFromId())) {
                // A fresh invite is first drawn as waiting (17); the deadline check below then
                // either keeps that state or changes it to 18.
                if (duelInvite.getState() == null || duelInvite.getState() == 0) {
                    duelInvite.setState(17);
                    centerInfo.setVisibility(View.VISIBLE);
                    timeoutText.setVisibility(View.GONE);
                    loadingText.setVisibility(View.VISIBLE);
                    gameIcon.clearColorFilter();
                    inviteStatusGroup.setVisibility(View.GONE);
                    setVictoryVisibility(View.GONE);
                    setRestartVisibility(View.GONE);
                    setRejectVisibility(View.GONE);
                    teamVictoryGroup.setVisibility(View.GONE);

                    // A missing timeout becomes 0, which makes diff negative, so such an invite is
                    // always treated as already timed out.
                    if (duelInvite.getTimeout() == null) {
                        duelInvite.setTimeout((long) 0);
                    }
                    WBLogger.d("=========server time offset=============" + MqttManager.getInstance().getServerTimeOffset());
                    // The time left is in milliseconds, measured against the server-adjusted
                    // clock. Example: timeout 1,700,000,030,000, local time 1,700,000,000,500 and
                    // server offset -500 give 1,700,000,030,000 - 1,700,000,000,000 = 30,000 ms
                    // left.
                    long diff = duelInvite.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                    // Anything at or under one second counts as expired, so a countdown never
                    // starts with less than a second to run.
                    if (diff > 1000) {
                        duelInvite.setState(17);
                        centerInfo.setVisibility(View.VISIBLE);
                        timeoutText.setVisibility(View.GONE);
                        loadingText.setVisibility(View.VISIBLE);
                        // diff is handed to the adapter in milliseconds; later binds read the
                        // remaining value from countdownMap by the same sid.
                        adapter.startGameCountdown(msgItem.getSid(), diff);
                        gameIcon.clearColorFilter();
                        inviteStatusGroup.setVisibility(View.GONE);
                        setVictoryVisibility(View.GONE);
                        setRestartVisibility(View.GONE);
                        setRejectVisibility(View.GONE);
                        inviteErrorView.setVisibility(View.GONE);
                        teamVictoryGroup.setVisibility(View.GONE);
                    } else {
                        // Expired on first display: the state becomes 18 and the sender's
                        // not-accepted layout is drawn.
                        duelInvite.setState(18);
                        showInviteStatus(1);
                    }
                } else if (duelInvite.getState() == 17) {
                    // While counting down, nothing is redrawn unless the sid has an entry in
                    // countdownMap; otherwise the row keeps its previous views.
                    if (countdownMap != null) {
                        if (countdownMap.containsKey(msgItem.getSid())) {
                            long left = countdownMap.get(msgItem.getSid());
                            centerInfo.setVisibility(View.VISIBLE);
                            timeoutText.setVisibility(View.GONE);
                            gameIcon.clearColorFilter();
                            setVictoryVisibility(View.GONE);
                            setRestartVisibility(View.GONE);
                            setRejectVisibility(View.GONE);
                            inviteStatusGroup.setVisibility(View.GONE);
                            loadingText.setVisibility(View.VISIBLE);
                            inviteErrorView.setVisibility(View.GONE);
                            teamVictoryGroup.setVisibility(View.GONE);
                            // The displayed number is read from the map again rather than from
                            // left, so both hold the same value here.
                            if (left > 0) {
                                centerInfo.setText(String.valueOf(countdownMap.get(msgItem.getSid())) + "s");
                            } else {
                                //超时
                                duelInvite.setState(18);
                                // The entry is removed, so the expiry is handled only once. This
                                // bind leaves the countdown layout in place; the state 18 layout
                                // appears when bind runs again.
                                countdownMap.remove(msgItem.getSid());
                                if (duelInvite.getTeamType() == null) {
                                    duelInvite.setTeamType(1);
                                }
                                // Reports the expiry with code 2005. In a chat the sender sends to
                                // toId (the other user); in a temporary group the group id in toId
                                // is used. A non-numeric game type throws NumberFormatException,
                                // which is only logged, and the state stays 18.
                                try {
                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                        BattleGameUtil.sendBattleInvite(msgItem.getSid(), msgItem.getToId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2005);
                                    } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                        BattleGameUtil.sendGroupBattleInvite(msgItem.getSid(), msgItem.getToId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2005);
                                    }
                                } catch (NumberFormatException e) {
                                    // The state is already 18 and the map entry is gone, so a
                                    // failed parse does not retry on the next bind.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } else if (duelInvite.getState() == 18) {
                    showInviteStatus(1);
                } else if (duelInvite.getState() == 19) {
                    // State 19 on the sender side: gray icon, the reject title and the
                    // player-rejected message, without the invite-again button that
                    // setRejectVisibility would show.
                    centerInfo.setVisibility(View.GONE);
                    gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                    timeoutText.setVisibility(View.VISIBLE);
                    timeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                    loadingText.setVisibility(View.GONE);
                    inviteStatusGroup.setVisibility(View.GONE);
                    setVictoryVisibility(View.GONE);
                    restartButton.setVisibility(View.GONE);
                    rejectMsgText.setVisibility(View.VISIBLE);
                    rejectMsgText.setText(context.getResources().getString(R.string.str_battle_player_reject));
                    inviteAgainButton.setVisibility(View.GONE);
                    inviteErrorView.setVisibility(View.GONE);
                    teamVictoryGroup.setVisibility(View.GONE);
                } else if (duelInvite.getState() == 20) {
                    // A null, 0 or 1 team type gets the single-winner layout; 2 gets the team
                    // layout; any other value leaves the views unchanged.
                    if (duelInvite.getTeamType() == null || duelInvite.getTeamType() == 0 || duelInvite.getTeamType() == 1) {
                        showWinnerResult(duelInvite);
                    } else if (duelInvite.getTeamType() == 2) {
                        showTeamResult(duelInvite);
                    }
                } else if (duelInvite.getState() == 28) {
                    // State 28 always uses the team layout, whatever the team type.
                    showTeamResult(duelInvite);
                } else if (duelInvite.getState() == 23) {
                    showGameEndDraw();
                } else if (duelInvite.getState() == 22) {
                    showGameEndError();
                } else if (duelInvite.getState() == 29) {
                    showAcceptState();
                }
                // The icon and title are set after the branches, so a state with no matching
                // branch still updates these two views.
                loadImage(duelInvite.getThemeUrl(), gameIcon);
                gameText.setText(duelInvite.getTitle());
            } else {
                // Receiver side: the same states also show the accept and cancel buttons, and
                // state 21 shows download progress.
                loadImage(duelInvite.getThemeUrl(), gameIcon);
                gameText.setText(duelInvite.getTitle());
                if (duelInvite.getState() == null || duelInvite.getState() == 0) {
                    if (duelInvite.getTimeout() == null) {
                        duelInvite.setTimeout((long) 0);
                    }
                    WBLogger.d("=========server time offset=============" + MqttManager.getInstance().getServerTimeOffset());
                    long diff = duelInvite.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                    // Same one-second threshold and millisecond arithmetic as on the sender side;
                    // a timeout of 0 always falls into the expired branch.
                    if (diff > 1000) {
                        duelInvite.setState(17);
                        gameIcon.clearColorFilter();
                        // Unlike the sender side, loadingText and centerInfo are not changed here,
                        // and the accept and cancel group is shown while the countdown runs.
                        adapter.startGameCountdown(msgItem.getSid(), diff);
                        setVictoryVisibility(View.GONE);
                        setRestartVisibility(View.GONE);
                        inviteStatusGroup.setVisibility(View.VISIBLE);
                        setRejectVisibility(View.GONE);
                        inviteErrorView.setVisibility(View.GONE);
                        inviteUpdateGroup.setVisibility(View.GONE);
                        teamVictoryGroup.setVisibility(View.GONE);

                    } else {
                        duelInvite.setState(18);
                        // Expired before it could be answered: state 18 and the receiver's timeout
                        // layout with only the game invite-again button.
                        showInviteStatus(2);
                    }

                } else if (duelInvite.getState() == 17) {
                    // The receiver's countdown redraw re-enables and recolors both buttons,
                    // because state 19 on a recycled row may have disabled them.
                    if (countdownMap != null) {
                        if (countdownMap.containsKey(msgItem.getSid())) {
                            long left = countdownMap.get(msgItem.getSid());
                            centerInfo.setVisibility(View.VISIBLE);
                            timeoutText.setVisibility(View.GONE);
                            gameIcon.clearColorFilter();
                            setRejectVisibility(View.GONE);
                            inviteStatusGroup.setVisibility(View.VISIBLE);
                            startButton.setTextColor(context.getResources().getColor(R.color.battle_ok_text_size));
                            cancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                            setRestartVisibility(View.GONE);
                            startButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            setVictoryVisibility(View.GONE);
                            inviteErrorView.setVisibility(View.GONE);
                            inviteUpdateGroup.setVisibility(View.GONE);
                            teamVictoryGroup.setVisibility(View.GONE);
                            if (left > 0) {
                                // The value shown is the remaining count from countdownMap with an
                                // "s" suffix; at zero or below, the expiry branch runs instead.
                                centerInfo.setText(String.valueOf(countdownMap.get(msgItem.getSid())) + "s");
                            } else {
                                //超时
                                duelInvite.setState(18);
                                // Removing the entry stops the expiry from being reported again on
                                // later binds.
                                countdownMap.remove(msgItem.getSid());
                                //超时发送出去。
                                if (duelInvite.getTeamType() == null) {
                                    duelInvite.setTeamType(1);
                                }
                                try {
                                    if (msgType == MessageListFragment.MsgType.CHAT) {
                                        // In a chat the receiver reports the expiry with code 2005
                                        // to fromId, the inviter; group messages still go to the
                                        // toId group.
                                        BattleGameUtil.sendBattleInvite(msgItem.getSid(), msgItem.getFromId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2005);
                                    } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                        BattleGameUtil.sendGroupBattleInvite(msgItem.getSid(), msgItem.getToId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2005);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } else if (duelInvite.getState() == 18) {
                    showInviteStatus(2);
                } else if (duelInvite.getState() == 19) {
                    // Rejected on the receiver side: the buttons stay visible but are disabled and
                    // grayed. The start button's text color is set twice, and the second color is
                    // the one that stays.
                    centerInfo.setVisibility(View.GONE);
                    timeoutText.setVisibility(View.VISIBLE);
                    gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                    startButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                    timeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                    setVictoryVisibility(View.GONE);
                    setRejectVisibility(View.GONE);
                    inviteStatusGroup.setVisibility(View.VISIBLE);
                    startButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                    startButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                    cancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                    setRestartVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    inviteErrorView.setVisibility(View.GONE);
                    inviteUpdateGroup.setVisibility(View.GONE);
                    teamVictoryGroup.setVisibility(View.GONE);
                } else if (duelInvite.getState() == 20) {
                    if (duelInvite.getTeamType() == null || duelInvite.getTeamType() == 0 || duelInvite.getTeamType() == 1) {
                        showWinnerResult(duelInvite);
                    } else if (duelInvite.getTeamType() == 2) {
                        showTeamResult(duelInvite);
                    }

                } else if (duelInvite.getState() == 28) {
                    showTeamResult(duelInvite);
                } else if (duelInvite.getState() == 23) {
                    showGameEndDraw();
                } else if (duelInvite.getState() == 21) {
                    // State 21 draws download progress: the bar's maximum is the message's total
                    // bytes and its progress is the bytes received so far, both read from msgItem
                    // on each bind.
                    centerInfo.setVisibility(View.GONE);
                    timeoutText.setVisibility(View.VISIBLE);
                    timeoutText.setText(context.getResources().getString(R.string.str_battle_accept));
                    gameIcon.clearColorFilter();
                    inviteStatusGroup.setVisibility(View.GONE);
                    inviteUpdateGroup.setVisibility(View.VISIBLE);
                    progressBar.setMax(msgItem.getTotalByte());
                    setVictoryVisibility(View.GONE);
                    setRejectVisibility(View.GONE);
                    progressBar.setProgress(msgItem.getSoFarBytes());
                    setRestartVisibility(View.GONE);
                    inviteErrorView.setVisibility(View.GONE);
                    teamVictoryGroup.setVisibility(View.GONE);
                } else if (duelInvite.getState() == 22) {
                    showGameEndError();
                } else if (duelInvite.getState() == 29) {
                    showAcceptState();
                }
                // Taps are throttled to one per 1000 ms. The anti-addiction query then decides:
                // continueProcess and failure both go on to accept, and blockProcess does nothing.
                // These handlers are attached for every receiver state, not only while the invite
                // is pending.
                Observable<Void> btnAnti = RxView.clicks(startButton);
                btnAnti.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {

                            @Override
                            public void continueProcess() {
                                checkAntiAddictionThenAccept(msgItem, duelInvite);
                            }

                            @Override
                            public void blockProcess() {

                            }

                            @Override
                            public void failure() {
                                checkAntiAddictionThenAccept(msgItem, duelInvite);
                            }
                        });
                    }
                });
                // Cancel marks the invite 19 in memory straight away, so the next redraw shows the
                // rejected layout even if the send below fails.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        duelInvite.setState(19);
                        WBLogger.d("to:" + msgItem.getToId() + " from:" + msgItem.getFromId());
                        if (duelInvite.getTeamType() == null) {
                            duelInvite.setTeamType(1);
                        }
                        try {
                            if (duelInvite.getTeamType() == null) {
                                duelInvite.setTeamType(1);
                            }
                            // The repeated null check has no effect after the one above. In a chat
                            // the state is also saved through MessageService and code 2002 is sent
                            // to the inviter in fromId; in a group only the 2002 send happens, and
                            // nothing is saved here.
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                MessageService.getInstance().updateDuelInviteState(msgItem.getSid(), 19);
                                BattleGameUtil.sendBattleInvite(msgItem.getSid(), msgItem.getFromId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2002);
                            } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                BattleGameUtil.sendGroupBattleInvite(msgItem.getSid(), msgItem.getToId(), Integer.parseInt(duelInvite.getGameType()), duelInvite.getGameName(), duelInvite.getTeamType(), 2002);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Stops the countdown entry, so a later bind cannot see it expire and send
                        // a 2005 after the 2002.
                        if (countdownMap != null) {
                            if (countdownMap.containsKey(msgItem.getSid())) {
                                countdownMap.remove(msgItem.getSid());
                            }
                        }
                        // Redraws the whole list so that this row switches to the state 19 layout.
                        adapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            // Restart has no click throttle, unlike the two invite-again buttons, so repeated taps
            // are limited only by the resetClick flag and the updateMsgMap gate in reInvite.
            restartButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {

                        @Override
                        public void continueProcess() {
                            reInvite(msgItem,duelInvite);
                        }

                        @Override
                        public void blockProcess() {

                        }

                        @Override
                        public void failure() {
                            reInvite(msgItem,duelInvite);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // These handlers are attached on both sides, after the state branches; a 500 ms
            // throttle limits taps before the anti-addiction query, and a blocked result does
            // nothing.
            Observable<Void> btnAnti = RxView.clicks(inviteAgainButton);
            btnAnti.throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {

                        @Override
                        public void continueProcess() {
                            reInvite(msgItem,duelInvite);
                        }

                        @Override
                        public void blockProcess() {

                        }

                        @Override
                        public void failure() {
                            reInvite(msgItem,duelInvite);
                        }
                    });
                }
            });
            // Same flow as the button above, for the invite-again button shown in the timeout
            // layouts.
            RxView.clicks(gameInviteAgainButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {

                        @Override
                        public void continueProcess() {
                            reInvite(msgItem,duelInvite);
                        }

                        @Override
                        public void blockProcess() {

                        }

                        @Override
                        public void failure() {
                            reInvite(msgItem,duelInvite);
                        }
                    });
                }
            });
        }


    }

    /**
     * Accepts on the receiver side under the same single-entry gate as reInvite, using the
     * separate acceptClick flag. Nothing happens if the helper or the map is null, if another
     * message is registered, or if this message was already accepted.
     */
    public void acceptInvite(MsgItem msgItem, MsgBodyDuelInvite duelInvite) {
        if (battleGameUtil != null&&updateMsgMap!=null) {
            if (updateMsgMap.size() > 0) {

            } else {
                if (msgItem.isAcceptClick()) {

                } else {
                    updateMsgMap.put(msgItem.getSid(), msgItem);
                    msgItem.setAcceptClick(true);
                    msgItem.setBattleInfoType(BattleInviteBean.BattleInfoType.INVIETE);
                    // The body becomes 29 before pending invites are cancelled and the download
                    // starts, so any redraw from now on shows the accepted layout.
                    duelInvite.setState(29);
                    // Gives the adapter this message so it can cancel its other pending invites
                    // before the game download begins.
                    adapter.cancelPendingInvites(msgItem);
                    battleGameUtil.startCocosDownload(duelInvite.getGameName(), context, duelInvite.getGameType());
                }
            }
        }
    }

    /**
     * Runs the click-interceptor chain before accepting; onComplete and onOk both accept, and
     * onCancel leaves the invite open.
     */
    public void checkAntiAddictionThenAccept(MsgItem msgItem, MsgBodyDuelInvite duelInvite) {
        // The holder's context must be a FragmentActivity, or this cast throws ClassCastException.
        ChainClickInterceptorManager.getInstance().start((FragmentActivity) context, new ChainClickInterceptorManager.CallBack() {
            @Override
            public void onComplete() {
                acceptInvite(msgItem, duelInvite);
            }

            @Override
            public void onOk() {
                acceptInvite(msgItem, duelInvite);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Draws the one-on-one result from isDraw: 0 shows the winner avatar and victory background,
     * and 1 shows the draw background. Any other value leaves the views as they were.
     */
    public void showWinnerResult(MsgBodyDuelInvite duelInvite) {
        if (duelInvite.getIsDraw() == 0) {
            try {
                // Gson returns null for a null or empty string, so a missing winner field leaves
                // the avatar view with its old image. Malformed JSON is only logged, and the
                // victory layout is drawn anyway.
                BattleGameBean.BattleWinner openData = WBGson.getGson().fromJson(duelInvite.getWinnerAvatar(), BattleGameBean.BattleWinner.class);
                if (!TextUtils.isEmpty(duelInvite.getWinnerAvatar())) {
                    if (openData != null) {
                        if (!TextUtils.isEmpty(openData.avatarUrl)) {
                            loadCircleAvatar(openData.avatarUrl, userAvatar);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            gameIcon.clearColorFilter();
            centerInfo.setVisibility(View.GONE);
            timeoutText.setVisibility(View.VISIBLE);
            timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
            victoryGroup.setVisibility(View.VISIBLE);
            inviteStatusGroup.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
            gameInviteAgainButton.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            inviteUpdateGroup.setVisibility(View.GONE);
            setRejectVisibility(View.GONE);
            userAvatar.setVisibility(View.VISIBLE);
            drawBg.setVisibility(View.GONE);
            victoryBg.setVisibility(View.VISIBLE);
            inviteErrorView.setVisibility(View.GONE);
            teamVictoryGroup.setVisibility(View.GONE);
        } else if (duelInvite.getIsDraw() == 1) {
            gameIcon.clearColorFilter();
            centerInfo.setVisibility(View.GONE);
            timeoutText.setVisibility(View.VISIBLE);
            timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
            victoryGroup.setVisibility(View.GONE);
            gameInviteAgainButton.setVisibility(View.GONE);
            inviteStatusGroup.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            inviteUpdateGroup.setVisibility(View.GONE);
            setRejectVisibility(View.GONE);
            userAvatar.setVisibility(View.GONE);
            drawBg.setVisibility(View.VISIBLE);
            victoryBg.setVisibility(View.GONE);
            inviteErrorView.setVisibility(View.GONE);
            teamVictoryGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the team result parsed from winnerAvatar. The team group is shown, its backgrounds and
     * the icon filter follow the parsed state (0 lost, 1 won), and the rest of the card switches
     * to the game-end layout. A null parse result or malformed JSON leaves the whole card
     * unchanged.
     */
    public void showTeamResult(MsgBodyDuelInvite duelInvite) {
        try {
            BattleGameBean.Teammate openData2 = WBGson.getGson().fromJson(duelInvite.getWinnerAvatar(), BattleGameBean.Teammate.class);
            if (openData2 != null) {
                List<BattleGameBean.TeammateUser> battle2v2Users = openData2.users;
                teamVictoryGroup.setVisibility(View.VISIBLE);
                // For a parsed state other than 0 or 1, no background or avatar is set, and the
                // recycled images from a previous bind remain.
                switch (openData2.state) {
                    case 0:
                        teamVictoryBg.setImageResource(R.drawable.battle_2v2_fail_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        if (battle2v2Users != null) {
                            // Each user who is not the current user is drawn in the left avatar,
                            // and the current user in the right one; with several other users, the
                            // last one in the list ends up on the left.
                            for (BattleGameBean.TeammateUser teamMember : battle2v2Users) {
                                if (teamMember != null) {
                                    if (!isSelf(teamMember.uid)) {
                                        loadCircleAvatar(teamMember.avatarUrl, leftAvatar);
                                    } else {
                                        loadCircleAvatar(teamMember.avatarUrl, rightAvatar);
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        teamVictoryBg.setImageResource(R.drawable.battle_2v2_victory_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        gameIcon.clearColorFilter();
                        if (battle2v2Users != null) {
                            for (BattleGameBean.TeammateUser teamMember : battle2v2Users) {
                                if (teamMember != null) {
                                    if (!isSelf(teamMember.uid)) {
                                        loadCircleAvatar(teamMember.avatarUrl, leftAvatar);
                                    } else {
                                        loadCircleAvatar(teamMember.avatarUrl, rightAvatar);
                                    }
                                }
                            }
                        }
                        break;
                }

                // This shared part runs after the switch whatever the parsed state was, hiding the
                // single-result views and showing the restart button next to the team group.
                centerInfo.setVisibility(View.GONE);
                timeoutText.setVisibility(View.VISIBLE);
                timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                setVictoryVisibility(View.GONE);
                victoryImage.setVisibility(View.GONE);
                gameInviteAgainButton.setVisibility(View.GONE);
                inviteStatusGroup.setVisibility(View.GONE);
                restartButton.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                inviteUpdateGroup.setVisibility(View.GONE);
                setRejectVisibility(View.GONE);
                victoryBg.setVisibility(View.GONE);
                drawBg.setVisibility(View.GONE);
                inviteErrorView.setVisibility(View.GONE);

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
