/*
 * Builds and drives the grid of voice-room seats: it places a per-layout root view into a
 * LiveRoomPlayerView, binds the room owner's seat, and lays out VoicePlayerView items from the
 * first camp's positions in rows of four, two seats per column. Room events such as volume
 * reports, dice, expressions, chat bubbles, PK modes, intimate pairs, themes, scores and seat
 * names are routed to the seat found by sid or uid, with sid -1 and the room uid meaning the
 * owner's seat. Inflated root views, recycled seat containers and the intimate background and ring
 * maps come from the LiveRoomPlayerManager singleton. Subclasses supply the layout, item height,
 * special positions and event handlers. bindRootView must run before any call that uses
 * ownerPlayer, and bindCamp rebuilds the grid and then rebinds users and PK state.
 */
package com.zalvotec.who.voiceroom.widget.playerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.event.AudioRoomMicEvent;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomPKManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.LiveRoomPlayerManager;
import com.zalvotec.who.voiceroom.widget.InteractiveExpreesionView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclass hooks run inside the shared flow: initViews and findViews during bindRootView,
 * bindViews after injectViews, isSpecialPosition and addSpecialPosition during layout,
 * hideEmptyPositions after a layout with no special position, and clearPkState when a pending
 * refresh is cleared.
 */
public abstract class AbsLiveRoomPlayerDelegate {
    
    /**
     * Container whose children are replaced on every bindRootView; owner views are looked up
     * inside it.
     */
    protected LiveRoomPlayerView rootView;
    /**
     * Null until bindRootView has run; many public methods dereference it without a check, so they
     * must not be called earlier.
     */
    protected VoicePlayerView ownerPlayer;
    protected SVGAPlayerImageView flirtView;
    protected LinearLayout positionLayout;
    /**
     * bindCamp replaces this with the caller's list, so the layout code fills and clears that
     * caller-owned list in place.
     */
    protected List<VoicePlayerView> playerList = new ArrayList<>();
    /**
     * Added after playerList in every seat-wide lookup through getAllPlayers; onClear empties it.
     */
    protected Set<VoicePlayerView> extraPlayers = new HashSet<>();
    protected final Context context;
    /**
     * Keyed by the sid of the second seat in each pair (the odd index), matching the larger-sid
     * lookup in onIntimatePosition.
     */
    protected Map<Integer, ImageView> intimateBgViews;
    /**
     * Same keying as intimateBgViews: each ring is stored under the sid of the pair's second seat.
     */
    protected Map<Integer, CPRingSvgaView> ringViews;
    /**
     * Views passed to injectViews, keyed by view id, so a later view with the same id replaces the
     * earlier one.
     */
    protected Map<Integer, View> injectedViews;
    private AudioCamp audioCamp;
    /**
     * Score per seat keyed by the sid as a string, with "-1" for the owner; updateOwnerPlayer and
     * bindPkCamp reapply it, and clearPlayerStates drops it.
     */
    protected Map<String, Integer> positionNames;
    /**
     * Posts the delayed expression animations and sounds; onClear removes every pending post so
     * none runs after teardown.
     */
    private final Handler handler = new Handler();
    private final LayoutInflater inflater;

    public AbsLiveRoomPlayerDelegate(@NonNull Context context) {
        final LiveRoomPlayerManager liveRoomPlayerManager = LiveRoomPlayerManager.INSTANCE;
        intimateBgViews = liveRoomPlayerManager.getIntimateBgIvMap();
        ringViews = liveRoomPlayerManager.getCpRingIvMap();
        injectedViews = new HashMap<>();

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * When true, the next grid build posts clearPendingRefresh, so PK state is cleared after the
     * new layout pass.
     */
    protected boolean pendingRefresh;

    private String getSelfUid(){
        return  AudioRoomManager.getInstance().getRoomUid();
    }

    /**
     * Reuses the view inflated earlier for the same layout resource, if the weak reference still
     * holds it. It is detached from its previous parent first, because a view with a parent cannot
     * be added to another; returns null when nothing is cached or it has been collected.
     */
    @Nullable
    private View takeCachedRootView() {
        final int layoutRes = getLayoutRes();
        WeakReference<View> viewWeakReference = LiveRoomPlayerManager.INSTANCE.getRoomTypeViewCache().get(layoutRes);
        View cachedView = null;
        if (viewWeakReference != null && viewWeakReference.get() != null) {
            cachedView = viewWeakReference.get();
            final ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        }
        return cachedView;
    }

    /**
     * Order matters: owner and flirt views are looked up first, then the subclass hooks run, and
     * only then is owner data bound, so the hooks can rely on ownerPlayer.
     */
    private void bindOwnerViews() {
        ownerPlayer = rootView.findViewById(R.id.room_owner_layout);
        flirtView = rootView.findViewById(R.id.room_owner_flirt);
        initViews();
        findViews();
        final UserInfo userInfo = AudioRoomManager.getInstance().getRoomOwnerUser();
        updateOwnerPlayer(userInfo);
    }

    private void attachRootChild(View view) {
        rootView.addView(view);
        bindOwnerViews();
    }

    /**
     * Reuses the owner's existing position; on first bind it creates one with sid -1 and status 1.
     * A null user is replaced by a placeholder carrying only the room uid, so clicks and uid
     * lookups still have an object. The seat is fixed at 60dp square, PK visuals are cleared, and
     * a stored score under key "-1" is shown.
     */
    private void updateOwnerPlayer(UserInfo userInfo) {
        AudioCamp.Position currentPos = ownerPlayer.position;
        if (currentPos == null) {
            currentPos = new AudioCamp.Position();
            currentPos.sid = -1;
            currentPos.status = 1;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = getSelfUid();
        }
        currentPos.user = userInfo;
        ownerPlayer.setJoinPk(false);
        ownerPlayer.setData(currentPos);
        ownerPlayer.setSize(ViewUtils.dip2px(context, 60), ViewUtils.dip2px(context, 60));
        ownerPlayer.stopPkSvga();
        ownerPlayer.setOnClickListener(this::onOwnerAvatarClick);
        if (positionNames != null) {
            if (positionNames.containsKey(String.valueOf(currentPos.sid))) {
                final Integer score = positionNames.get(String.valueOf(currentPos.sid));
                // A key that is present but mapped to null shows as score 0.
                ownerPlayer.updateScore(score == null ? 0 : score);
            }
        }
    }

    protected abstract void initViews();

    protected abstract void findViews();

    @LayoutRes
    protected abstract int getLayoutRes();

    public VoicePlayerView getOwnerPlayer() {
        return ownerPlayer;
    }

    /**
     * Only the first camp is used. With no camps, seats are removed and recycled but
     * bindCampPositions still runs and returns early.
     */
    public void bindCamp(final AudioCamp audioCamp, final LinearLayout positionLayout, final List<VoicePlayerView> voicePlayerViewList) {
        this.audioCamp = audioCamp;
        this.positionLayout = positionLayout;
        this.playerList = voicePlayerViewList;
        if (audioCamp.camps.size() > 0) {
            layoutPositions(audioCamp.camps.get(0).positions);
        } else {
            positionLayout.removeAllViews();
            recyclePlayerViews();
        }
        bindCampPositions();

    }

    public void applyPositionFlags(final Map<String, Integer> hashMap) {

        // Returns before storing the map when no seats exist, so positionNames keeps its older
        // value in that case.
        final List<VoicePlayerView> list = getAllPlayers();
        if (list.isEmpty()) {
            return;
        }
        if (hashMap == null) {
            return;
        }
        this.positionNames = hashMap;
        for (int i = 0; i < list.size(); i++) {
            final VoicePlayerView playerView = list.get(i);
            if (hashMap.containsKey(String.valueOf(playerView.position.sid))) {
                final Integer score = hashMap.get(String.valueOf(playerView.position.sid));
                // A seat whose sid is missing from the map keeps its current score; a key mapped
                // to null shows 0.
                playerView.updateScore(score == null ? 0 : score);
            }
        }

        //房主
        final Integer ownerScore = hashMap.get(String.valueOf(-1));
        // Unlike seats, the owner is updated only for a non-null value.
        if (ownerScore != null) {
            ownerPlayer.updateScore(ownerScore);
        }
    }

    public void setShowStatus(final int type) {
        if (ownerPlayer != null) {
            ownerPlayer.updateUserNameStyle(type);
        }
        List<VoicePlayerView> playerViews = getAllPlayers();
        for (VoicePlayerView playerView : playerViews) {
            playerView.updateUserNameStyle(type);
        }
    }

    @NonNull
    public List<VoicePlayerView> getAllPlayers() {
        // Built fresh on each call, so changing the returned list never touches playerList or
        // extraPlayers; extra seats follow in set iteration order.
        final List<VoicePlayerView> allViews = new ArrayList<>();
        allViews.addAll(playerList);
        allViews.addAll(extraPlayers);
        return allViews;
    }

    /**
     * 处理麦位上的音量监听
     */
    public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
        // With no seats at all, a live-type-one room marks the owner speaking without checking any
        // volume. A level above 10 counts as speaking everywhere below.
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            if (AudioRoomManager.getInstance().isLiveTypeOne()) {
                ownerPlayer.setSpeaking(true);
            }
            return;
        }
        if (speakers == null || speakers.length <= 0) {
            return;
        }
        final List<VoicePlayerView> playerViews = getAllPlayers();
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            // A speaker whose uid is the room owner's marks the owner seat; other speakers fall
            // through to the seat checks.
            if (isUidOnMic(String.valueOf(speaker.uid)) && speaker.volume > 10) {
                //主播语音监听
                ownerPlayer.setSpeaking(true);
            } else if (playerViews.size() == 0) {
                // With an empty seat list, only the local user speaking as room owner can light
                // the owner seat.
                if (isSelfOnMic() && speaker.volume > 10) {
                    ownerPlayer.setSpeaking(true);
                }
            } else {
                //观众
                for (VoicePlayerView playerView : playerViews) {
                    final UserInfo userInfo = playerView.getUserInfo();
                    //uid为0表示本地用户
                    if (speaker.uid == 0) {
                        if (isSelfOnMic() && speaker.volume > 10) {
                            ownerPlayer.setSpeaking(true);
                            continue;
                        }
                        if (userInfo != null && isSelfUid(userInfo.uid) && speaker.volume > 10) {
                            playerView.setSpeaking(true);
                        }
                    } else {
                        // Remote speakers are matched by comparing the seat user's uid string with
                        // the numeric uid as text.
                        if (userInfo != null && TextUtils.equals(userInfo.uid, String.valueOf(speaker.uid))) {
                            if (speaker.volume > 10) {
                                playerView.setSpeaking(true);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isSelfOnMic() {
        return AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId());
    }

    private boolean isUidOnMic(final String s) {
        return AudioRoomManager.getInstance().isRoomOwner(s);
    }

    private boolean isSelfUid(final String uid) {
        return TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Nothing happens without dice values. Null entries become 1, so [3, null, 5] is sent as [3,
     * 1, 5]; the room owner's uid goes to the owner seat, and an uid not found on any seat is
     * ignored.
     */
    public void updateUserEffect(final int type, final String uid, @Nullable Integer[] dice) {
        if (dice == null || dice.length == 0) {
            return;
        }

        int[] dices = new int[dice.length];
        for (int i = 0; i < dice.length; i++) {
            dices[i] = dice[i] == null ? 1 : dice[i];
        }

        if (AudioRoomManager.getInstance().isRoomOwner(uid)) {
            ownerPlayer.onDiceAction(type, dices);
        } else {
            VoicePlayerView voicePlayerView = getPlayerByUid(uid);
            if (voicePlayerView != null) {
                voicePlayerView.onDiceAction(type, dices);
            }
        }
    }

    public void showExpression(final AudioRoomFragment audioRoomFragment, final ExpressionBean expression) {
        if (expression == null) {
            return;
        }

        // A sid of -1 picks the owner seat at either end; if either end resolves to no seat, the
        // expression is dropped before the image loads.
        final VoicePlayerView startPlayer;
        if (expression.getUidSid() == -1) {
            startPlayer = ownerPlayer;
        } else {
            startPlayer = getPlayerBySid(expression.getUidSid());
        }
        final VoicePlayerView endPlayer;
        if (expression.getToUidSid() == -1) {
            endPlayer = ownerPlayer;
        } else {
            endPlayer = getPlayerBySid(expression.getToUidSid());
        }

        if (startPlayer == null || endPlayer == null) {
            return;
        }

        //添加互动表情
        ImageLoaderUtils.loadBitmapIntoCustomTarget(context, expression.getImage(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                playExpressionAnimation(resource, expression, startPlayer, endPlayer, audioRoomFragment);
                playExpressionSound(expression);
            }

            @Override
            public void onLoadCleared(@Nullable final Drawable placeholder) {

            }
        });
    }

    private void playExpressionSound(final ExpressionBean expression) {
        // Sound is played here only for a single expression; with a count above one, each emoji
        // plays its own sound inside playExpressionAnimation.
        if (expression.getCount() == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ringtone id is the last path segment of the voice URL, so "x/y/z.mp3"
                    // gives "z.mp3"; nothing plays unless the context is an AudioRoomActivity.
                    String[] names = expression.getVoice().split("/");
                    String soundId = names[names.length - 1];
                    if (context != null && context instanceof AudioRoomActivity) {
                        ((AudioRoomActivity) context).playVoiceUrl(expression.getVoice());
                        ((AudioRoomActivity) context).soundPoolHelper.playRingtone(soundId, false);
                    }
                }
            }, 100L);
        }
    }

    private void playExpressionAnimation(@NonNull final Bitmap resource, final ExpressionBean expressionBean, final VoicePlayerView startPlayer, final VoicePlayerView endPlayer, final AudioRoomFragment audioRoomFragment) {

        final int[] start = new int[2];
        final int[] end = new int[2];

        // Screen positions are captured once before any post, so all emojis in a burst share the
        // same endpoints even if the seats move.
        startPlayer.getLocationOnScreen(start);
        endPlayer.getLocationOnScreen(end);

        //添加对应的表情
        for (int i = 0; i < expressionBean.getCount(); i++) {
            final int finalI = i;
            // Emojis are staggered 150 ms apart: a count of 3 starts them at 0, 150 and 300 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final InteractiveExpreesionView emojiView = new InteractiveExpreesionView(context);

                    if (audioRoomFragment != null) {
                        audioRoomFragment.expreesionFrame.addView(emojiView);
                    }

                    // Only the last emoji gets an end listener; it plays the target seat's
                    // animation and empties the shared frame once none of its children is still
                    // animating, so an overlapping burst is not cut short.
                    if (finalI == expressionBean.getCount() - 1) {
                        emojiView.setOnAnimationEndListener(new InteractiveExpreesionView.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                endPlayer.playOneShotSvga(expressionBean.getAnimation());
                                if (audioRoomFragment == null) {
                                    return;
                                }
                                boolean isNoncetent = true;
                                for (int i = 0; i < audioRoomFragment.expreesionFrame.getChildCount(); i++) {
                                    // Every child of the frame is cast to
                                    // InteractiveExpreesionView, so the frame is expected to hold
                                    // only those views.
                                    InteractiveExpreesionView emoji = (InteractiveExpreesionView) audioRoomFragment.expreesionFrame.getChildAt(i);
                                    if (emoji.animating) {
                                        isNoncetent = false;
                                    }
                                }
                                if (isNoncetent) {
                                    audioRoomFragment.expreesionFrame.removeAllViews();
                                }
                            }
                        });
                    }

                    String[] names = expressionBean.getVoice().split("/");
                    String soundId = names[names.length - 1];
                    if (context != null && context instanceof AudioRoomActivity && expressionBean.getCount() != 1) {
                        ((AudioRoomActivity) context).playVoiceUrl(expressionBean.getVoice());
                        ((AudioRoomActivity) context).soundPoolHelper.playRingtone(soundId, false);
                    }
                    emojiView.setRotationType(expressionBean.getRotate());

                    emojiView.setArcHeight(ViewUtils.dp2px(50));
                    emojiView.setBitmap(resource);

                    //起始位置设置为位置1/3
                    emojiView.setStart(start[0] + startPlayer.getWidth() / 3, start[1] + startPlayer.getHeight() / 3);
                    emojiView.setEnd(end[0] + endPlayer.getWidth() / 3, end[1] + endPlayer.getHeight() / 3);

                    emojiView.startPathAnimation();
                }
            }, i * 150L);
        }
    }

    public void setPkTypes(final int type, final boolean isTeamPk) {
        final List<VoicePlayerView> allPlayers = getAllPlayers();
        for (int i = 0; i < allPlayers.size(); i++) {
            allPlayers.get(i).setPkType(type);
            allPlayers.get(i).setPKVoted(false);

        }
        // In a team PK the owner keeps its current PK type and vote state; only the seats are
        // reset.
        if (!isTeamPk) {
            ownerPlayer.setPkType(type);
            ownerPlayer.setPKVoted(false);
        }
    }

    public void resetAllPlayers() {
        final List<VoicePlayerView> allPlayers = getAllPlayers();
        for (int i = 0; i < allPlayers.size(); i++) {
            final VoicePlayerView playerView = allPlayers.get(i);
            playerView.resetRelationImage();
        }
        ownerPlayer.resetRelationImage();
    }

    /**
     * 绑定阵营和Position之间的关系
     */
    public void bindPkCamp() {
        if (audioCamp == null) {
            return;
        }
        // The first camp is read without checking its size, so callers must have ensured at least
        // one camp exists.
        final AudioCamp.Camp camp = audioCamp.camps.get(0);

        if (camp == null || camp.positions == null) {
            return;
        }

        final List<VoicePlayerView> playerViews = getAllPlayers();
        AudioRoomPKManager.INSTANCE.bindPkState(getOwnerPlayer(), ownerPlayer.position);
        AudioRoomPKManager.INSTANCE.refreshPkViews(playerViews, camp.positions);
        // Seat i of getAllPlayers receives position i of the camp, so seat order must match
        // position order; scores are reapplied afterwards because setData may redraw them.
        getOwnerPlayer().setData(ownerPlayer.position);
        for (int i = 0; i < playerViews.size(); i++) {
            playerViews.get(i).setData(camp.positions.get(i));
        }
        applyPositionFlags(positionNames);
    }

    public void bindCampPositions() {
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }

        // Each seated position's user is replaced by the room-wide cached UserInfo for that uid.
        // Uids that have no cached entry or whose entry is flagged isPreload are collected,
        // together with the local user's uid under the same rules, and requested in one batch at
        // the end.
        final AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null || camp.positions == null) {
            return;
        }
        final HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        final ArrayList<String> preloadUids = new ArrayList<>();
        for (AudioCamp.Position position : camp.positions) {
            if (position.user == null) {
                continue;
            }
            final UserInfo userInfo = users.get(position.user.uid);
            if (userInfo != null) {
                position.user = userInfo;
                // Only when the local user holds a seat and has a cached entry does it post a mic
                // event with null and switch the broadcaster on.
                if (isSelfUid(userInfo.uid)) {
                    RxBus.get().post(new AudioRoomMicEvent(null));
                    notifyBroadcaster(true);
                }
                if (userInfo.isPreload) {
                    preloadUids.add(position.user.uid);
                }
            } else {
                preloadUids.add(position.user.uid);
            }
            // Fires whenever the local user holds a seat, cached or not, carrying whether that
            // seat is banned (ban == 1).
            if (isSelfUid(position.user.uid)) {
                RxBus.get().post(new AudioRoomMicEvent(position.ban == 1));
            }

        }

        if (ownerPlayer != null && ownerPlayer.position != null) {
            // The owner's user is set to the cached entry for the room uid, which can be null if
            // the room user is not cached yet.
            ownerPlayer.position.user = users.get(getSelfUid());
        }

        final UserInfo userInfo = users.get(UserInfoSPManager.getInstance().getUserId());
        if (userInfo != null) {
            UserInfoSPManager.getInstance().setMemberLevel(userInfo.memberLevel);
            if (userInfo.isPreload) {
                preloadUids.add(UserInfoSPManager.getInstance().getUserId());
            }
        } else {
            preloadUids.add(UserInfoSPManager.getInstance().getUserId());
        }

        // PK binding runs after the users have been swapped in, so the PK views receive the cached
        // profiles.
        bindPkCamp();
        if (preloadUids.size() > 0) {
            // The context is cast unchecked here, so this path requires an AudioRoomActivity.
            final AudioRoomActivity activity = (AudioRoomActivity) context;
            if (activity != null) {
                activity.sendUserInfoRequest(preloadUids);
            }
        }
    }

    public void bindRootView(LiveRoomPlayerView rootView) {
        this.rootView = rootView;
        // Old children are removed first, so only one root layout is attached at a time.
        rootView.removeAllViews();

        final View cached = takeCachedRootView();
        if (cached == null) {
            final View inflate = inflater.inflate(getLayoutRes(), null);
            // The cache is keyed by layout resource, so room types sharing a layout share one
            // inflated view; the weak reference lets it be collected once nothing else holds it.
            LiveRoomPlayerManager.INSTANCE.getRoomTypeViewCache().put(getLayoutRes(), new WeakReference<>(inflate));
            attachRootChild(inflate);
        } else {
            // The cache is read a second time here; the first read already detached the view from
            // its old parent.
            attachRootChild(takeCachedRootView());
        }

    }

    public void updateRecordState() {
        final VoicePlayerView voicePlayerView = getSecondaryPlayer();
        // The owner's flag is passed as true and the secondary seat's as false in both branches;
        // only the first argument follows the live type.
        if (AudioRoomManager.getInstance().isLiveTypeOne()) {
            ownerPlayer.setRecord(true, true);
            if (voicePlayerView != null) {
                voicePlayerView.setRecord(true, false);
            }
        } else {
            ownerPlayer.setRecord(false, true);
            if (voicePlayerView != null) {
                voicePlayerView.setRecord(false, false);
            }
        }
    }

    @SensorsDataInstrumented
    private void onPlayerClick(View view) {
        // Every seat click listener is set by addPlayerItem, so the view is always a
        // VoicePlayerView and carries its position.
        onPositionClick(((VoicePlayerView) view).position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void onPositionClick(@NonNull final AudioCamp.Position position) {
        // An occupied seat opens that user's panel. An empty one is handled by role: the room
        // owner, GM-visible users and managers get seat options, while everyone else joins the
        // queue when queue mode is 1 or picks this seat directly otherwise.
        final UserInfo userInfo = position.user;
        if (userInfo != null) {
            ((AudioRoomActivity) context).showUserPanel(userInfo);
        } else {
            if (!AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId())
                    && !AudioManagerPermissionUtil.getInstance().isGmVisible()
                    && !AudioManagerPermissionUtil.getInstance().isManager()) {

                if (AudioRoomManager.getInstance().getPositionQueueStatus() == 1) {
                    // In queue mode a closed seat (status 0) only shows a toast; an open seat adds
                    // the user to the queue rather than seating them on this sid.
                    if (position.status == 0) {
                        ToastManager.show(context.getResources().getString(R.string.position_close_tip));
                        return;
                    }
                    ((AudioRoomActivity) context).sendPositionQueueOperation("add", "", 0, -1000);
                } else {
                    //上麦仓位选择
                    ((AudioRoomActivity) context).onSelectPosition("", String.valueOf(position.sid), true);
                }
            } else {
                //房主和gm可管理位置
                ((AudioRoomActivity) context).showPositionOptions(position);
            }
        }
    }

    private void clearPendingRefresh() {
        // Subclass PK state is cleared before the flag, so a refresh started meanwhile can set the
        // flag again.
        clearPkState();
        pendingRefresh = false;
    }

    public void injectViews(View... injectViews) {
        // Each view is stored under its id before bindViews runs, so the subclass finds every
        // injected view in injectedViews.
        for (View injectView : injectViews) {
            injectedViews.put(injectView.getId(), injectView);
        }
        bindViews();
    }

    protected abstract void bindViews();

    @SensorsDataInstrumented
    private void onOwnerAvatarClick(final View view) {
        ((AudioRoomActivity) context).showUserPanel(ownerPlayer.getUserInfo());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public abstract void refresh();

    protected abstract void clearPkState();

    /**
     * 根据传入数据，生成或更新{@link #positionLayout}对应的UI
     */
    private void layoutPositions(final ArrayList<AudioCamp.Position> camps) {
        // A null position list or a layout container that was never bound makes this a no-op.
        if (camps != null && positionLayout != null) {

            if (pendingRefresh) {
                // Posted to the container so it runs after the current layout pass rather than in
                // the middle of this build.
                positionLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        clearPendingRefresh();
                    }
                });
            }

            // When the seat count already equals the position count, the existing seats are only
            // resized and kept; the new data is bound later by bindCampPositions through
            // bindPkCamp.
            if (getAllPlayers().size() == camps.size() && camps.size() != 0) {
                for (final VoicePlayerView playerView : playerList) {
                    final ViewGroup parent = (ViewGroup) playerView.getParent();
                    if (parent != null) {
                        ViewUtils.setViewSize(parent, context, getItemWidth(), getItemHeight());
                    }
                }
                return;
            }

            // A full rebuild clears the intimate background map because those views belonged to
            // the removed columns; rings are re-added under the same sids.
            positionLayout.removeAllViews();
            intimateBgViews.clear();
            recyclePlayerViews();

            LinearLayout parent = null;
            RelativeLayout VoicePlayerParent = null;

            boolean containBar = false;
            for (int i = 0; i < camps.size(); i++) {

                final AudioCamp.Position position = camps.get(i);
                if (isSpecialPosition(position)) {
                    addSpecialPosition(position);
                    containBar = true;
                    continue;
                }

                // The index also counts special positions, so rows start at indices 0, 4, 8 and
                // columns at 0, 2, 4, 6; eight plain positions give two rows of two columns with
                // two seats each.
                if (i % 4 == 0) {
                    parent = createRowLayout();
                    positionLayout.addView(parent);
                }

                if (i % 2 == 0) {
                    VoicePlayerParent = createColumnLayout();
                    parent.addView(VoicePlayerParent);
                }

                addPlayerItem(VoicePlayerParent, camps, i);

            }

            // Empty seats are hidden only when no special position was added in this build.
            if (!containBar) {
                hideEmptyPositions();
            }

            // Custom seat names are reapplied because the rebuild created new seat views without
            // them.
            if (positionNameBean != null) {
                applyPositionNames(positionNameBean);
            }
        }
    }

    protected abstract void hideEmptyPositions();

    public abstract void onRoomEvent(String action);

    @NonNull
    private LinearLayout createRowLayout() {
        LinearLayout parent;
        parent = new LinearLayout(context);
        parent.setId(R.id.live_room_position_row_ll);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        return parent;
    }

    @NonNull
    private RelativeLayout createColumnLayout() {
        RelativeLayout voicePlayerParent;
        voicePlayerParent = new RelativeLayout(context);
        // Zero width with weight 1 splits the row equally among its columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        voicePlayerParent.setLayoutParams(layoutParams);
        return voicePlayerParent;
    }

    @Nullable
    protected abstract VoicePlayerView getSecondaryPlayer();

    protected abstract boolean isSpecialPosition(@NonNull final AudioCamp.Position position);

    protected abstract void addSpecialPosition(@NonNull final AudioCamp.Position position);

    /**
     * 回收所有{@link VoicePlayerView}用作复用
     */
    private void recyclePlayerViews() {

        // Each seat's RelativeLayout wrapper is detached, reset and pushed into the shared cache,
        // which stops taking wrappers once it reaches 8; the list is cleared either way, so any
        // wrappers beyond that are simply dropped. Wrappers come from obtainPlayerParent, hence
        // the cast.
        for (VoicePlayerView voicePlayerView : playerList) {
            if (voicePlayerView == null) {
                continue;
            }
            final RelativeLayout itemView = (RelativeLayout) voicePlayerView.getParent();
            final ViewGroup parent1 = (ViewGroup) itemView.getParent();
            if (parent1 != null) {
                parent1.removeView(itemView);
            }
            voicePlayerView.reset();
            final LiveRoomPlayerManager liveRoomPlayerManager = LiveRoomPlayerManager.INSTANCE;
            liveRoomPlayerManager.getVoicePlayerViewCache().add(itemView);
            if (liveRoomPlayerManager.getVoicePlayerViewCache().size() >= 8) {
                break;
            }
        }
        playerList.clear();
    }

    /**
     * @return RelativeLayout
     */
    private View obtainPlayerParent() {

        // A cached wrapper is reused from the front of the shared cache when one is available;
        // otherwise a new RelativeLayout is built around a centered VoicePlayerView with the id
        // that addPlayerItem looks up.
        final LiveRoomPlayerManager liveRoomPlayerManager = LiveRoomPlayerManager.INSTANCE;
        if (liveRoomPlayerManager.getVoicePlayerViewCache().size() > 0) {
            return liveRoomPlayerManager.getVoicePlayerViewCache().remove(0);
        }

        RelativeLayout parentView = new RelativeLayout(context);
        parentView.setId(R.id.live_room_position_player_parent);
        RelativeLayout voicePlayerView = new VoicePlayerView(context);
        voicePlayerView.setId(R.id.item_user_layout);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        voicePlayerView.setLayoutParams(rlp);
        parentView.addView(voicePlayerView);

        return parentView;
    }

    /**
     * 一行四个麦位，按屏幕宽度减去左右边距均分
     */
    protected int getItemWidth() {
        // The screen width is read once and kept. Example: a 1080 px screen at density 3 gives
        // (1080 - 72) / 4 = 252 px per seat.
        if (screenWidth == 0) {
            screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        }
        return (int) ((screenWidth - ViewUtils.dip2px(context, 24)) / 4.0f);
    }

    protected abstract int getItemHeight();

    private void addPlayerItem(RelativeLayout rlParent, ArrayList<AudioCamp.Position> camps, int i) {

        // The seat is added to playerList before binding, so it belongs to the grid even when
        // rlParent is null.
        final View itemParent = obtainPlayerParent();

        final VoicePlayerView voicePlayerView = itemParent.findViewById(R.id.item_user_layout);
        playerList.add(voicePlayerView);
        voicePlayerView.setRecord(AudioRoomManager.getInstance().isLiveTypeOne(), false);

        final AudioCamp.Position position = camps.get(i);
        voicePlayerView.setData(position);
        voicePlayerView.setOnClickListener(this::onPlayerClick);

        if (rlParent != null) {
            // The intimate background is added before the first seat of a column so it is drawn
            // beneath both seats; it is keyed by the next position's sid, so an even index needs a
            // following position.
            if (i % 2 == 0) {
                addIntimateBgView(rlParent, camps.get(i + 1).sid);
            }
            rlParent.addView(itemParent);

            ViewUtils.setViewSize(itemParent, context, getItemWidth(), getItemHeight());
            // The second seat of the column is aligned to the end. Its ring is added last, so it
            // draws above both seats, and it is keyed by this seat's sid, the same key as the
            // pair's background.
            if (i % 2 == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemParent.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                itemParent.setLayoutParams(layoutParams);
                addRingView(rlParent, position.sid);
            }
        }
    }

    private void addRingView(RelativeLayout rlParent, int sid) {

        CPRingSvgaView ringSvgaView = new CPRingSvgaView(context);
        // Index -1 appends the view, placing the ring above the seats already added to the column.
        rlParent.addView(ringSvgaView, -1);

        ringViews.put(sid, ringSvgaView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ringSvgaView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ViewUtils.dip2px(context, 12);
        // The ring is sized to 90% of the seat width: 252 px seats give a 226 px square ring.
        layoutParams.width = (int) (getItemWidth() * 0.9f);
        layoutParams.height = (int) (getItemWidth() * 0.9f);
        ringSvgaView.setLayoutParams(layoutParams);
    }

    private void addIntimateBgView(final RelativeLayout rlParent, final int sid) {
        ImageView intimateBgIv = new ImageView(context);
        rlParent.addView(intimateBgIv);
        intimateBgViews.put(sid, intimateBgIv);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) intimateBgIv.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The background spans one seat width plus 60dp to bridge the pair: 252 px plus 180 px at
        // density 3 gives 432 px. It starts hidden until onIntimatePosition aligns it.
        layoutParams.width = ViewUtils.dip2px(context, 60) + getItemWidth();
        layoutParams.height = ViewUtils.dip2px(context, 60);
        intimateBgIv.setLayoutParams(layoutParams);
        intimateBgIv.setBackgroundResource(R.drawable.rectangle);
        intimateBgIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        intimateBgIv.setImageResource(R.drawable.initmate_default_icon);
        intimateBgIv.setVisibility(View.GONE);
    }

    /**
     * 将背景图的上边距对齐到头像位置后显示
     */
    private void adjustIntimateBgTop(final ImageView intimateBgIv) {
        // Without layout params or a parent there is nothing to align, and the view stays hidden.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) intimateBgIv.getLayoutParams();
        final View parent = (View) intimateBgIv.getParent();
        if (layoutParams == null || parent == null) {
            return;
        }
        final View avatarView = parent.findViewById(R.id.vip_avatar_iv_id);
        // Posted to the avatar so its position is read after layout. The margin is the avatar's
        // screen y minus the column's: a column at 500 with an avatar at 530 gives 30. Params are
        // only re-set when that value changed, and the view is shown in both cases.
        avatarView.post(new Runnable() {
            @Override
            public void run() {
                int[] avatarLocation = new int[2];
                int[] parentLocation = new int[2];
                avatarView.getLocationOnScreen(avatarLocation);
                parent.getLocationOnScreen(parentLocation);
                final int topMargin = avatarLocation[1] - parentLocation[1];
                if (layoutParams.topMargin == topMargin) {
                    intimateBgIv.setVisibility(View.VISIBLE);
                    return;
                }
                layoutParams.topMargin = topMargin;
                intimateBgIv.setLayoutParams(layoutParams);
                intimateBgIv.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onGuessNumber(@NonNull final VoiceGuessNumberBean voiceGuessNumberBean) {

        // An uid equal to the room uid goes straight to the owner seat and updates no position
        // data.
        if (TextUtils.equals(getSelfUid(), voiceGuessNumberBean.uid)) {
            ownerPlayer.showGuessNumberResult(voiceGuessNumberBean);
            return;
        }
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() <= 0) {
            return;
        }
        for (int i = 0; i < audioCamp.camps.get(0).positions.size(); i++) {
            AudioCamp.Position position = audioCamp.camps.get(0).positions.get(i);
            if (position.user == null) {
                continue;
            }
            if (!TextUtils.equals(position.user.uid, voiceGuessNumberBean.uid)) {
                continue;
            }
            // The result is also stored on the position itself, so a later setData from the same
            // camp keeps showing the dice.
            position.diceNum = voiceGuessNumberBean.guessResult;
            position.isShowDice = true;

            final List<VoicePlayerView> allPlayers = getAllPlayers();
            for (VoicePlayerView voicePlayerView : allPlayers) {

                if (voicePlayerView.position != null) {
                    UserInfo userInfo = voicePlayerView.position.user;
                    if (userInfo != null && TextUtils.equals(position.user.uid, userInfo.uid)) {
                        voicePlayerView.showGuessNumberResult(voiceGuessNumberBean);
                        // Only the first seat holding that user shows the result.
                        break;
                    }
                }
            }
        }

    }

    public void playOwnerFlirt() {
        // Plays the bundled animation twice and clears the last frame when it stops.
        flirtView.setLoops(2);
        flirtView.setClearsAfterStop(true);
        flirtView.setUrl("room_owner_flirt.svga").load();
    }

    /**
     * 以占位列表展示麦位
     */
    public void bindPlaceholderList(AudioCamp audioCamp, LinearLayout positionLayout) {
        // Special positions are removed from the camp's own list in place, so the caller's
        // AudioCamp loses them after this call.
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }
        AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null || camp.positions == null) {
            return;
        }
        final List<AudioCamp.Position> positions = camp.positions;

        // 1、先把特殊位处理
        for (Iterator<AudioCamp.Position> iterator = positions.iterator(); iterator.hasNext(); ) {
            AudioCamp.Position position = iterator.next();
            if (isSpecialPosition(position)) {
                addSpecialPosition(position);
                iterator.remove(); //必须使用迭代器移除，否则遍历时会抛出异常
            }
        }
        RecyclerView recyclerView = new RecyclerView(context);
        // A four-column grid mirrors the four seats per row of the normal layout, with each
        // placeholder sized like a real seat.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setId(R.id.live_room_player_view_place_holder_rv);
        positionLayout.addView(recyclerView);

        MVVMAdapter adapter = new MVVMAdapter<>(context);
        adapter.setItemFactory(new ItemFactory<AudioCamp.Position>() {
            @Override
            public BaseRvItem<AudioCamp.Position> createItem(ViewGroup parent, int viewType) {
                PlayerViewPlaceHolderRvItem playerViewPlaceHolderRvItem = new PlayerViewPlaceHolderRvItem(context);
                playerViewPlaceHolderRvItem.setSize(getItemWidth(), getItemHeight());
                return playerViewPlaceHolderRvItem;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(positions);
    }


    public abstract void showBlindDate(BlindDateInfo blindDateInfo);

    public abstract void onGameState(final Map<String, Object> body);

    public void onIntimatePosition(final IntimatePositionInfoBean infoBean) {

        // With no intimate backgrounds laid out there is nothing to show, and even the open flag
        // is left unchanged.
        if (intimateBgViews == null || intimateBgViews.size() == 0) {
            return;
        }
        // Any status other than 1 closes the mode: backgrounds are hidden, running rings stopped
        // and relation images reset.
        if (infoBean == null || infoBean.status != 1) {
            AudioRoomManager.getInstance().setIntimateOpen(false);
            for (Map.Entry<Integer, ImageView> entry : intimateBgViews.entrySet()) {
                entry.getValue().setVisibility(View.GONE);
            }
            for (Map.Entry<Integer, CPRingSvgaView> entry : ringViews.entrySet()) {
                SVGAPlayerImageView playerView = entry.getValue();
                if (playerView != null && playerView.isAnimating()) {
                    playerView.stopAnimation(true);
                }
            }

            resetAllPlayers();
            return;
        }

        AudioRoomManager.getInstance().setIntimateOpen(true);
        for (Map.Entry<Integer, ImageView> entry : intimateBgViews.entrySet()) {
            // Aligning each background also makes it visible.
            adjustIntimateBgTop(entry.getValue());
        }

        for (Map.Entry<Integer, CPRingSvgaView> entry : ringViews.entrySet()) {
            // Every ring URL is blanked first, so only pairs matched below get one back, and the
            // final loop stops rings that were left blank.
            entry.getValue().setUrl("");
        }
        //初始化链接默认图
        setDefaultConnectImg(AudioRoomManager.getInstance().getCommentConfig().intimatePosition.defaultConnectImg);
        // setDefaultConnectImg has already put the default image into every background and reset
        // the seats' relation images before pairs are applied.
        if (infoBean.info == null) {
            //返回数据为空时重置
            resetAllPlayers();
        } else {
            for (IntimatePositionInfoBean.PositionInfo positionInfo : infoBean.info) {
                final HashMap<String, String> intimateSidUid = positionInfo.intimateSidUid;
                if (intimateSidUid == null) {
                    continue;
                }

                // Each entry maps a sid to the uid expected there. The pair matches unless a seat
                // found for that sid holds a different user, so sids with no seat do not break a
                // match. The array holds two sids, so each pair is expected to have exactly two
                // entries.
                boolean match = true;
                int[] sids = new int[2];
                int index = 0;
                for (Map.Entry<String, String> entry : intimateSidUid.entrySet()) {
                    final int sid = Integer.parseInt(entry.getKey());
                    sids[index] = sid;
                    VoicePlayerView view = getPlayerBySid(sid);
                    if (view != null && !TextUtils.equals(view.position.user == null ? null : view.position.user.uid, entry.getValue())) {
                        match = false;
                    }
                    index++;
                }

                if (match) {
                    //替换默认
                    for (int i = 0; i < 2; i++) {
                        VoicePlayerView playerView = getPlayerBySid(sids[i]);
                        if (playerView == null) {
                            continue;
                        }
                        playerView.setRelationImages(positionInfo.intimateAvatarBox, positionInfo.relationIconSvga);
                    }

                    // Example: a pair {"3": uidA, "4": uidB} uses sid 4, the key under which
                    // addPlayerItem stored that pair's ring and background.
                    final CPRingSvgaView ringSvgaView = ringViews.get(maxSid(sids));
                    if (ringSvgaView != null) {
                        ringSvgaView.setUrl(positionInfo.ringIcon).start();
                    }

                    final ImageView intimateBgIv = intimateBgViews.get(maxSid(sids));
                    if (intimateBgIv != null) {
                        // When a ring icon is present, the background image is cleared so the ring
                        // shows alone; otherwise the pair's connection image is loaded.
                        if (!TextUtils.isEmpty(positionInfo.ringIcon)) {
                            intimateBgIv.setImageDrawable(null);
                        } else {
                            ImageLoaderUtils.loadUrl(context, positionInfo.intimateConnectImg, intimateBgIv);
                        }
                    }

                } else {
                    //reset
                    for (int i = 0; i < 2; i++) {
                        VoicePlayerView playerView = getPlayerBySid(sids[i]);
                        if (playerView == null) {
                            continue;
                        }
                        playerView.resetRelationImage();
                    }
                    final CPRingSvgaView ringSvgaView = ringViews.get(maxSid(sids));
                    if (ringSvgaView != null && ringSvgaView.isAnimating()) {
                        ringSvgaView.stopAnimation(true);
                    }
                }
            }
        }

        // Stops any ring left without a URL, covering unmatched pairs and rings in this build that
        // no pair used.
        for (Map.Entry<Integer, CPRingSvgaView> entry : ringViews.entrySet()) {
            final CPRingSvgaView ringSvgaView = entry.getValue();
            if (TextUtils.isEmpty(ringSvgaView.getUrl()) && ringSvgaView.isAnimating()) {
                ringSvgaView.stopAnimation(true);
            }
        }
    }

    //取一对CP位中较大的sid
    private int maxSid(final int[] sids) {
        // Returns 0 for a null or empty array; otherwise it reads the first two entries, so
        // shorter arrays are not handled.
        if (sids == null || sids.length <= 0) {
            return 0;
        }
        return Math.max(sids[0], sids[1]);
    }

    public abstract void showConfession(final BlindDateInfo.ConfessionInfo infoBean);

    public abstract void onConfessionResult(final String actionInfo);

    public void clearPlayerStates() {
        List<VoicePlayerView> allPlayers = getAllPlayers();
        // With no seats the method returns early, so the owner badge and positionNames are left
        // unchanged.
        if (allPlayers.isEmpty()) {
            return;
        }
        for (int i = 0; i < allPlayers.size(); i++) {
            final VoicePlayerView playerView = allPlayers.get(i);
            playerView.showScoreBadge();
        }
        positionNames = null;
        ownerPlayer.showScoreBadge();
    }

    public abstract void showBlindDateResult(final boolean isLove, final Map<String, BlindDateInfo.SelectResultInfo> selectResultMap);

    public void onClear() {
        // Teardown order: the subclass pause hook and seat clearing run first, then the extra
        // seats and camp are dropped, and finally pending expression posts are removed.
        onPause();
        clearPlayers();
        extraPlayers.clear();
        audioCamp = null;
        handler.removeCallbacksAndMessages(null);
    }

    protected void onPause() {
    }

    protected abstract void clearPlayers();

    public void clearPositionNames() {
        // Dropping the stored bean also stops layoutPositions from reapplying names after the next
        // rebuild.
        positionNameBean = null;
        final List<VoicePlayerView> allPlayers = getAllPlayers();
        for (int i = 0; i < allPlayers.size(); i++) {
            final VoicePlayerView player = allPlayers.get(i);
            player.setPositionName(null);
        }

        if (ownerPlayer != null) {
            ownerPlayer.setPositionName(null);
        }
    }

    /**
     * Last applied seat-name set; layoutPositions reapplies it after each rebuild until
     * clearPositionNames or a reset-status bean clears it.
     */
    protected CustomPositionNameBean positionNameBean;

    public void setDefaultConnectImg(String defaultConnectImg) {
        List<VoicePlayerView> allPlayers = getAllPlayers();
        // With no seats nothing is reset, not even the owner or the backgrounds.
        if (allPlayers.isEmpty()) {
            return;
        }
        for (int i = 0; i < allPlayers.size(); i++) {
            allPlayers.get(i).resetRelationImage();
        }
        ownerPlayer.resetRelationImage();

        for (Map.Entry<Integer, ImageView> entry : intimateBgViews.entrySet()) {
            ImageLoaderUtils.loadUrl(context, defaultConnectImg, entry.getValue());
        }

    }

    @Nullable
    public VoicePlayerView getPlayerBySid(int sid) {
        // -1 always means the owner seat; otherwise the first seat whose position has that sid is
        // returned, or null.
        if (sid == -1) {
            return getOwnerPlayer();
        }
        for (VoicePlayerView playerView : getAllPlayers()) {
            if (sid == playerView.position.sid) {
                return playerView;
            }
        }
        return null;
    }

    @Nullable
    public VoicePlayerView getPlayerByUid(String uid) {
        // Returns the first seat whose user has this uid; an empty uid or empty seats give null,
        // and the owner seat is never searched.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (VoicePlayerView playerView : getAllPlayers()) {
            if (playerView != null && playerView.position != null) {
                UserInfo user = playerView.position.user;
                if (user != null && TextUtils.equals(uid, user.uid)) {
                    return playerView;
                }
            }
        }
        return null;
    }

    public abstract void showConfessionResponse(final String confessedUid, final int result);


    public void notifyBroadcaster(boolean send) {
        ((AudioRoomActivity) context).setBoardCaster(send);
    }

    public abstract UserInfo getOwnerUserInfo();

    protected AudioRoomActivity getAudioRoomActivity() {
        // Returns null instead of failing when the delegate was built with another context.
        return context instanceof AudioRoomActivity ? (AudioRoomActivity) context : null;
    }
    /**
     * 导出本地房间内 所有麦上用户 数据
     *
     * @return
     */
    public List<UserInfo> buildUserList() {
        // The owner gets type 1 and the secondary seat type 2, while seats get type 0 with a
        // 1-based index that also counts empty seats, so the third seat reads "3". Labels are
        // written straight into the seats' UserInfo objects, so they persist on those objects
        // after the call.
        List<UserInfo> userInfos = new ArrayList<>();
        UserInfo ownerInfo = ownerPlayer.getUserInfo();
        if (ownerPlayer.getUserInfo() != null) {
            ownerInfo.campDesc = context.getString(R.string.m_biz_voiceroom_str_auto_2053);
            ownerInfo.campTypeId = 1;
            userInfos.add(ownerPlayer.getUserInfo());
        }
        UserInfo fInfo = null;
        if (getSecondaryPlayer() != null) {
            fInfo = getSecondaryPlayer().getUserInfo();
            if (fInfo != null) {
                fInfo.campDesc = context.getString(R.string.str_f_position);
                fInfo.campTypeId = 2;
                userInfos.add(fInfo);
            }
        }
        List<VoicePlayerView> allPlayers = getAllPlayers();
        UserInfo userInfo;
        for (int i = 0; i < allPlayers.size(); i++) {
            userInfo = allPlayers.get(i).getUserInfo();
            if (userInfo != null) {//fInfo 防止F位用户与现有数据重复 造成相互影响
                // A seat holding the same user as the secondary seat is skipped so that user's
                // labels are not overwritten.
                if (fInfo == null || !TextUtils.equals(userInfo.uid, fInfo.uid)) {
                    userInfo.campDesc = String.valueOf(i + 1);
                    userInfo.campTypeId = 0;
                    userInfos.add(userInfo);
                }
            }
        }
        return userInfos;
    }

    public void showChatBubble(AudioRoomFragment audioRoomFragment, ChatMessage message) {
        // An uid equal to the room uid goes to the owner seat; otherwise only the first seat
        // holding the sender shows the bubble.
        if (!TextUtils.equals(getSelfUid(), message.getUid())) {
            for (final VoicePlayerView playerView : getAllPlayers()) {
                if (playerView.getUserInfo() != null && TextUtils.equals(playerView.getUserInfo().uid, message.getUid())) {
                    playerView.showPopText(StringUtil.shortenText(message.getMessage()));
                    Message msg = Message.obtain();
                    msg.obj = playerView;
                    if (audioRoomFragment != null) {
                        // The fragment handler receives the seat as msg.obj after the stay time in
                        // seconds times 1000, so 3 gives 3000 ms; without a fragment nothing is
                        // scheduled here to remove the bubble.
                        audioRoomFragment.voicePlayerHandler.sendMessageDelayed(msg, message.getBubbleStayTime() * 1000L);
                    }
                    break;
                }
            }
        } else {
            ownerPlayer.showPopText(StringUtil.shortenText(message.getMessage()));
            Message msg = Message.obtain();
            msg.obj = ownerPlayer;
            if (audioRoomFragment != null) {
                audioRoomFragment.voicePlayerHandler.sendMessageDelayed(msg, message.getBubbleStayTime() * 1000L);
            }
        }
    }

    private int screenWidth;

    public void playSvga(final String fromUid, final String svgaUrl, final int count) {
        if (TextUtils.equals(fromUid, getSelfUid())) {
            // An uid equal to the room uid plays on the owner seat; otherwise every seat holding
            // that uid plays, not only the first.
            ownerPlayer.playSvgaLoop(svgaUrl, count);
        } else {
            final List<VoicePlayerView> allPlayers = getAllPlayers();
            for (VoicePlayerView allPlayer : allPlayers) {
                if (allPlayer.getUserInfo() != null && TextUtils.equals(fromUid, allPlayer.getUserInfo().uid)) {
                    allPlayer.playSvgaLoop(svgaUrl, count);
                }
            }
        }
    }

    /**
     * 应用房间主题
     * @param roomThemeInfo
     */
    public void applyRoomTheme(final RoomTheme.RoomThemeInfo roomThemeInfo) {
        //限定房主实例化完成在执行
        if (ownerPlayer == null) {
            // Relation images are reset before the theme applies, so seats absent from the theme
            // lose earlier images.
            return;
        }
        resetAllPlayers();
        if (roomThemeInfo != null && roomThemeInfo.positionAvatarBox != null && roomThemeInfo.positionAvatarBox.size() > 0) {

            VoicePlayerView voicePlayerView;
            for (Map.Entry<String, String> entry : roomThemeInfo.positionAvatarBox.entrySet()) {

                final String key = entry.getKey();
                if (key.equals("-1")) {
                    //房主位置
                   ownerPlayer.setRelationImage(entry.getValue());
                } else {
                    // Keys other than "-1" are parsed as integer sids, and sids without a seat are
                    // skipped.
                    voicePlayerView = getPlayerBySid(Integer.parseInt(key));
                    if (voicePlayerView != null) {
                        voicePlayerView.setRelationImage(entry.getValue());
                    }
                }

            }
        }
    }

    /**
     * 获取效果展现位置区域
     */
    @NonNull
    public HashMap<String, Rect> getUserRects(String[] userId) {
        // Each requested uid maps to its avatar's visible rectangle on screen, or to null when no
        // seat holds it. The owner seat is checked first, then the seats; duplicate ids collapse
        // into one key.
        if (userId == null || userId.length == 0) {
            return new HashMap<>();
        }
        HashMap<String, Rect> positions = new HashMap<>(userId.length);
        for (String s : userId) {
            if (ownerPlayer != null && ownerPlayer.getUserInfo() != null) {
                if (TextUtils.equals(s,ownerPlayer.getUserInfo().uid)){
                    Rect ownerRect = new Rect();
                    ownerPlayer.getUserIconView().getGlobalVisibleRect(ownerRect);
                    positions.put(s,ownerRect);
                }
            }
            List<VoicePlayerView> allPlayers = getAllPlayers();
            if (allPlayers.size() > 0) {
                if (!positions.containsKey(s)) {
                    for (VoicePlayerView p : allPlayers) {
                        if (p.getUserInfo() != null && TextUtils.equals(s,p.getUserInfo().uid)){
                           Rect rect = new Rect();
                           p.getUserIconView().getGlobalVisibleRect(rect);
                           positions.put(s,rect);
                           // Stops scanning once every requested id has an entry, but only within
                           // this uid's pass.
                           if (positions.size() == userId.length){
                               break;
                           }
                        }
                    }
                }
                if (!positions.containsKey(s)){
                    positions.put(s,null);
                }
            } else {
                positions.put(s, null);
            }
        }

        return positions;
    }

    public void applyPositionNames(final CustomPositionNameBean nameBean) {
        this.positionNameBean = nameBean;
        // A reset status of 0 applies the names, with "-1" meaning the owner; any other value
        // clears all names. The bean is stored first so a rebuild can reapply it.
        final int resetStatus = nameBean.resetStatus;
        if (resetStatus == 0) {

            for (Map.Entry<String, String> entry : nameBean.info.entrySet()) {

                final String key = entry.getKey();
                if (key.equals("-1")) {
                    //房主位置
                    ownerPlayer.setPositionName(entry.getValue());
                } else {
                    // Keys other than "-1" are parsed as integer sids, and a sid without a seat is
                    // skipped.
                    VoicePlayerView voicePlayerView = getPlayerBySid(Integer.parseInt(key));
                    if (voicePlayerView != null) {
                        voicePlayerView.setPositionName(entry.getValue());
                    }
                }
            }

        }else {

            clearPositionNames();
        }
    }
}
