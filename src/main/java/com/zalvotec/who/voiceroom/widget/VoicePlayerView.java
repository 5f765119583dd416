package com.zalvotec.who.voiceroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.NumberFormatterUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.databinding.AudioUserLayoutBinding;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoicePlayerView extends RelativeLayout {
    /**
     * Seed value for lastUserInfo, a user with uid "-1", so the first comparison in setUserInfo
     * has a non-null previous user.
     */
    private static final UserInfo EMPTY_USER = new UserInfo("-1");
    /**
     * Dice faces, read by DiceHandler at index value - 1, so a roll value must lie in 1..6.
     */
    private final int[] diceDrawables = new int[]{R.drawable.m_voiceroom_dice_1, R.drawable.m_voiceroom_dice_2, R.drawable.m_voiceroom_dice_3, R.drawable.m_voiceroom_dice_4, R.drawable.m_voiceroom_dice_5, R.drawable.m_voiceroom_dice_6};
    /**
     * Number-guess result images, read at index guessResult - 1, so the value must lie in 1..9.
     */
    private final int[] guessNumberDrawables = new int[]{R.drawable.guess_number_1, R.drawable.guess_number_2, R.drawable.guess_number_3, R.drawable.guess_number_4, R.drawable.guess_number_5, R.drawable.guess_number_6, R.drawable.guess_number_7, R.drawable.guess_number_8, R.drawable.guess_number_9};
    /**
     * The three rock-paper-scissors hand images, read at index value - 1, so the value must lie in
     * 1..3.
     */
    private final int[] rockPaperScissorsDrawables = new int[]{R.drawable.shitou, R.drawable.jiandao, R.drawable.bu};

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int RECORD_OFF = 0;
    public static final int RECORD_ON = 1;
    public static final int PK_STATE_OFF = 0;
    public static final int PK_STATE_ON = 1;
    /**
     * 0 (MODE_DEFAULT) shows the user's nickname with a sex icon, and 1 (MODE_ALTERNATE) shows the
     * custom seat name, or the input hint for the owner.
     */
    private int positionNameType;
    private String customPositionName;
    /**
     * PK mode read by updatePositionStyle: 1 shows the vote button and 3 shows a team flag.
     * setPkType only stores it, so the view changes on the next setData.
     */
    private int pkType;
    /**
     * Team of the seated user for pkType 3: 0 and 1 pick a flag, and -1 (the start and reset
     * value) shows none.
     */
    private int teamId;
    /**
     * While true, the mute icon stays hidden, setData leaves the ripple running and SpeakingHandle
     * never schedules the ripple stop.
     */
    boolean recording;
    /**
     * Set by setRelationImages. While true, updateHeadDress clears the head dress so it does not
     * overlap the relation ring.
     */
    private boolean relationImageShown;
    public boolean inPk;
    /**
     * pkVoted and joinedPk together decide the vote button: it shows only when the viewer has
     * joined the PK and not voted yet.
     */
    private boolean pkVoted;
    private boolean joinedPk;
    private AudioUserLayoutBinding binding;
    public AudioCamp.Position position;
    /**
     * User drawn by the previous setUserInfo call. It is written after each redraw and compared
     * against the next user.
     */
    UserInfo lastUserInfo;
    UserInfo userInfo;
    SpeakingHandle speakingHandler;
    DiceHandler diceHandler;
    AnimationHandler animationHandler;
    /**
     * Runs the delayed resetDiceAnimation after a guess result. resetDiceAnimation clears it, so a
     * new dice round cancels a reset that is still pending.
     */
    private final WeakHandler weakHandler;
    /**
     * Built once in initRotateAnimator, and spins the number-guess icon while a guess round waits
     * for its result.
     */
    ObjectAnimator rotateAnimator;

    public VoicePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VoicePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.weakHandler = new WeakHandler();
        this.lastUserInfo = EMPTY_USER;
        this.recording = false;
        this.teamId = -1;
        // Inflation must come before initViews, because every later step reads views through
        // binding. Passing true attaches the layout to this RelativeLayout.
        this.binding = AudioUserLayoutBinding.inflate(LayoutInflater.from(this.getContext()), this, true);
        this.initViews();
    }

    public void initViews() {
        // The handlers are created first because resetPosition, setSpeaking and the dice methods
        // post to them. Each keeps the view only through a soft or weak reference.
        this.diceHandler = new DiceHandler(this);
        this.speakingHandler = new SpeakingHandle(this);
        this.animationHandler = new AnimationHandler(this);
        this.initRotateAnimator();
        this.binding.vipUserIconIv.setEmptyIcon(R.drawable.audio_user_position_empty);
        // Both clicks are throttled by RxUtil, so quick repeated taps on the name or on the
        // publish button do not fire several actions.
        RxUtil.throttleClicksDefault(this.binding.userNameTv, this::onPositionNameClick);
        this.setPartyPopBg();
        RxUtil.throttleClicksDefault(this.binding.boastPublishTv, this::onDiceButtonClick);
    }

    public void setAuthVisibility(int visibility) {
        this.binding.authLayout.setVisibility(visibility);
    }

    private void onPositionNameClick(Void aVoid) {
        // Only the room owner, in custom-name mode and hosted in AudioRoomActivity, can open the
        // name input. The seat id is passed as a string together with the current custom name so
        // the input can be prefilled.
        if (this.positionNameType == 1 && AudioManagerPermissionUtil.getInstance().isOwner() && this.getContext() instanceof AudioRoomActivity) {
            ((AudioRoomActivity) this.getContext()).showPositionNameInput(String.valueOf(this.position.sid), this.customPositionName);
        }

    }

    private int getBoastFrame(boolean isFavorite) {
        // Last frame of the boast SVGA for this seat. playBoastSvga uses it as the range end and
        // onDiceSvgaReady steps straight to it. The current user's seat uses 59 and any other seat
        // uses 55.
        return isFavorite ? 59 : 55;
    }

    public void setData(AudioCamp.Position position) {
        // A null seat is ignored, so the view keeps drawing the previous seat.
        if (position == null) {
            return;
        }
        this.position = position;
        // 8 is View.GONE. The PK select mark is hidden first and shown again by resetPosition or
        // updatePositionStyle when the seat is selected.
        this.binding.pkSelectIcon.setVisibility(8);
        // setUserInfo runs before updatePositionStyle because that method reads userInfo and
        // returns early for an empty seat.
        this.setUserInfo(position.user);
        this.updatePositionStyle();
        // The mute icon is shown only when ban is non-zero and nothing is being recorded. For
        // example ban 1 with recording false shows it, and ban 0 hides it.
        this.binding.muteIconIv.setVisibility((position.ban == 0 || this.recording) ? 8 : 0);
        // With ban 0 and no recording the ripple is stopped. A banned seat or a recording keeps
        // its ripple.
        if (position.ban != 1 && !this.recording) {
            this.binding.iconLayout.stopRipple();
        }
    }

    /**
     * Picks the text and icon of the name label from positionNameType, userInfo and
     * customPositionName. resetPosition and setUserInfo call it after each change of user.
     */
    private void updateUserName() {
        String nickname = "";
        // Starts from an empty nickname, so an empty seat or a user without a name shows blank
        // text rather than null.
        if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.name)) {
            nickname = this.userInfo.name;
        }

        if (this.positionNameType == 0) {
            this.binding.userNameTv.setText(nickname);

            if (this.userInfo == null) {
                this.setSexCompoundDrawables(null);
                this.binding.userNameTv.setShimmerColorInfo(null);
            } else {
                // Sex 1 picks the boy icon. Every other value, unknown included, picks the girl
                // icon.
                int resId = this.userInfo.sex == 1 ? R.drawable.voice_boy : R.drawable.voice_girl;
                this.setSexCompoundDrawables(ResourcesCompat.getDrawable(this.getResources(), resId, null));
                binding.userNameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
            }
        } else {
            // Custom-name mode: the custom name wins when set, otherwise the nickname keeps its
            // colour info. No sex icon is shown in this mode.
            if (TextUtils.isEmpty(this.customPositionName)) {
                this.binding.userNameTv.setText(nickname);
                this.binding.userNameTv.setShimmerColorInfo(this.userInfo == null ? null : this.userInfo.colorfulUsernameInfo);
            } else {
                this.binding.userNameTv.setText(this.customPositionName);
                this.binding.userNameTv.setShimmerColorInfo(null);
            }
            this.setSexCompoundDrawables(null);
            // The owner always sees the input hint in custom-name mode, even over a set name.
            // Other viewers see the hint only when the label would be empty.
            if (TextUtils.isEmpty(this.binding.userNameTv.getText()) || AudioManagerPermissionUtil.getInstance().isOwner()) {
                this.binding.userNameTv.setText(R.string.audio_input_name_str);
            }
        }
    }

    /**
     * In blind date it refreshes the sex/seat badge and hides the heart count of an empty seat.
     * Outside blind date it hides both blind-date views, and hides the seat tag unless the room is
     * of a special type.
     */
    private void updateBlindDateState() {
        if (AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            this.updateBlindDateSexAndPosition();
            if (this.position == null || this.position.user == null) {
                // Passing 0 makes updateHeartValue set the heart view INVISIBLE, so an empty seat
                // keeps the layout space but shows no count.
                updateHeartValue(0);
            }
        } else {
            this.binding.blindDateSexAndPosition.setVisibility(8);
            this.binding.blindDateHeartValue.setVisibility(8);
            if (!AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
                this.binding.positionTag.setVisibility(8);
            }
        }
    }

    private void updateBlindDateSexAndPosition() {
        // Shown unless the seated user is the room owner, as isUserSeatedInRoom checks.
        this.binding.blindDateSexAndPosition.setVisibility(this.isUserSeatedInRoom() ? 8 : 0);
        if (this.position != null && this.position.user != null) {
            boolean isMale = this.position.user.sex == 1;
            this.binding.blindDateSexAndPosition.setBackgroundResource(isMale ? R.drawable.bg_blind_date_player_sex_man : R.drawable.bg_blind_date_player_sex_woman);
            // The badge shows the seat number starting at 1: sid 0 shows "1" and sid 7 shows "8".
            this.binding.blindDateSexAndPosition.setText(String.valueOf(this.position.sid + 1));
            return;
        }
        // An empty seat has no badge, even if the first line just made it visible.
        this.binding.blindDateSexAndPosition.setVisibility(8);
    }

    /**
     * Plays the boast SVGA from frame 0 up to getBoastFrame. Only on the current user's seat does
     * it then fade in the publish button and draw the dice points when playback ends.
     */
    private void playBoastSvga(int[] boast) {
        // Captured before the async load, so onFinished uses the value from the start of this
        // round even if the seat changes meanwhile.
        final boolean favorite = this.isUserFavorited();
        this.resetDiceAnimation();
        this.setDiceViewState(favorite);
        this.binding.boastSvga.setUrl("live_room_boast.svga").setRange(new SVGARange(0, this.getBoastFrame(favorite))).load();
        this.binding.boastSvga.setPlayerCallback(new SVGAPlayerImageView.SVGAPlayerCallback() {
            @Override
            public void onFinished() {
                // userInfo is checked again at finish time, so a seat emptied during playback
                // shows no result.
                if (VoicePlayerView.this.userInfo != null && favorite) {
                    VoicePlayerView.this.startResultAnimation();
                    VoicePlayerView.this.binding.boastDiceView.setPointArray(boast);
                }

            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    private void setDiceViewState(boolean favorite) {
        this.binding.boastSvga.setVisibility(0);
        // The current user's seat is drawn larger: SVGA 1.3x and dice 0.78x, against 1.0x and 0.5x
        // on other seats.
        this.binding.boastSvga.setScaleX(favorite ? 1.3F : 1.0F);
        this.binding.boastSvga.setScaleY(favorite ? 1.3F : 1.0F);
        // Alpha and rotation are put back because showGuessResult leaves the SVGA at alpha 0 and
        // rotated 90 degrees.
        this.binding.boastSvga.setAlpha(1.0F);
        this.binding.boastSvga.setRotation(0.0F);
        this.binding.boastDiceView.setVisibility(0);
        this.binding.boastDiceView.setScaleX(favorite ? 0.78F : 0.5F);
        this.binding.boastDiceView.setScaleY(favorite ? 0.78F : 0.5F);
    }

    private void startResultAnimation() {
        AnimationUtils.fadeIn(this.binding.boastPublishTv).start();
    }

    private void startPulseAnimation() {
        AnimationUtils.fadeOut(this.binding.boastPublishTv).start();
    }

    /**
     * Clears the boast round: both views hidden, dice points cleared, publish button faded out,
     * and a pending ten-second auto reset cancelled.
     */
    private void resetDiceAnimation() {
        this.binding.boastSvga.setVisibility(8);
        this.binding.boastDiceView.reset();
        this.binding.boastDiceView.setVisibility(8);
        this.startPulseAnimation();
        this.weakHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a guess result. The SVGA swings out around its right edge while the dice grows to full
     * size with an overshoot, and everything resets after ten seconds unless a new round resets it
     * first.
     */
    private void showGuessResult(int[] guess) {
        this.startPulseAnimation();
        // The pivot is moved to the right edge and vertical centre, so rotating by 90 degrees
        // turns the SVGA away to the side.
        this.binding.boastSvga.setPivotX(this.binding.boastSvga.getWidth());
        this.binding.boastSvga.setPivotY((float) this.binding.boastSvga.getHeight() / 2.0F);
        this.binding.boastSvga.animate().alpha(0.0F).rotation(90.0F).setDuration(200L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The pivot goes back to the centre so that later scale and rotation in
                // setDiceViewState act around the middle again.
                VoicePlayerView.this.binding.boastSvga.setPivotX((float) VoicePlayerView.this.binding.boastSvga.getWidth() / 2.0F);
                VoicePlayerView.this.binding.boastSvga.setPivotY((float) VoicePlayerView.this.binding.boastSvga.getHeight() / 2.0F);
            }
        }).start();
        this.binding.boastDiceView.setPointArray(guess);
        // The dice grows from the 0.5 or 0.78 scale set by setDiceViewState up to 1.0 in 300 ms,
        // and OvershootInterpolator makes it pass 1.0 briefly before settling.
        this.binding.boastDiceView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300L).setInterpolator(new OvershootInterpolator()).start();
        // resetDiceAnimation clears this queue, so each round leaves at most one pending reset.
        this.weakHandler.postDelayed(this::resetDiceAnimation, 10000L);
    }

    public void stopAvatarRipple() {
        this.binding.iconLayout.stopRipple();
    }

    public void playOneShotSvga(String url) {
        // One loop only, so the expression plays once and stops.
        this.binding.expressionAnimation.setLoops(1);
        this.binding.expressionAnimation.setUrl(url).start();
    }

    public void setTeamId(int teamID) {
        // Only stored. updatePositionStyle reads it on the next setData when pkType is 3.
        this.teamId = teamID;
    }

    /**
     * Used when the result is already known. Instead of playing the boast SVGA it loads it stopped
     * and jumps to its last frame in onDiceSvgaReady, so the result appears without the roll.
     */
    private void playBoastWithResult(int[] diceResult) {
        boolean favorite = this.isUserFavorited();
        this.resetDiceAnimation();
        this.setDiceViewState(favorite);
        // keepStoppedOnLoad keeps the animation from playing after load. The callback receives the
        // flag and result captured here.
        this.binding.boastSvga.setUrl("live_room_boast.svga").keepStoppedOnLoad().loadFromCacheOrUrl(svgaVideoEntity -> this.onDiceSvgaReady(favorite, diceResult, svgaVideoEntity));
    }

    private void onDiceSvgaReady(boolean favorite, int[] dice, SVGAVideoEntity entity) {
        // Jumps to the frame that playBoastSvga would stop on (59 or 55), without playing.
        this.binding.boastSvga.stepToFrame(this.getBoastFrame(favorite), false);
        if (this.userInfo != null && favorite) {
            this.startResultAnimation();
            this.binding.boastDiceView.setPointArray(dice);
        }

    }

    /**
     * True only when the seat is occupied by the logged-in user. This drives the larger scale and
     * the result display.
     */
    private boolean isUserFavorited() {
        return this.userInfo != null && UserInfoSPManager.getInstance().isCurrentUser(this.userInfo.uid);
    }

    private void updateHeadDress(UserInfo userInfo) {
        // A null user leaves the avatar decoration as it is. Empty seats are cleared by
        // resetPosition instead.
        if (userInfo == null) {
            return;
        }

        // A relation ring and a PK round each hide the head dress. The relation check runs first,
        // so the ring wins even outside PK.
        if (this.relationImageShown) {
            this.binding.vipUserIconIv.clearHeaderDress();
            return;
        }

        if (!this.inPk) {
            HeaderDressView.Builder builder = HeaderDressView.builder(this.getContext());

            // Restart on attach is turned on only for the room owner's dress. All other seats pass
            // false.
            if (AudioRoomManager.getInstance().isRoomOwner(userInfo.uid)) {
                this.binding.vipUserIconIv.setHeaderDressBuilder(userInfo.headDressList, builder.setRestartOnAttach(true));
            } else {
                this.binding.vipUserIconIv.setHeaderDressBuilder(userInfo.headDressList, builder.setRestartOnAttach(false));
            }
        } else {
            this.binding.vipUserIconIv.clearHeaderDress();
        }
    }

    /**
     * Compares two head-dress lists item by item in order, on URL type, sort value and URL. Both
     * null counts as equal, and one null counts as changed.
     */
    private boolean isHeadDressChanged(List<HeadDressBean> headDressA, List<HeadDressBean> headDressB) {
        if (headDressA == null && headDressB == null) {
            return false;
        }
        if (headDressA == null || headDressB == null) {
            return true;
        }
        // A different length means changed. Equal lists in a different order also count as
        // changed, because index 0 is compared with index 0 and so on.
        if (headDressA.size() != headDressB.size()) {
            return true;
        }
        for (int i = 0; i < headDressA.size(); i++) {
            HeadDressBean ldb = headDressA.get(i);
            HeadDressBean rdb = headDressB.get(i);
            if (ldb.getUrlType() != rdb.getUrlType()
                    || ldb.getDressSort() != rdb.getDressSort() || !TextUtils.equals(ldb.getDressUrl(), rdb.getDressUrl())) {
                return true;
            }
        }
        return false;
    }

    // Always reports a change, so the user views are refreshed on every update.
    private boolean isUserChanged() {
        if (userInfo == null && lastUserInfo == null) {
            return true;
        }

        if (userInfo != null) {
            if (lastUserInfo == null
                    || !TextUtils.equals(userInfo.uid, lastUserInfo.uid)
                    || !TextUtils.equals(userInfo.name, lastUserInfo.name)
                    || !TextUtils.equals(userInfo.avatarUrl, lastUserInfo.avatarUrl)
                    || isHeadDressChanged(userInfo.headDressList, lastUserInfo.headDressList)) {
            }
        }
        return true;
    }

    private void setUserInfo(final UserInfo user) {
        this.userInfo = user;
        // The big-winner tag follows the user on every call, before the change check, so it is
        // updated even when the rest is skipped.
        this.binding.tvBigwinJoin.setVisibility(user != null && user.isJoinBigWinner == 1 ? View.VISIBLE : View.GONE);
        if (!this.isUserChanged()) {
            this.lastUserInfo = user;
            return;
        }

        // Empty seat: resetPosition clears the seat's animations and labels, then
        // updateEmptyPosition draws the empty or closed icon.
        if (user == null) {
            this.resetPosition();
            this.updateEmptyPosition();
        } else {
            // The 1 dp value is converted to pixels for the current screen density before it is
            // passed to setAvatar.
            this.binding.vipUserIconIv.setAvatar(user.avatarUrl, ViewUtils.dp2px(this.getContext(), 1.0F), 0);
            this.updateHeadDress(user);
            this.updateUserName();
        }

        // lastUserInfo is written before updateBlindDateState. That method reads only position and
        // userInfo, so the order is safe either way.
        this.lastUserInfo = user;
        this.updateBlindDateState();
    }

    /**
     * Needs position to be set, as setData guarantees. An occupied seat returns at once.
     */
    private void updateEmptyPosition() {
        if (this.position.user != null) {
            return;
        }

        // Status 0 shows the score badge with a zeroed score, uses the PK or non-PK icon of that
        // state and stops the ripple. Any other status only picks the other icon pair.
        if (this.position.status == 0) {
            this.showScoreBadge();
            this.binding.vipUserIconIv.setEmptyIcon(this.inPk ? R.drawable.pk_position_icon : R.drawable.voice_room_close_position);
            this.binding.iconLayout.stopRipple();
        } else {
            this.binding.vipUserIconIv.setEmptyIcon(this.inPk ? R.drawable.pk_empty_icon : R.drawable.audio_user_position_empty);
        }

        // Background 0 clears the avatar background that updatePositionStyle may have set for an
        // occupied seat.
        this.binding.vipUserIconIv.setAvatarIvBg(0);
    }

    private boolean isUserSeatedInRoom() {
        // An empty seat counts as false, so updateBlindDateSexAndPosition shows its badge view
        // before its own empty-seat check hides it again.
        if (userInfo == null) {
            return false;
        }

        return AudioRoomManager.getInstance().isRoomOwner(userInfo.uid);
    }

    /**
     * Clears everything tied to a user when the seat becomes empty: dice and game animations,
     * pops, head dress, vote button, emoji SVGA, guess rotation and name.
     */
    private void resetPosition() {
        this.resetDiceAnimation();
        // Pops are hidden only outside blind date there, and hidePopTips then hides them in every
        // case and also drops their click listener.
        this.hidePopIfNotBlindDate();
        this.hidePopTips();
        this.clearAvatarBadge();
        this.binding.pkSelectIcon.setVisibility(this.position.isPkSelected ? 0 : 8);
        // 4 is View.INVISIBLE, so the vote button keeps its layout space while hidden.
        this.binding.pkVoteIv.setVisibility(4);
        this.binding.diceIv.setVisibility(8);
        this.stopPkSvga();
        this.stopRotation();
        if (this.diceHandler != null) {
            // Pending dice steps are dropped before MSG_HIDE is sent, so a roll that was running
            // cannot show its result on the now empty seat.
            this.diceHandler.removeCallbacksAndMessages(null);
            this.diceHandler.sendEmptyMessage(3);
        }

        this.updateUserName();
        this.setSexCompoundDrawables(null);
        this.binding.userNameTv.setShimmerColorInfo(null);
    }

    /**
     * Draws the PK and team decorations of an occupied seat. An empty seat returns early and keeps
     * the look set by resetPosition and updateEmptyPosition.
     */
    private void updatePositionStyle() {
        if (this.userInfo == null)
            return;

        // The team flag is hidden first, so only the pkType 3 branch with teamId 0 or 1 shows it
        // again.
        this.binding.pkTeamFlagIv.setVisibility(8);
        if (!this.inPk) {
            this.binding.pkVoteIv.setVisibility(4);
            this.binding.vipUserIconIv.setAvatarIvBg(R.drawable.audio_room_pos_bg);

            if (this.pkType == 1) {
                // The vote button shows only if the viewer joined the PK and has not voted yet.
                // For example joinedPk true and pkVoted false shows it, and any other pair hides
                // it.
                this.binding.pkVoteIv.setVisibility(pkVoted || !joinedPk ? 4 : 0);
                this.binding.pkVoteIv.setOnClickListener(this::onEmptyPositionClick);
            } else if (this.pkType == 3) {
                if (this.teamId == 0) {
                    this.binding.pkTeamFlagIv.setVisibility(View.VISIBLE);
                    this.binding.pkTeamFlagIv.setImageResource(R.drawable.audio_room_team_1_pos_bg);
                } else if (this.teamId == 1) {
                    this.binding.pkTeamFlagIv.setVisibility(View.VISIBLE);
                    this.binding.pkTeamFlagIv.setImageResource(R.drawable.audio_room_team_2_pos_bg);
                }
            }
        } else {
            this.binding.pkSelectIcon.setVisibility(this.position.isPkSelected ? 0 : 8);
            this.binding.vipUserIconIv.setAvatarIvBg(R.drawable.audio_room_pk_pos_bg);

            // In PK the name and sex icon are cleared, and the camp background shows which side
            // the seat belongs to.
            this.binding.userNameTv.setText("");
            this.setSexCompoundDrawables(null);
            // Camp 1 and camp 2 each get their own background and a 2 dp padding. Any other camp
            // keeps the generic PK background set just above.
            if (this.position.campIndex == 1) {
                this.binding.vipUserIconIv.setAvatarIvBg(R.drawable.audio_room_pk_camp_1_bg);
                this.binding.vipUserIconIv.setPaddings(ViewUtils.dp2px(this.getContext(), 2.0F));
            } else if (this.position.campIndex == 2) {
                this.binding.vipUserIconIv.setPaddings(ViewUtils.dp2px(this.getContext(), 2.0F));
                this.binding.vipUserIconIv.setAvatarIvBg(R.drawable.audio_room_pk_camp_2_bg);

            }
        }
    }

    /**
     * Fields are cleared before setData, because setData reads them (recording, inPk, pkType,
     * positionNameType, relationImageShown) while it redraws the new blank seat.
     */
    public void reset() {
        this.recording = false;
        this.inPk = false;
        this.pkVoted = false;
        this.pkType = MODE_DEFAULT;
        this.joinedPk = false;
        this.teamId = -1;
        this.positionNameType = MODE_DEFAULT;
        this.customPositionName = null;
        this.relationImageShown = false;
        this.setData(new AudioCamp.Position());
        this.hideLabel();
        this.resetDiceAnimation();
    }

    /**
     * A null result is ignored. The result goes to DiceHandler in arg1 and the game type in arg2:
     * 1 dice, 2 number guess, 3 rock-paper-scissors. For example guessResult 7 with type 2 spins
     * the icon for 2 s, shows guess image 7 for 3 s, then hides it.
     */
    public void showGuessNumberResult(VoiceGuessNumberBean voiceGuessNumberBean) {
        if (voiceGuessNumberBean == null) {
            return;
        }
        this.stopPkSvga();
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = voiceGuessNumberBean.guessResult;
        message.arg2 = voiceGuessNumberBean.type;
        this.diceHandler.sendMessage(message);
    }

    public void setViewScale(float scale, boolean isParentView) {
        // Name text size follows the scale in sp, rounded up by half a point. For example scale
        // 0.76 gives 12 * 0.76 + 0.5 = 9.62.
        this.binding.userNameTv.setTextSize(12.0F * scale + 0.5F);
        if (isParentView) {
            // With isParentView the scale goes to the parent instead of this view. Nothing is
            // scaled when there is no parent.
            View parent = (View) this.getParent();
            if (parent != null) {
                parent.setScaleX(scale);
                parent.setScaleY(scale);
            }
        } else {
            this.setScaleX(scale);
            this.setScaleY(scale);
        }

    }

    public void setSize(int width, int height) {
        // The icon layout is made 20 dp larger than the avatar on each axis, giving room for the
        // ripple. For example a 100 x 100 px avatar at 3x density gets a 160 x 160 px layout and a
        // 50 px ripple radius.
        int offset = ViewUtils.dp2px(this.getContext(), 20.0F);
        ViewUtils.setViewSize(this.binding.iconLayout, this.getContext(), width + offset, height + offset);
        this.binding.iconLayout.setRippleRadius((float) width / 2.0F);
        // Starts a ripple right away. SpeakingHandle stops it about one second later unless the
        // seat is recording.
        this.setSpeaking(true);
    }

    public void setRelationImage(String url) {
        this.setRelationImages(url, "");
    }

    public void setRelationImages(String url, String avatarBgSvgaUrl) {
        // Both values empty means there is no ring to draw, so the current head dress and flag
        // stay.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(avatarBgSvgaUrl)) {
            return;
        }

        this.binding.vipUserIconIv.setRelationBg(url, avatarBgSvgaUrl);
        // Setting the flag makes later updateHeadDress calls keep the head dress cleared until
        // resetRelationImage.
        this.relationImageShown = true;
        this.clearAvatarBadge();
    }

    private void clearAvatarBadge() {
        this.binding.vipUserIconIv.clearHeaderDress();
    }

    public void resetRelationImage() {
        this.relationImageShown = false;
        // The flag is cleared before updateHeadDress so the user's head dress is drawn again.
        this.updateHeadDress(this.userInfo);
        this.binding.vipUserIconIv.hideRelationRing();
    }

    public void playSvgaLoop(String url, int repeat) {
        // An empty URL leaves the emoji view as it is. repeat is passed to setLoops as the loop
        // count.
        if (Validator.isNotEmpty(url)) {
            this.binding.emojiSvgaIv.setVisibility(0);
            this.binding.emojiSvgaIv.setLoops(repeat);
            this.binding.emojiSvgaIv.setUrl(url)
                    .start();
        }
    }

    public void stopPkSvga() {
        // Only stops the emoji animation. The view stays visible.
        this.binding.emojiSvgaIv.stopAnimation();
    }

    public void setIconScale(float scale) {
        this.binding.muteIconIv.setScaleX(scale);
        this.binding.muteIconIv.setScaleY(scale);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The new size is the current size times scale, so
        // calls compound: 36 px with scale 0.8 gives 28.8 px, and a second call gives 23.04 px.
        this.binding.popInputText.setTextSize(0, this.binding.popInputText.getTextSize() * scale);
        this.binding.popBottomIv.setScaleX(1.5F * scale);
        this.binding.popBottomIv.setScaleY(1.5F * scale);
        // The pop arrow is pushed down by 0.7 of its own height.
        this.binding.popBottomIv.setTranslationY(ViewUtils.getViewHeight(this.binding.popBottomIv) * 0.7F);
        this.binding.vipUserIconIv.setVipIconScale(scale);
    }

    public void setPkType(int type) {
        this.pkType = type;
    }

    public int getPkType() {
        return this.pkType;
    }

    public int getTeamId() {
        return this.teamId;
    }

    public void resetScore() {
        this.binding.scoreTv.setText(String.valueOf(0));
    }

    public void setPKVoted(boolean did) {
        this.pkVoted = did;
    }

    public void setJoinPk(boolean joined) {
        this.joinedPk = joined;
    }

    public void setPartyPopBg() {
        // Only the type-two live room gets the party pop style. Other rooms keep the layout's
        // default pop look.
        if (AudioRoomManager.getInstance().isLiveTypeTwo()) {
            this.binding.popLayout.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.pary_chat_pop_bg, null));
            this.binding.popBottomIv.setImageResource(R.drawable.party_chat_bottom_icon);
            this.binding.popInputText.setTextColor(this.getResources().getColor(R.color.color_FF6F00FF));
        }
    }

    /**
     * Acts on the blind-date stage: stage 2 reports a status change for this seat's user and seat
     * id, stage 3 opens a message to that user, and any other stage does nothing.
     */
    private void onBlindDatePopClick(Void aVoid) {
        // The click is only bound in showPopTips, which returns first when the seat has no user,
        // so position.user is set here.
        AudioRoomActivity activity = (AudioRoomActivity) this.getContext();
        if (activity == null) {
            return;
        }

        BlindDateInfo info = AudioBlindDateRoomManager.getInstance().getBlindDateInfo();
        if (info == null)
            return;

        if (info.currentStageId == 2) {
            activity.onStatusChanged(this.position.user.uid, this.position.sid);
        } else if (info.currentStageId == 3) {
            activity.onMessage(this.position.user.uid);
        }
    }

    public void showPopText(String content) {
        // Plain chat pops are shown only outside blind date. During blind date the pop is used by
        // showPopTips.
        if (!AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            this.binding.popLayout.setVisibility(View.VISIBLE);
            this.binding.popBottomIv.setVisibility(View.VISIBLE);
            this.binding.popInputText.setText(content);
        }
    }

    public void showPopTips(BlindDateInfo.PopStatus status, String content, boolean forSelf) {
        // Tips show only in blind date on an occupied seat. A tip not meant for the viewer is not
        // shown on the viewer's own seat, so forSelf false on the current user's seat hides the
        // pop.
        if (!AudioBlindDateRoomManager.getInstance().isInBlindDate() || this.position == null
                || this.position.user == null || !forSelf && TextUtils.equals(this.position.user.uid, UserInfoSPManager.getInstance().getUserId())) {
            this.hidePopTips();
            return;
        }

        this.binding.popLayout.setVisibility(View.VISIBLE);
        this.binding.popBottomIv.setVisibility(View.GONE);

        Resources res = this.getResources();
        GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(res, R.drawable.bg_blind_date_user_pop_tips, null);
        if (drawable == null) {
            this.binding.popLayout.setBackgroundResource(R.drawable.bg_blind_date_user_pop_tips);
        } else {
            // mutate gives this view its own copy of the drawable, so the colour set next does not
            // change other views that use the same resource.
            drawable.mutate();
            drawable.setColor(status.getBgColor());
            this.binding.popLayout.setBackground(drawable);
        }

        this.binding.popLayout.setMinimumWidth(DisplayUtil.dip2px(50.0F));
        this.binding.popLayout.setMinimumHeight(DisplayUtil.dip2px(22.0F));
        // 17 is Gravity.CENTER, the text is centred inside the pop.
        this.binding.popLayout.setGravity(17);
        this.binding.popInputText.setTextColor(status.getFontColor());
        this.binding.popInputText.setText(content);
        this.binding.popInputText.setTextSize(12.0F);
        ViewUtils.setMargins(
                (ViewGroup.MarginLayoutParams) this.binding.popInputText.getLayoutParams(),
                DisplayUtil.dip2px(4.0F),
                DisplayUtil.dip2px(2.0F),
                DisplayUtil.dip2px(4.0F),
                DisplayUtil.dip2px(2.0F));

        // Only BTN tips react to taps. Every other status removes any earlier click listener so a
        // stale tip cannot be clicked.
        if (status == BlindDateInfo.PopStatus.BTN) {
            RxUtil.throttleClicksDefault(this.binding.popLayout, this::onBlindDatePopClick);
        } else {
            this.binding.popLayout.setOnClickListener(null);
        }
    }

    public void hidePopTips() {
        this.binding.popLayout.setOnClickListener(null);
        this.binding.popLayout.setVisibility(View.GONE);
        this.binding.popBottomIv.setVisibility(View.GONE);
    }

    /**
     * Any non-null name, the empty string included, turns on custom-name mode. Only null goes back
     * to the default mode.
     */
    public void setPositionName(String positionName) {
        if (positionName != null) {
            this.positionNameType = MODE_ALTERNATE;
        } else {
            this.positionNameType = MODE_DEFAULT;
        }

        this.customPositionName = positionName;
        // An empty custom name falls back to the input hint for the owner and blank text for
        // everyone else.
        if (!TextUtils.isEmpty(positionName)) {
            this.binding.userNameTv.setText(positionName);
            this.binding.userNameTv.setShimmerColorInfo(this.userInfo == null ? null : this.userInfo.colorfulUsernameInfo);
            this.binding.userNameTv.startShimmer();
        } else {
            if (AudioManagerPermissionUtil.getInstance().isOwner()) {
                this.binding.userNameTv.setText(this.getResources().getString(R.string.audio_input_name_str));
                this.setSexCompoundDrawables(null);
            } else {
                this.binding.userNameTv.setText("");
            }

            this.binding.userNameTv.setShimmerColorInfo(null);
        }

        // Custom names never show a sex icon, so it is cleared on every path.
        this.setSexCompoundDrawables(null);
    }

    public void setSexCompoundDrawables(Drawable drawableLeft) {
        // In blind date the sex icon is always removed and hidden, whatever is passed. Outside it
        // only the image is set and the visibility is left as it is.
        if (AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            this.binding.userSexIv.setImageDrawable(null);
            this.binding.userSexIv.setVisibility(View.GONE);
        } else {
            this.binding.userSexIv.setImageDrawable(drawableLeft);
        }

    }

    /**
     * The flag also changes how setData draws the mute icon and ripple and how SpeakingHandle
     * stops it. The record tag shows only for the room owner while recording.
     */
    public void setRecord(boolean isRecording, boolean audioRoomOwner) {
        this.recording = isRecording;
        this.binding.recordFlagTv.setVisibility(isRecording && audioRoomOwner ? View.VISIBLE : View.GONE);
    }

    /**
     * result must not be null. An empty array is ignored. Type 1 plays the full boast, type 2
     * shows the guess result, type 3 jumps to the final frame, and any other type does nothing.
     */
    public void onDiceAction(int type, int[] result) {
        if (result.length == 0)
            return;

        if (type == 1) {
            this.playBoastSvga(result);
        } else if (type == 2) {
            this.showGuessResult(result);
        } else if (type == 3) {
            this.playBoastWithResult(result);
        }

    }

    /**
     * The vote button is only made visible by updatePositionStyle after its check for an occupied
     * seat, so userInfo is set when this runs.
     */
    @SensorsDataInstrumented
    private void onEmptyPositionClick(View v) {
        this.binding.pkVoteIv.setVisibility(4);
        // 0 is View.VISIBLE. The "+1" text shows at once and AnimationHandler slides it out 500 ms
        // later.
        this.binding.addOneTv.setVisibility(0);
        this.animationHandler.sendEmptyMessageDelayed(0, 500L);
        if (this.getContext() instanceof AudioRoomActivity) {
            // The voted flag is stored before the vote is sent. Both happen only inside
            // AudioRoomActivity.
            UserInfoSPManager.getInstance().setVotePk(true);
            ((AudioRoomActivity) this.getContext()).sendPkVote(this.userInfo.uid);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each true call clears the pending stop and posts a new start, so speaking signals less than
     * a second apart keep the ripple on. After the last one SpeakingHandle stops it about one
     * second later, unless recording.
     */
    public void setSpeaking(boolean isSpeaking) {
        if (isSpeaking) {
            this.speakingHandler.removeCallbacksAndMessages(null);
            // startRipple is skipped when the ripple is already running, so repeated signals do
            // not restart it.
            if (!this.binding.iconLayout.isRippling()) {
                this.binding.iconLayout.startRipple();
            }

            this.speakingHandler.sendEmptyMessage(SpeakingHandle.MSG_START_SPEAKING);
        } else {
            this.binding.iconLayout.stopRipple();
        }
    }

    public void updateScore(int score) {
        // Nothing happens before the first setData.
        if (this.position == null) {
            return;
        }

        // A non-zero status shows the number and hides the badge. Status 0 shows the badge and
        // hides the number at 0, so score is ignored there.
        if (this.position.status != 0) {
            this.binding.scoreTv.setVisibility(View.VISIBLE);
            this.binding.scoreTv.setText(String.valueOf(score));
            this.binding.authLayout.setVisibility(View.GONE);
        } else {
            this.showScoreBadge();
        }

    }

    private void onDiceButtonClick(Void aVoid) {
        // The panel opens only when hosted in AudioRoomActivity, and the click is reported to
        // analytics only in that case too.
        if (this.getContext() instanceof AudioRoomActivity) {
            ((AudioRoomActivity) this.getContext()).openBragDicePanel(2);
            SensorsAnalyticsUitl.clickPageButton(this.getContext(), "live_room_list_page", "brag_dice_open");
        }
    }

    /**
     * The badge and the score are shown one at a time. Here the badge shows and the score is reset
     * to "0" and hidden.
     */
    public void showScoreBadge() {
        this.binding.authLayout.setVisibility(View.VISIBLE);
        this.resetScore();
        this.binding.scoreTv.setVisibility(View.GONE);
    }

    public void updateUserNameStyle(int mode) {
        WBLogger.d("==showUserNameTvBg=");
        // The mode is stored for later updateUserName calls, and the label is redrawn at once.
        this.positionNameType = mode;
        if (mode == MODE_ALTERNATE) {
            this.setSexCompoundDrawables(null);
            // In custom mode the owner sees the editable background without colour effects, plus
            // the hint when the seat is empty. An occupied seat keeps its current text.
            if (AudioManagerPermissionUtil.getInstance().isOwner()) {
                this.binding.userNameTv.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.voice_user_name_bg, null));
                this.binding.userNameTv.setShimmerColorInfo(null);
                if (this.userInfo == null) {
                    this.binding.userNameTv.setText(this.getResources().getString(R.string.audio_input_name_str));
                }
            } else if (!TextUtils.isEmpty(this.customPositionName)) {
                this.binding.userNameTv.setText(this.customPositionName);
                this.binding.userNameTv.setShimmerColorInfo(this.userInfo == null ? null : this.userInfo.colorfulUsernameInfo);
            } else if (!AudioManagerPermissionUtil.getInstance().isOwner()) {
                this.binding.userNameTv.setShimmerColorInfo(this.userInfo == null ? null : this.userInfo.colorfulUsernameInfo);
                this.binding.userNameTv.startShimmer();
            }
        } else {
            // Default mode shows the nickname and sex icon of an occupied seat, or blank text on
            // an empty one, and always removes the editable background.
            if (this.userInfo == null) {
                this.binding.userNameTv.setText("");
                this.binding.userNameTv.setShimmerColorInfo(null);
                this.setSexCompoundDrawables(null);
            } else {
                this.binding.userNameTv.setText(this.userInfo.name);
                this.binding.userNameTv.setShimmerColorInfo(this.userInfo.colorfulUsernameInfo);
                this.binding.userNameTv.startShimmer();
                this.setSexCompoundDrawables(ResourcesCompat.getDrawable(this.getResources(), this.userInfo.sex == 1 ? R.drawable.voice_boy : R.drawable.voice_girl, null));
            }

            this.binding.userNameTv.setBackground(null);
        }

    }

    public void setUserNameVisibility(int visibility) {
        // The sex icon follows the name's visibility. This is also how it becomes visible again
        // after blind date hid it in setSexCompoundDrawables.
        this.binding.userNameTv.setVisibility(visibility);
        this.binding.userSexIv.setVisibility(visibility);
    }

    public void setBoastContent(String coverUrl, String content) {
        ImageLoaderUtils.loadUrl(this.getContext(), coverUrl, this.binding.authBg);
        this.binding.authText.setText(content);
    }

    public void updateHeartValue(int heartValue) {
        // Only positive values are shown, formatted by NumberFormatterUtils. Zero or less makes
        // the view INVISIBLE so the layout does not shift.
        if (heartValue > 0) {
            this.binding.blindDateHeartValue.setVisibility(View.VISIBLE);
            this.binding.blindDateHeartValue.setText(NumberFormatterUtils.formatHeartValue(heartValue));
        } else {
            this.binding.blindDateHeartValue.setVisibility(View.INVISIBLE);
        }

    }

    public void showBlindDateLabel(String text, @ColorInt int color) {
        this.binding.positionTag.setVisibility(VISIBLE);
        this.binding.positionTag.setText(text);
        // The tag background is a GradientDrawable, and mutate keeps the new colour on this tag
        // only.
        GradientDrawable bg = (GradientDrawable) this.binding.positionTag.getBackground();
        if (bg != null) {
            bg.mutate();
            bg.setColor(color);
        }

    }

    public void showBlindDateIntro() {
        // Intro seats are drawn at 0.76 scale on the view itself, which gives 9.62 sp name text.
        this.setViewScale(0.76F, false);
        this.binding.positionTag.setVisibility(VISIBLE);
        this.binding.positionTag.setText(R.string.audio_room_blind_date_yue_lao);
        this.updateBlindDateSexAndPosition();
        this.setVisibility(VISIBLE);
    }

    public void hideLabel() {
        this.binding.positionTag.setVisibility(GONE);
        this.binding.positionTag.setText("");
    }

    public void hidePopIfNotBlindDate() {
        // Outside blind date both pop views are hidden. During blind date they stay, since they
        // carry the stage tips.
        if (!AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
            this.binding.popLayout.setVisibility(GONE);
            this.binding.popBottomIv.setVisibility(GONE);
        }
    }

    public void startRotation() {
        this.binding.guessNumberLayout.setVisibility(VISIBLE);
        this.rotateAnimator.start();
    }

    public void stopRotation() {
        this.binding.guessNumberLayout.setVisibility(GONE);
        // end on this endlessly repeating animator stops it and leaves the icon at its final 360
        // degrees, which looks the same as the start.
        this.rotateAnimator.end();
    }

    /**
     * Starts a dice roll in DiceHandler. arg2 1 selects the dice game, and the argument goes into
     * arg1, which the handler later uses as the face index, so it must be 1..6.
     */
    public void startDiceRoll(int type) {
        this.stopPkSvga();
        Message message = Message.obtain();
        message.what = 1;
        message.arg2 = 1;
        message.arg1 = type;
        this.diceHandler.sendMessage(message);
    }

    /**
     * One full turn per second, at a constant rate, repeating until stopRotation. initViews builds
     * it, and it must exist before startRotation or stopRotation runs.
     */
    public void initRotateAnimator() {
        this.rotateAnimator = ObjectAnimator.ofFloat(this.binding.guessNumberIv, "rotation", 0.0F, 360.0F);
        this.rotateAnimator.setDuration(1000L);
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
        this.rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ripple stops and dice steps are dropped, so no queued message updates this view
        // after it leaves the window.
        this.speakingHandler.removeCallbacksAndMessages(null);
        this.diceHandler.removeCallbacksAndMessages(null);
        this.binding.iconLayout.stopRipple();
    }

    public void slideOutBoastView() {
        // The "+1" text slides out by twice its own height.
        AnimationUtils.slideOutAndHide(this.binding.addOneTv, this.binding.addOneTv.getHeight() * 2);
    }

    /**
     * Runs a game round in three timed steps: MSG_ROLL_START shows the rolling image,
     * MSG_SHOW_RESULT shows the result 2000 ms later, and MSG_HIDE hides it 3000 ms after that.
     * arg1 carries the result value and arg2 the game type (1 dice, 2 number guess, 3
     * rock-paper-scissors) through every step. A soft reference to the view means messages handled
     * after the view is collected are ignored.
     */
    public static class DiceHandler extends Handler {
        public static final int MSG_ROLL_START = 1;
        public static final int MSG_SHOW_RESULT = 2;
        public static final int MSG_HIDE = 3;
        public static final int RESULT_DELAY_MS = 2000;
        public static final int HIDE_DELAY_MS = 3000;
        private SoftReference<VoicePlayerView> viewRef;

        public DiceHandler(VoicePlayerView view) {
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VoicePlayerView view = this.viewRef.get();
            if (view == null)
                return;

            switch (msg.what) {
                case MSG_ROLL_START:
                    // Types 1 and 3 start a frame animation in the dice view. Type 2 instead spins
                    // the number icon. The cast assumes each drawable resource is an
                    // AnimationDrawable.
                    if (msg.arg2 == 1) {
                        view.binding.diceIv.setVisibility(VISIBLE);
                        view.binding.diceIv.setImageResource(R.drawable.dice_pk_drawable);
                        AnimationDrawable animationDrawable = (AnimationDrawable) view.binding.diceIv.getDrawable();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    } else if (msg.arg2 == 2) {
                        view.startRotation();
                    } else if (msg.arg2 == 3) {
                        view.binding.diceIv.setVisibility(VISIBLE);
                        view.binding.diceIv.setImageResource(R.drawable.guess_fist_drawable);
                        AnimationDrawable animationDrawable = (AnimationDrawable) view.binding.diceIv.getDrawable();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }

                    // A new Message is needed because the incoming one is recycled once
                    // handleMessage returns. It copies both args so the result step knows the
                    // value and game type.
                    Message message = Message.obtain();
                    message.what = MSG_SHOW_RESULT;
                    message.arg1 = msg.arg1;
                    message.arg2 = msg.arg2;
                    this.sendMessageDelayed(message, RESULT_DELAY_MS);
                    break;
                case MSG_SHOW_RESULT:
                    if (msg.arg2 == 1) {
                        // The result value picks the image at index value - 1: dice 1..6, guess
                        // 1..9, rock-paper-scissors 1..3. For example dice 4 shows
                        // diceDrawables[3].
                        view.binding.diceIv.setImageResource(view.diceDrawables[msg.arg1 - 1]);
                    } else if (msg.arg2 == 2) {
                        // The guess game hides its spinner before showing the number in the dice
                        // view, which it has not used until now.
                        view.stopRotation();
                        view.binding.diceIv.setVisibility(VISIBLE);
                        view.binding.diceIv.setImageResource(view.guessNumberDrawables[msg.arg1 - 1]);
                    } else if (msg.arg2 == 3) {
                        view.binding.diceIv.setImageResource(view.rockPaperScissorsDrawables[msg.arg1 - 1]);
                    }

                    // Any type, even an unknown one, schedules the hide, so the dice view never
                    // stays up.
                    this.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
                    break;
                case MSG_HIDE:
                    view.binding.diceIv.setVisibility(GONE);
            }

        }
    }

    /**
     * Ends the speaking ripple after a pause. MSG_START_SPEAKING schedules MSG_STOP_SPEAKING in
     * 1000 ms unless the seat is recording, and setSpeaking clears the queue on each new signal so
     * only the last one counts.
     */
    public static class SpeakingHandle extends Handler {
        public static final int SPEAKING_DELAY_MS = 1000;
        public static final int MSG_START_SPEAKING = 1;
        public static final int MSG_STOP_SPEAKING = 2;
        SoftReference<VoicePlayerView> viewRef;

        public SpeakingHandle(VoicePlayerView view) {
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VoicePlayerView view = this.viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_START_SPEAKING:
                    if (!view.recording) {
                        this.sendEmptyMessageDelayed(MSG_STOP_SPEAKING, SPEAKING_DELAY_MS);
                    }
                    break;
                case MSG_STOP_SPEAKING:
                    view.binding.iconLayout.stopRipple();
            }
        }
    }

    /**
     * Handles any message the same way: it slides the "+1" vote text out. The weak reference lets
     * the view be collected while a message is pending.
     */
    public static class AnimationHandler extends Handler {
        private WeakReference<VoicePlayerView> viewRef;

        public AnimationHandler(VoicePlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VoicePlayerView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            view.slideOutBoastView();
        }
    }

    /**
     * User on this seat, or null for an empty seat.
     */
    @Nullable
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The avatar view, used to find where the user sits on screen.
     */
    public View getUserIconView() {
        return binding.vipUserIconIv;
    }
}
