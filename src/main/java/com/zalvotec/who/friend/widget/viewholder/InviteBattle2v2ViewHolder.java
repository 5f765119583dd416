/*
 * Renders one chat card for a two-player team battle invite and wires its buttons. bind reads the
 * numeric state on the message body and treats null or 0 as new: it compares the body's timeout
 * with the server-corrected clock, moves the state to countdown (17) or timeout (18), and then
 * shows the view set for that state. The sender of the invite and the receiver get different
 * layouts, and only the receiver gets start and cancel handlers. State changes are written into
 * the body shared with the list. The adapter supplies countdownMap, which holds the seconds to
 * show, and pendingMsgMap, which must be empty before an accept or re-invite may start a game
 * download. Each accept or re-invite first passes the anti-addiction query, and an accept then
 * also passes the chain click interceptor.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.os.Message;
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
import com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInvite;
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
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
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

//双人组队：在和对方组队过程当中
public class InviteBattle2v2ViewHolder extends MessageViewHolder {

    private TextView timeoutText; // 展示主动取消邀请/对方拒绝邀请/对方没有应答
    /**
     * leftAvatar, rightAvatar and their background images are children of two included avatar
     * layouts; show2v2Result puts teammates on the left and the current user on the right.
     */
    private ImageView gameIcon, userAvatar, victoryBg, drawBg, leftAvatar, rightAvatar, leftAvatarBg, rightAvatarBg, inviteErrorImg, victory2v2Bg; // 游戏图标
    private TextView gameText; // 游戏标题
    private TextView rejectMsgText, centerInfo, streakText, gameInviteAgainBtn, inviteAgainBtn; // 邀请超时/对方拒绝的文字描述
    private TextView cancelButton, startButton, restartButton, inviteLoadingText; // 取消、立即开始、请求状态

    private ProgressBar progressBar2; // 下载进度条

    private LinearLayout streakLayout;
    /**
     * A ConstraintLayout Group sets the visibility of every view it references, so hiding one of
     * these Groups hides all of its member views at once.
     */
    private Group inviteStatusLayout, inviteUpdateLayout;
    private FrameLayout frameContainer;
    private Group victoryLayout, victory2v2Layout;

    private ImageView victoryImg;

    private Subscription subscription;

    private BattleGameUtil battleGameUtil;
    private List<MsgItem> msgList;
    private final static int TEAM_SIZE = 2;
    /**
     * Supplied by the adapter and keyed by message sid. The state-17 branches of bind read it and
     * show the value with an "s" suffix. An entry at zero or below triggers timeout handling and
     * is removed.
     */
    private Map<String, Long> countdownMap;
    /**
     * Shared by the adapter and keyed by message sid. acceptBattleInvite and resetBattleInvite
     * proceed only while it is empty, and they add their own message to it, so further accepts or
     * re-invites from any card sharing the map are ignored while that entry stays.
     */
    private Map<String, MsgItem> pendingMsgMap;
    private MessageListAdapter adapter2;

    /**
     * Looks up every child view once, so bind only has to toggle visibility, text and listeners.
     * The maps and battleGameUtil come from the adapter, so holders built with the same arguments
     * share the same instances.
     */
    public InviteBattle2v2ViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout,
                                     MessageThemeManager messageThemeManager, Map<String, Long> countdownMap,
                                     BattleGameUtil battleGameUtil, Map<String, MsgItem> pendingMsgMap) {
        super(adapter, templateLayout, messageThemeManager);
        this.adapter2 = adapter;
        if (this.countdownMap == null) {
            this.countdownMap = countdownMap;
        }
        if (this.battleGameUtil == null) {
            this.battleGameUtil = battleGameUtil;
        }
        if (this.pendingMsgMap == null) {
            this.pendingMsgMap = pendingMsgMap;
        }

        if (msgList == null) {
            msgList = adapter.getMsgList();
        }
        gameIcon = (ImageView) itemView.findViewById(R.id.game_icon); // 游戏图片
        gameText = (TextView) itemView.findViewById(R.id.game_text); // 游戏名称
        centerInfo = (TextView) itemView.findViewById(R.id.center_info);
        victoryLayout = (Group) itemView.findViewById(R.id.battle_victory_layout);
        userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar); // 用户头像
        victoryImg = (ImageView) itemView.findViewById(R.id.battle_victory_img); // 胜利或失败的文字
        streakLayout = (LinearLayout) itemView.findViewById(R.id.battle_streak); // 达成连胜
        streakText = (TextView) itemView.findViewById(R.id.streak_text); // 连胜次数
        inviteStatusLayout = (Group) itemView.findViewById(R.id.invite_status_layout); // 邀请状态的
        cancelButton = (TextView) itemView.findViewById(R.id.game_cancel); // 取消按钮
        startButton = (TextView) itemView.findViewById(R.id.game_start); // 开始按钮
        inviteUpdateLayout = (Group) itemView.findViewById(R.id.invite_update_layout); // 更新状态
        progressBar2 = (ProgressBar) itemView.findViewById(R.id.progress_bar); // 更新进度条
        restartButton = (TextView) itemView.findViewById(R.id.game_restart); // 重新开始
        inviteLoadingText = (TextView) itemView.findViewById(R.id.invite_loading_layout); // 等待对方应答
        timeoutText = (TextView) itemView.findViewById(R.id.center_info_timeout); // 正中间展示：主动取消邀请/对方拒绝邀请/对方没有应答/已接受
        rejectMsgText = (TextView) itemView.findViewById(R.id.invite_reject_msg); // 被拒绝的消息
        victoryBg = (ImageView) itemView.findViewById(R.id.battle_victory_bg); // 胜利的底图
        drawBg = (ImageView) itemView.findViewById(R.id.battle_draw_bg); // 平局的底图
        inviteErrorImg = (ImageView) itemView.findViewById(R.id.battle_invite_error_layout); // 已经结束之类的这种显示底图

        victory2v2Layout = (Group) itemView.findViewById(R.id.battle_invite_2v2_victory_layout);
        victory2v2Bg = (ImageView) itemView.findViewById(R.id.battle_2v2_victory_bg);
        // Both avatar slots are includes with the same child ids, so avatar and avatar_bg are
        // looked up inside each include. A lookup on itemView would return only the first match.
        leftAvatar = (ImageView) itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar);
        leftAvatarBg = (ImageView) itemView.findViewById(R.id.left_player_avatar).findViewById(R.id.avatar_bg);
        rightAvatar = (ImageView) itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar);
        rightAvatarBg = (ImageView) itemView.findViewById(R.id.right_user_avatar).findViewById(R.id.avatar_bg);
        inviteAgainBtn = (TextView) itemView.findViewById(R.id.invite_again_btn);
        gameInviteAgainBtn = (TextView) itemView.findViewById(R.id.game_invite_again);
    }

    /**
     * Hides or shows the single-player victory layout, its draw background and the result image
     * together. Most state views call it with GONE.
     */
    private void setVictoryViewsVisibility(int visibility) {
        victoryLayout.setVisibility(visibility);
        drawBg.setVisibility(visibility);
        victoryImg.setVisibility(visibility);
    }

    private void setRestartViewsVisibility(int visibility) {
        restartButton.setVisibility(visibility);
        gameInviteAgainBtn.setVisibility(visibility);
    }

    private void setRejectViewsVisibility(int visibility) {
        rejectMsgText.setVisibility(visibility);
        inviteAgainBtn.setVisibility(visibility);
    }

    /**
     * bind passes 1 for the user's own expired invite and 2 for an expired invite that was
     * received. Variant 1 shows the reject message and the invite-again button; variant 2 shows
     * only the game invite-again button. Any other value grays the icon and hides the shared views
     * but leaves the restart and reject views as they were.
     */
    private void showTimeoutState(int chatType) {
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());// 添加灰色滤镜
        setVictoryViewsVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        inviteLoadingText.setVisibility(View.GONE);
        inviteErrorImg.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        if (chatType == 1) {
            setRestartViewsVisibility(View.GONE);
            setRejectViewsVisibility(View.VISIBLE);
            rejectMsgText.setText(context.getResources().getString(R.string.str_battle_player_not_accept));
            timeoutText.setText(context.getResources().getString(R.string.str_battle_not_accept));
        } else if (chatType == 2) {
            setRejectViewsVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            gameInviteAgainBtn.setVisibility(View.VISIBLE);
            timeoutText.setText(context.getResources().getString(R.string.str_ballte_invite_time_out));
        }
    }

    /**
     * Proceeds only when battleGameUtil and pendingMsgMap exist, the map is empty, and this
     * message's isAcceptClick flag is unset. Because the flag stays set on the message, a second
     * tap on the same card is a no-op even after the map is emptied.
     */
    private void acceptBattleInvite(MsgItem itemMsg, MsgBody2V2DuelInvite gameBody) {
        if (battleGameUtil != null && pendingMsgMap != null && pendingMsgMap.size() <= 0 && !itemMsg.isAcceptClick()) {  // 当前没有等待中的邀请，可以点立即开始

            // Recording this sid blocks accepts and re-invites from other cards that share the
            // map.
            pendingMsgMap.put(itemMsg.getSid(), itemMsg);   // 标示当前正在应答中的邀请

            itemMsg.setAcceptClick(true);
            itemMsg.setBattleInfoType(BattleInviteBean.BattleInfoType.INVIETE);

            // State 29 is the value bind renders through showAcceptedState, so the next rebind of
            // this card shows the accepted view.
            gameBody.setState(29);

            // Other pending invites are cancelled through the adapter before the download starts.
            // The sid is then stored in the quit-state manager, which the auto-accept check at the
            // end of bind consults.
            adapter.cancelPendingInvites(itemMsg);
            battleGameUtil.startCocosDownload(gameBody.getGameName(), context, gameBody.getGameType());
            BattleGameQuitStateManager.getInstance().setMsgId(itemMsg.getSid());

        }
    }

    /**
     * Casts context to FragmentActivity, so the holder must live in one or this throws
     * ClassCastException. onComplete and onOk both lead to the same accept, and onCancel drops the
     * tap.
     */
    final void interceptAccept(final MsgItem itemMsg, final MsgBody2V2DuelInvite gameBody) {

        ChainClickInterceptorManager.getInstance().start((FragmentActivity) context, new ChainClickInterceptorManager.CallBack() {
            @Override
            public void onComplete() {
                acceptBattleInvite(itemMsg, gameBody);
            }

            @Override
            public void onOk() {
                acceptBattleInvite(itemMsg, gameBody);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Shows the accepted text and a clear game icon and hides the countdown, result, reject,
     * update and error views, so a recycled card from another state shows none of them. The game
     * invite-again button is left visible.
     */
    private void showAcceptedState() {
        gameIcon.clearColorFilter();
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(context.getResources().getString(R.string.str_battle_accept));
        setVictoryViewsVisibility(View.GONE);
        setRestartViewsVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        inviteLoadingText.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectViewsVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        inviteErrorImg.setVisibility(View.GONE);
        victory2v2Layout.setVisibility(View.GONE);
        gameInviteAgainBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the game-end text with the restart button and the error background. Unlike
     * show2v2Result, it shows no team result layout.
     */
    private void showGameEndState() {
        gameIcon.clearColorFilter();// 去除灰色滤镜
        centerInfo.setVisibility(View.GONE);
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
        setVictoryViewsVisibility(View.GONE);
        inviteStatusLayout.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        gameInviteAgainBtn.setVisibility(View.GONE);
        inviteLoadingText.setVisibility(View.GONE);
        inviteUpdateLayout.setVisibility(View.GONE);
        setRejectViewsVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        victoryBg.setVisibility(View.GONE);
        drawBg.setVisibility(View.GONE);
        inviteErrorImg.setVisibility(View.VISIBLE);
        victory2v2Layout.setVisibility(View.GONE);
    }

    // 重新开始组队
    final void resetBattleInvite(MsgItem itemMsg, MsgBody2V2DuelInvite gameBody) {

        // In one-to-one chats the other side must still be a friend. That side is toId when this
        // user sent the invite and fromId otherwise. A non-friend gets a toast and the method
        // returns before any state changes. Temp groups skip this check.
        if (msgType == MessageListFragment.MsgType.CHAT) {
            // 查询好友关系
            if (isSelf(itemMsg.getFromId())) {
                if (!FriendService.getInstance().isFriend(itemMsg.getToId())) {
                    ToastManager.show(R.string.str_not_friend_not_invite);
                    return;
                }
            } else {
                if (!FriendService.getInstance().isFriend(itemMsg.getFromId())) {
                    ToastManager.show(R.string.str_not_friend_not_invite);
                    return;
                }
            }
        }

        // Missing fields get defaults before the guard: team type 2, time offset 30 and team
        // timeout 0. They are written into the shared body even when the guard below then does
        // nothing.
        if (gameBody.getTeamType() == null) {
            gameBody.setTeamType(2); // 没有内容是默认是双人组队
        }
        if (gameBody.getTimeOffset() == null) {
            gameBody.setTimeOffset(30L);
        }
        if (gameBody.getOrganizeTeamTimeOut() == null) {
            gameBody.setOrganizeTeamTimeOut(0);
        }

        // Uses isResetClick, a flag separate from isAcceptClick, so a message that was accepted
        // once can still be re-invited once. The RESET info type is set before the download
        // starts.
        if (battleGameUtil != null && pendingMsgMap != null && pendingMsgMap.size() <= 0 && !itemMsg.isResetClick()) {  // 当前没有等待中的邀请且没有点过
            pendingMsgMap.put(itemMsg.getSid(), itemMsg);   // 标示当前正在应答中的邀请
            itemMsg.setResetClick(true);
            itemMsg.setBattleInfoType(BattleInviteBean.BattleInfoType.RESET);
            battleGameUtil.startCocosDownload(gameBody.getGameName(), context, gameBody.getGameType());
        }
    }

    /**
     * Called each time the card binds. Both branches first fix up the state, then pick the view
     * set from it. The restart and both invite-again handlers are attached for either side after
     * the branch, and auto-accept is checked last.
     */
    @Override
    public void bind(final MsgItem itemMsg) throws JSONException {
        super.bind(itemMsg);

        // The cast throws ClassCastException if the message carries a different body type; a null
        // body returns before any view is touched.
        final MsgBody2V2DuelInvite gameBody = (MsgBody2V2DuelInvite) itemMsg.getMsgBody();

        if (gameBody == null) {
            return;
        }

        // A system invite posts one LatelyGameEvent per body. The sendLatelyGame flag stays set on
        // the body, so later rebinds do not post it again.
        if (gameBody.getSysInvite() == 1 && !gameBody.isSendLatelyGame()) {
            gameBody.setSendLatelyGame(true);
            RxBus.get().post(new LatelyGameEvent());
        }
        // 系统邀请,并且从未标记过状态
        if ((gameBody.getSysFlag() == 1) && (gameBody.getState() == null || gameBody.getState() == 0)) {
            // A system-flagged invite with no state goes straight to 29, so it skips the countdown
            // and renders as accepted.
            gameBody.setState(29);
        }

        // With an empty fromId, bind returns before any view or listener is set, so the card keeps
        // whatever it showed when it was last bound.
        if (TextUtils.isEmpty(itemMsg.getFromId())) return;

        if (isSelf(itemMsg.getFromId())) {
            // 自己的邀请
            if (gameBody.getState() == null || gameBody.getState() == 0) {
                // 设置倒计时
                gameBody.setState(17);
                // These views are set before the remaining time is known. They are repeated in the
                // countdown case below, and the timeout case replaces them through
                // showTimeoutState.
                centerInfo.setVisibility(View.VISIBLE);
                timeoutText.setVisibility(View.GONE);
                inviteLoadingText.setVisibility(View.VISIBLE);
                gameIcon.clearColorFilter();// 去除灰色滤镜
                inviteStatusLayout.setVisibility(View.GONE);
                setVictoryViewsVisibility(View.GONE);
                setRestartViewsVisibility(View.GONE);
                setRejectViewsVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);

                // A null timeout is treated as 0 so that the subtraction below does not unbox
                // null. A zero timeout always gives a negative remainder and therefore the timeout
                // state.
                if (gameBody.getTimeout() == null) {
                    gameBody.setTimeout(0L);
                }

                // Remaining milliseconds against the server clock, which is local time plus the
                // server offset. Example: timeout 1,000,030,000, local time 1,000,000,000 and
                // offset 5,000 give 1,000,030,000 − 1,000,005,000 = 25,000 ms, so the countdown
                // starts.
                long time = gameBody.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());

                // More than one second must remain. Exactly 1,000 ms or less takes the timeout
                // path.
                if (time > 1000) {
                    // 设置状态成倒计时
                    gameBody.setState(17);
                    centerInfo.setVisibility(View.VISIBLE);
                    timeoutText.setVisibility(View.GONE);
                    inviteLoadingText.setVisibility(View.VISIBLE);
                    // The adapter receives the remaining milliseconds keyed by sid. Later binds in
                    // state 17 read this sid's entry from countdownMap.
                    adapter.startGameCountdown(itemMsg.getSid(), time);
                    gameIcon.clearColorFilter();// 去除灰色滤镜
                    inviteStatusLayout.setVisibility(View.GONE);
                    setVictoryViewsVisibility(View.GONE);
                    setRestartViewsVisibility(View.GONE);
                    setRejectViewsVisibility(View.GONE);
                    inviteErrorImg.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);

                } else {
                    // 设置状态是超时
                    gameBody.setState(18);
                    // The user's own expired invite uses variant 1, which shows the reject message
                    // and the invite-again button.
                    showTimeoutState(1);
                }
            } else if (gameBody.getState() == 17) {
                // Acts only when countdownMap has an entry for this sid; otherwise no view in this
                // branch is changed.
                if (countdownMap != null && countdownMap.containsKey(itemMsg.getSid())) {
                    // Unboxes the Long stored for this sid; the containsKey check above guarantees
                    // the key is present.
                    long countdown = countdownMap.get(itemMsg.getSid());
                    centerInfo.setVisibility(View.VISIBLE);
                    timeoutText.setVisibility(View.GONE);
                    gameIcon.clearColorFilter();// 去除灰色滤镜
                    setVictoryViewsVisibility(View.GONE);
                    setRestartViewsVisibility(View.GONE);
                    setRejectViewsVisibility(View.GONE);
                    inviteStatusLayout.setVisibility(View.GONE);
                    inviteLoadingText.setVisibility(View.VISIBLE);
                    inviteErrorImg.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                    // A positive value is shown in seconds, for example 12 becomes "12s". At zero
                    // or below, the state becomes 18, the entry is removed and the peer is
                    // notified.
                    if (countdown > 0) {
                        // 继续倒计时
                        centerInfo.setText(countdownMap.get(itemMsg.getSid()) + "s");
                    } else {
                        // 超时处理
                        gameBody.setState(18);// 设置成超时的
                        // Removing the sid keeps expired invites out of the map. Because the state
                        // is now 18, later binds go to the timeout branch instead.
                        countdownMap.remove(itemMsg.getSid());
                        if (gameBody.getTeamType() == null) {
                            gameBody.setTeamType(2); // 没有内容是默认是双人组队
                        }
                        // gameType is stored as a string and parsed here. A non-numeric value
                        // skips the send and only prints the stack trace, even though the state
                        // has already changed to 18.
                        try {
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                // As the sender, the chat notice goes to toId, the other party.
                                // The temp-group call also uses toId.
                                BattleGameUtil.sendBattleInvite(itemMsg.getSid(), itemMsg.getToId(),
                                        Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2005);
                            } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                BattleGameUtil.sendGroupBattleInvite(itemMsg.getSid(), itemMsg.getToId(),
                                        Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2005);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (gameBody.getState() == 18) {
                // An expired invite that was already marked shows the same variant-1 view without
                // sending anything again.
                showTimeoutState(1);
            } else if (gameBody.getState() == 19) { // 对方已拒绝
                // The other side rejected the user's own invite: the icon is grayed and the reject
                // text and message are shown, while the invite-again button stays hidden.
                centerInfo.setVisibility(View.GONE);
                gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());// 添加灰色滤镜
                timeoutText.setVisibility(View.VISIBLE);
                timeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                inviteLoadingText.setVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.GONE);
                setVictoryViewsVisibility(View.GONE);
                restartButton.setVisibility(View.GONE);
                rejectMsgText.setVisibility(View.VISIBLE);
                rejectMsgText.setText(context.getResources().getString(R.string.str_battle_player_reject));
                inviteAgainBtn.setVisibility(View.GONE);
                inviteErrorImg.setVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (gameBody.getState() == 20) { // 结束
                // State 20 draws a result only when the team type is 2 or missing. Other team
                // types leave the card's views unchanged.
                if (gameBody.getTeamType() == null || gameBody.getTeamType() == 2) {
                    show2v2Result(gameBody);
                }
            } else if (gameBody.getState() == 22) {
                // States 22 and 29 use the same helpers as the receiver branch, so both sides show
                // the same end and accepted views.
                showGameEndState();
            } else if (gameBody.getState() == 29) {
                showAcceptedState();
            }
            // The icon image and title are loaded after the state views. The state code only
            // changes gameIcon's color filter, so the image load does not undo it.
            loadImage(gameBody.getThemeUrl(), gameIcon);
            gameText.setText(gameBody.getTitle());
        } else {
            // The receiver loads the icon and title first, then picks the state view.
            loadImage(gameBody.getThemeUrl(), gameIcon);
            gameText.setText(gameBody.getTitle());
            // 对方的邀请
            if (gameBody.getState() == null || gameBody.getState() == 0) {
                if (gameBody.getTimeout() == null) {
                    gameBody.setTimeout(0L);
                }
                long time = gameBody.getTimeout() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                // The same rule as for the sender: more than 1,000 ms remaining starts the
                // countdown, anything else times out. Here the start and cancel layout is shown,
                // not the waiting text.
                if (time > 1000) {
                    // 设置状态是倒计时
                    gameBody.setState(17);
                    gameIcon.clearColorFilter();// 去除灰色滤镜
                    // The adapter is handed the remaining milliseconds for this sid, as in the
                    // sender branch.
                    adapter.startGameCountdown(itemMsg.getSid(), time);//倒计时
                    setVictoryViewsVisibility(View.GONE);
                    setRestartViewsVisibility(View.GONE);
                    inviteStatusLayout.setVisibility(View.VISIBLE);
                    setRejectViewsVisibility(View.GONE);
                    inviteErrorImg.setVisibility(View.GONE);
                    inviteUpdateLayout.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                } else {
                    // 设置状态是超时
                    gameBody.setState(18);
                    // A received invite that expired uses variant 2, which shows only the game
                    // invite-again button.
                    showTimeoutState(2);
                }
            } else if (gameBody.getState() == 17) {
                if (countdownMap != null && countdownMap.containsKey(itemMsg.getSid())) {
                    long countdown = countdownMap.get(itemMsg.getSid());
                    centerInfo.setVisibility(View.VISIBLE);
                    timeoutText.setVisibility(View.GONE);
                    gameIcon.clearColorFilter();// 去除灰色滤镜
                    setRejectViewsVisibility(View.GONE);
                    inviteStatusLayout.setVisibility(View.VISIBLE);
                    // The colors and enabled flags are set back on every countdown bind because
                    // the state-19 branch disables and recolors these buttons, and a recycled card
                    // may arrive in that condition.
                    startButton.setTextColor(context.getResources().getColor(R.color.battle_ok_text_size));
                    cancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                    setRestartViewsVisibility(View.GONE);
                    startButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    setVictoryViewsVisibility(View.GONE);
                    inviteErrorImg.setVisibility(View.GONE);
                    inviteUpdateLayout.setVisibility(View.GONE);
                    victory2v2Layout.setVisibility(View.GONE);
                    // The same rule as for the sender: a positive entry is shown as seconds, and
                    // zero or below moves to state 18, removes the entry and sends the notice.
                    if (countdown > 0) {
                        // 继续倒计时
                        centerInfo.setText(countdownMap.get(itemMsg.getSid()) + "s");
                    } else {
                        // 超时处理
                        gameBody.setState(18);
                        countdownMap.remove(itemMsg.getSid());

                        if (gameBody.getTeamType() == null) {
                            gameBody.setTeamType(2); // 没有内容是默认是双人组队
                        }
                        try {
                            // The one-to-one notice goes to the inviter (fromId). The temp-group
                            // variant gets toId.
                            if (msgType == MessageListFragment.MsgType.CHAT) {
                                BattleGameUtil.sendBattleInvite(itemMsg.getSid(), itemMsg.getFromId(),
                                        Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2005);

                            } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                                BattleGameUtil.sendGroupBattleInvite(itemMsg.getSid(), itemMsg.getToId(),
                                        Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2005);
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (gameBody.getState() == 18) {
                showTimeoutState(2);
            } else if (gameBody.getState() == 19) {
                // A rejected received invite keeps the start and cancel layout visible, but both
                // buttons are disabled and recolored so they cannot be tapped again.
                centerInfo.setVisibility(View.GONE);
                timeoutText.setVisibility(View.VISIBLE);
                gameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());// 添加灰色滤镜
                startButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                timeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                setVictoryViewsVisibility(View.GONE);
                setRejectViewsVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                cancelButton.setEnabled(false);
                startButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                cancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                setRestartViewsVisibility(View.GONE);
                inviteLoadingText.setVisibility(View.GONE);
                inviteErrorImg.setVisibility(View.GONE);
                inviteUpdateLayout.setVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (gameBody.getState() == 20) { // 结束
                if (gameBody.getTeamType() == null || gameBody.getTeamType() == 2) {
                    show2v2Result(gameBody);
                }
            } else if (gameBody.getState() == 21) {
                // State 21 shows the update layout with download progress taken from the MsgItem,
                // not the body. Example: 2,000,000 total bytes and 500,000 so far fill a quarter
                // of the bar.
                centerInfo.setVisibility(View.GONE);
                timeoutText.setVisibility(View.VISIBLE);
                timeoutText.setText(context.getResources().getString(R.string.str_battle_accept));
                gameIcon.clearColorFilter();// 去除灰色滤镜
                inviteStatusLayout.setVisibility(View.GONE);
                inviteUpdateLayout.setVisibility(View.VISIBLE);
                progressBar2.setMax(itemMsg.getTotalByte());
                setVictoryViewsVisibility(View.GONE);
                setRejectViewsVisibility(View.GONE);
                progressBar2.setProgress(itemMsg.getSoFarBytes());
                setRestartViewsVisibility(View.GONE);
                inviteErrorImg.setVisibility(View.GONE);
                victory2v2Layout.setVisibility(View.GONE);
            } else if (gameBody.getState() == 22) {
                showGameEndState();
            } else if (gameBody.getState() == 29) {
                showAcceptedState();
            }

            // Start taps are throttled to one per 1,000 ms. Each tap goes through the
            // anti-addiction query: continueProcess and failure both go on to interceptAccept, and
            // blockProcess stops.
            Observable<Void> startButtonObservable = RxView.clicks(startButton);
            startButtonObservable.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

                @Override
                public void call(Void aVoid) {
                    AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                        @Override
                        public void continueProcess() {
                            interceptAccept(itemMsg, gameBody);
                        }

                        @Override
                        public void failure() {

                            interceptAccept(itemMsg, gameBody);
                        }

                        @Override
                        public void blockProcess() {

                        }
                    });
                }
            });

            // Cancel marks the invite as rejected (19) on the body. In one-to-one chats it also
            // saves 19 through MessageService and sends code 2002 to fromId. Temp groups send to
            // toId without saving.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // 设置为已经拒绝
                    gameBody.setState(19);
                    WBLogger.d("to:" + itemMsg.getToId() + " from:" + itemMsg.getFromId());
                    if (gameBody.getTeamType() == null) {
                        gameBody.setTeamType(2);
                    }

                    // A non-numeric gameType skips the send, but the local state is already 19 and
                    // the list still refreshes below.
                    try {
                        if (gameBody.getTeamType() == null) {
                            gameBody.setTeamType(2); // 没有内容是默认是双人组队
                        }

                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            MessageService.getInstance().updateDuel2V2State(itemMsg.getSid(), 19);
                            BattleGameUtil.sendBattleInvite(itemMsg.getSid(), itemMsg.getFromId(),
                                    Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2002);
                        } else if (msgType == MessageListFragment.MsgType.TEMPGROUP) {
                            BattleGameUtil.sendGroupBattleInvite(itemMsg.getSid(), itemMsg.getToId(),
                                    Integer.parseInt(gameBody.getGameType()), gameBody.getGameName(), gameBody.getTeamType(), 2002);

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Dropping the countdown entry keeps state-17 handling from running for a
                    // rejected invite.
                    if (countdownMap != null && countdownMap.containsKey(itemMsg.getSid())) {
                        countdownMap.remove(itemMsg.getSid());
                    }
                    // Refreshing the whole list rebinds this card, so it moves to the receiver's
                    // state-19 view with disabled buttons.
                    adapter.notifyDataSetChanged();
                    // Reports the click to the analytics helper after the handling is done.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Restart has no throttle, unlike the two invite-again buttons. Repeat taps are limited by
        // the pendingMsgMap check and the isResetClick flag in resetBattleInvite, and the friend
        // check still runs on each tap.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void failure() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void blockProcess() {

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Invite-again taps are throttled to one per 500 ms and pass the anti-addiction query;
        // only blockProcess stops the re-invite.
        Observable<Void> inviteObservable = RxView.clicks(inviteAgainBtn);
        inviteObservable.throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {
                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void failure() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void blockProcess() {

                    }
                });
            }
        });

        // Same handling as inviteAgainBtn. This button is the one shown by the accepted view and
        // by timeout variant 2.
        Observable<Void> gameInviteObservable = RxView.clicks(gameInviteAgainBtn);
        gameInviteObservable.throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {
                AntiAddictionManager.getInstance().queryAntiAddiction(new AntiAddictionResultCallback() {
                    @Override
                    public void continueProcess() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void failure() {
                        resetBattleInvite(itemMsg, gameBody);
                    }

                    @Override
                    public void blockProcess() {

                    }
                });
            }
        });

        // Auto-accept acts only while the quit-state manager reports quitting. It clears that flag
        // and the body's auto-accept flag, so it fires once, then posts message 3 with the item to
        // the handler after 500 ms.
        if (gameBody.getIsAutoAccept() == 1) {
            if (BattleGameQuitStateManager.getInstance().isQuitting()) { // 如果正在退出游戏中
                BattleGameQuitStateManager.getInstance().setQuitting(false);
                gameBody.setIsAutoAccept(0);
                Message message = handler.obtainMessage();
                message.what = 3;
                message.obj = itemMsg;
                handler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Parses the winnerAvatar JSON into a Teammate. Its state picks the backgrounds: 1 shows the
     * victory images, 0 the fail images with a grayed icon, and 2 the draw images. Any other value
     * shows the layout without setting images. A null parse result changes nothing, and malformed
     * JSON is caught and printed.
     */
    public void show2v2Result(MsgBody2V2DuelInvite gameBody) {
        try {
            BattleGameBean.Teammate win2v2User = WBGson.getGson().fromJson(gameBody.getWinnerAvatar(), BattleGameBean.Teammate.class);
            if (win2v2User != null) {
                List<BattleGameBean.TeammateUser> users = win2v2User.users;
                victory2v2Layout.setVisibility(View.VISIBLE);
                switch (win2v2User.state) {
                    case 1: {//胜利
                        victory2v2Bg.setImageResource(R.drawable.battle_2v2_victory_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                        gameIcon.clearColorFilter();

                        if (users != null) {
                            // Users who are not the current user go to the left slot and the
                            // current user goes to the right. If several non-self users appear,
                            // each loads into the same left view, so the last one is shown.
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
                    case 0: {//失败
                        victory2v2Bg.setImageResource(R.drawable.battle_2v2_fail_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                        // Only a loss grays the game icon; victory and draw clear the filter.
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
                    }
                    case 2: {//平局
                        victory2v2Bg.setImageResource(R.drawable.battle_2v2_draw_bg);
                        leftAvatarBg.setImageResource(R.drawable.battle_avatar_draw_bg);
                        rightAvatarBg.setImageResource(R.drawable.battle_avatar_draw_bg);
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
                }
                // After any result, the card shows the end text and the restart button and hides
                // the invite, update, reject and error views, whichever state was drawn.
                centerInfo.setVisibility(View.GONE);
                timeoutText.setVisibility(View.VISIBLE);
                timeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                setVictoryViewsVisibility(View.GONE);
                victoryImg.setVisibility(View.GONE);
                gameInviteAgainBtn.setVisibility(View.GONE);
                inviteStatusLayout.setVisibility(View.GONE);
                restartButton.setVisibility(View.VISIBLE);
                inviteLoadingText.setVisibility(View.GONE);
                inviteUpdateLayout.setVisibility(View.GONE);
                setRejectViewsVisibility(View.GONE);
                victoryBg.setVisibility(View.GONE);
                drawBg.setVisibility(View.GONE);
                inviteErrorImg.setVisibility(View.GONE);

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
