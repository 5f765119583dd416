/*
 * Runs the waiting screen for a battle match. On creation it reads its arguments and publishes a
 * match request over the "match" MQTT connection. It then shows the user's own profile and a
 * ripple while it waits. Results arrive as BattleMatchTeamInfoEvent on RxBus: a timeout plays the
 * fail transition, a found player fills the opponent panel and plays the success transition, which
 * then opens a chat, and an event with no player but a team name cancels the match. The three
 * transition methods share animatorSet, the animators list and animatorStatus, while
 * MatchCountDownUtil drives an optional delay before the cancel button is enabled.
 */
package com.zalvotec.who.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.MatchCountDownUtil;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.PushStatusEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.event.QuitActivityEvent;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BattleMatchActivity;
import com.zalvotec.who.event.BattleMatchTeamInfoEvent;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.friend.activity.TempGroupChatActivity;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.MatchTimeOutEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements CountDownStatusListener so that onTick and onCompleted receive the cancel-delay
 * countdown started in initData and playLoadingAnimation.
 */
public class BattleMatchFragment extends BaseFragment implements MatchCountDownUtil.CountDownStatusListener {
    /**
     * Records which transition was started last, so that each play method does nothing when its
     * own state is already set. NULL is set when the success fade-out ends, so any later call,
     * including another success, runs in full.
     */
    enum AnimatorStatus {
        SUCCESS, FAIL, LOADING, NULL
    }

    private boolean initialized;

    private Unbinder unbinder;

    /**
     * Argument keys written by newInstance and read back by readArguments, so both sides always
     * use the same strings.
     */
    public static final String KEY_GAME_TYPE = "game_type";

    public static final String KEY_FROM = "from";

    public static final String KEY_LADDER_SCORE = "ladder_score";

    public static final String KEY_LADDER_NAME = "ladder_name";

    public static final String KEY_ORGANIZE_TEAM_TIME_OUT = "organize_team_time_out";

    public static final String KEY_LAST_LADDER = "last_ladder";

    public static final String KEY_EXT = "ext";

    public static final String KEY_MATCH_CANCEL_DELAY_TIME = "match_cancel_delay_time";


    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;

    @BindView(R.id.user_gender)
    ImageView mUserGender;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.user_location)
    TextView mUserLocation;

    @BindView(R.id.user_honor_img_bg)
    ImageView mUserHonorImgBg;

    @BindView(R.id.user_honor_title)
    TextView mUserHonorName;

    @BindView(R.id.user_honor_score)
    TextView mUserHonorScore;

    @BindView(R.id.distance_msg)
    TextView mDistanceMsg;

    @BindView(R.id.matching_layout)
    RelativeLayout mMatchingLayout;

    @BindView(R.id.match_success)
    RelativeLayout mMatchSuccessLayout;

    @BindView(R.id.match_fail)
    RelativeLayout mMatchFailLayout;

    @BindView(R.id.player_gender)
    ImageView mOpponentGender;

    @BindView(R.id.player_avatar)
    ImageView mOpponentAvatar;

    @BindView(R.id.player_name)
    TextView mOpponentName;

    @BindView(R.id.time_delay_tv)
    TextView mTimeDelayTv;

    @BindView(R.id.player_location)
    TextView mOpponentLocation;

    @BindView(R.id.player_honor_title)
    TextView mOpponentHonorName;

    @BindView(R.id.player_honor_score)
    TextView mOpponentHonorScore;

    @BindView(R.id.ripple_layout)
    RippleBackground mRippleLayout;

    @BindView(R.id.user_honor_layout)
    RelativeLayout mUserHonorLayout;

    @BindView(R.id.player_honor_layout)
    RelativeLayout mOpponentHonorLayout;

    @BindView(R.id.battle_match_continue_btn1)
    ImageView mContinueBtn;

    @BindView(R.id.battle_match_cancel_btn)
    ImageView mBattleMatchCancel;

    @BindView(R.id.old_similar)
    TextView oldSimilar;

    @BindView(R.id.battle_match_cancel_btn1)
    ImageView mMatchCancel1;

    @BindView(R.id.battle_match_cancel_layout)
    FrameLayout mBattleMatchCancleLayout;

    private int gameType;

    private int from;

    private String ladderScore;

    private String ladderName;

    private int organizeTeamTimeOut;

    /**
     * Defaults to 1 when the argument is absent. Honor layouts are only shown when this is 0, so a
     * missing value hides them.
     */
    private int lastLadder = 1;

    /**
     * Created in onActivityCreated for the host activity. Its message 0 closes the screen, and
     * onDestroy drops any message still pending.
     */
    private Handler handler;

    /**
     * Cancel delay in seconds. A value of 0 or less skips the countdown and leaves the cancel
     * button enabled.
     */
    private int matchCancelDelayTime;

    /**
     * Delay before message 0 closes the screen after an opponent match, chosen in openChatOrGroup.
     */
    private int matchDelayMs;

    /**
     * Set currently playing. It is replaced on every transition after its listeners are removed.
     */
    AnimatorSet animatorSet;

    /**
     * Child animators reused by every transition. The list is created in initData, so the play
     * methods add to it only after initData has run.
     */
    private List<Animator> animators;

    /**
     * Last successful match result, stored by handleMatch4Team and read by openChatOrGroup when
     * the success transition ends.
     */
    private BattleGameOpponentBean opponentBean;

    private AnimatorStatus animatorStatus;

    /**
     * Receiver fetched once in the constructor and attached to the match connection each time
     * onEventMainThread sees it connect.
     */
    private ChatMessageReceiver chatReceiver;

    /**
     * Tip text taken from the match result and passed on to the temporary group chat.
     */
    private String distanceTip;

    private BattleGameBean.Ext ext;

    /**
     * Public no-argument constructor. All per-screen values come in through the arguments built by
     * newInstance instead.
     */
    public BattleMatchFragment() {
        chatReceiver = ChatMessageReceiver.getInstance();
    }

    /**
     * Static handler holding the activity through a WeakReference, so a delayed message does not
     * keep a finished activity reachable.
     */
    private static class MatchHandler extends Handler {
        private WeakReference<Activity> activityRef;

        MatchHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message is ignored before its what field is read.
            if (msg == null) {
                return;
            }
            WBLogger.d("========message what====" + msg.what);
            switch (msg.what) {
                // Message 0 posts QuitActivityEvent, then closes the screen through the fragment's
                // finishActivity when the host is a BattleMatchActivity with matchFragment set,
                // and otherwise finishes the activity directly. Nothing runs when the activity is
                // gone or already finishing, so a late message is ignored. Every other value falls
                // through to default and does nothing.
                case 0: {
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                        //退出战斗
                        RxBus.get().post(new QuitActivityEvent());
                        if (activityRef.get() instanceof BattleMatchActivity && ((BattleMatchActivity)activityRef.get()).matchFragment != null) {
                            ((BattleMatchActivity)activityRef.get()).matchFragment.finishActivity();
                        } else {
                            activityRef.get().finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends the quit message through BattleGameUtil, marks the communication environment idle and
     * then finishes the activity. Used by both cancel buttons and by the no-opponent branch of
     * handleMatch4Team.
     */
    private void cancelMatch() {
        WBLogger.d("=======================cancelMatch============================");
        BattleGameUtil.sendQuit();
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
        finishActivity();
    }

    /**
     * Packs every value into the arguments Bundle so that it is restored with the fragment.
     * readArguments unpacks the same keys in onActivityCreated.
     */
    public static BattleMatchFragment newInstance(int gameType, int from, String ladderName, String
            ladderScore, int organizeTeamTimeOut, int lastLadder, BattleGameBean.Ext ext, int matchCancelDelayTime) {
        BattleMatchFragment fragment = new BattleMatchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_TYPE, gameType);
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_LADDER_NAME, ladderName);
        bundle.putString(KEY_LADDER_SCORE, ladderScore);
        bundle.putInt(KEY_ORGANIZE_TEAM_TIME_OUT, organizeTeamTimeOut);
        bundle.putInt(KEY_LAST_LADDER, lastLadder);
        bundle.putSerializable(KEY_EXT, ext);
        bundle.putInt(KEY_MATCH_CANCEL_DELAY_TIME, matchCancelDelayTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each click stream passes only the first click in any 1000 ms window, so a double tap cannot
     * send two match requests or two quits.
     */
    private void bindClickListeners() {
        RxView.clicks(mContinueBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The loading transition is started before the new request, with the same gameType
                // and ext as the first request, so the waiting layout returns while the request
                // goes out.
                playLoadingAnimation();
                sendMatchRequest(gameType, ext);
            }
        });

        RxView.clicks(mBattleMatchCancel).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cancelMatch();
            }
        });

        // The second cancel button goes through the same cancelMatch path as the first.
        RxView.clicks(mMatchCancel1).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cancelMatch();
            }
        });
    }

    /**
     * Fills the opponent panel from the opponent field for types 0 and 1, or from the teammate
     * field for type 2. Other types, or a null sub-object, leave the panel untouched. A sex value
     * of 1 picks the boy drawable and any other value picks the gril drawable.
     */
    private void showOpponent(BattleGameOpponentBean message) {
        switch (message.type) {
            case 0:
            case 1: {
                if (message.opponent != null) {
                    loadImage(message.opponent.avatarUrl, mOpponentAvatar);
                    mOpponentName.setText(message.opponent.name);
                    mOpponentLocation.setText(message.opponent.location);
                    if (message.opponent.sex == 1) {
                        mOpponentGender.setImageDrawable(getResources().getDrawable(R.drawable.boy));
                    } else {
                        mOpponentGender.setImageDrawable(getResources().getDrawable(R.drawable.gril));
                    }
                    // Honor data is shown only when lastLadder is 0 and both fields are non-empty.
                    // For example, with lastLadder 0, score "1200" and an empty detail name, the
                    // score text is set but the second check then hides the whole layout. The
                    // teammate case never touches the honor layout.
                    if (lastLadder == 0) {
                        if (!TextUtils.isEmpty(message.opponent.ladderScore)) {
                            mOpponentHonorScore.setText(message.opponent.ladderScore);
                        } else {
                            mOpponentHonorLayout.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(message.opponent.ladderLevelNameDetail)) {
                            mOpponentHonorName.setText(message.opponent.ladderLevelNameDetail);
                        } else {
                            mOpponentHonorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mOpponentHonorLayout.setVisibility(View.GONE);
                    }

                }
                break;
            }
            case 2: {
                if (message.teammate != null) {
                    loadImage(message.teammate.avatarUrl, mOpponentAvatar);
                    mOpponentName.setText(message.teammate.name);
                    mOpponentLocation.setText(message.teammate.location);
                    if (message.teammate.sex == 1) {
                        mOpponentGender.setImageDrawable(getResources().getDrawable(R.drawable.boy));
                    } else {
                        mOpponentGender.setImageDrawable(getResources().getDrawable(R.drawable.gril));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Works out isFriend from whichever sub-object matches the type. A missing sub-object or an
     * unknown type counts as 0. A value of 0 opens TempGroupChatActivity with the whole match
     * bean, and any other value opens ChatActivity for that one player. Activities start only
     * while the fragment is attached.
     */
    private void openChatOrGroup() {
        int isFriend = 0;
        if (opponentBean != null) {
            switch (opponentBean.type) {
                case 0:
                case 1:
                    isFriend = opponentBean.opponent != null ? opponentBean.opponent.isFriend : 0;
                    break;
                case 2:
                    isFriend = opponentBean.teammate != null ? opponentBean.teammate.isFriend : 0;
                    break;
                default:
                    isFriend = 0;
                    break;
            }

            if (isAdded()) {
                if (isFriend == 0) {
                    Intent intent = new Intent(getActivity(), TempGroupChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("battle_msg", opponentBean);
                    bundle.putInt("from", from);
                    bundle.putString("distance_tip", distanceTip);
                    bundle.putInt("organize_team_time_out", organizeTeamTimeOut);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // This branch is reached only when isFriend is non-zero, which needs type 0, 1
                    // or 2 with its sub-object present. So the uid and name reads here find a
                    // non-null player.
                    switch (opponentBean.type) {
                        case 0:
                        case 1:
                            intent.putExtra("user_id", opponentBean.opponent.uid);
                            intent.putExtra("user_name", opponentBean.opponent.name);
                            break;
                        case 2:
                            intent.putExtra("user_id", opponentBean.teammate.uid);
                            intent.putExtra("user_name", opponentBean.teammate.name);
                            break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("gameType", opponentBean.gameType);
                    bundle.putInt("from", from);
                    bundle.putString("sid", opponentBean.sid);
                    bundle.putBoolean("battle_match", true);
                    bundle.putSerializable("battle_msg", opponentBean);
                    bundle.putInt("organize_team_time_out", organizeTeamTimeOut);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }

        // Opponent matches close this screen after a short delay
        if ((opponentBean.type == 0 || opponentBean.type == 1) && isAdded()) {
            // Example: when from is 2 the close fires 1500 ms later, and for any other value it
            // fires after 300 ms.
            if (from == 2) {
                matchDelayMs = 1500;
            } else {
                matchDelayMs = 300;
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, matchDelayMs);
            }
        }

    }

    /**
     * Checks the "match" connection first. If it is missing or disconnected, it shows a toast,
     * starts a reconnect when a connection object exists, finishes the activity and returns
     * without sending. MQTT init or connect exceptions are only printed, and the request is then
     * built and sent anyway.
     */
    private void sendMatchRequest(int gameType, BattleGameBean.Ext ext) {
        try {
            Connection connection = MqttManager.getInstance().getModuleConnection("match");
            if (connection == null || !connection.isConnected()) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2299));
                if (connection != null) {
                    connection.connect();
                }
                getActivity().finish();
                return;
            }
        } catch (MqttInitException e1) {
            e1.printStackTrace();
        } catch (MqttException e2) {
            e2.printStackTrace();
        }

        try {
            // Builds the payload as {"gameType": n, "ext": {"subType": s, "enterSource": e}} and
            // publishes it with the "match4Team" action on the match publish topic.
            JSONObject param = new JSONObject();
            param.put("gameType", gameType);

            JSONObject ext1 = new JSONObject();
            // Example: a null ext yields {"subType":0}, and an ext with subType 3 and an empty
            // enterSource yields {"subType":3}. enterSource is added only when it is non-empty.
            if (ext != null) {
                ext1.put("subType", ext.subType);
                if (!TextUtils.isEmpty(ext.enterSource)) {
                    ext1.put("enterSource", ext.enterSource);
                }
            } else {
                ext1.put("subType", 0);
            }

            param.put("ext", ext1);

            MqttUtils.sendMatchMessage(MqttManager.getMatchPublishTopic(),
                    "match4Team", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds five 500 ms animators played together. The user avatar moves up 84dp, the fail layout
     * fades in, the waiting layout fades out, the honor background fades in and the honor layout
     * moves up 114dp. The status guard keeps repeated timeouts from restarting it.
     */
    private void playMatchFailAnimation() {
        if (animatorStatus != AnimatorStatus.FAIL) {
            animatorStatus = AnimatorStatus.FAIL;

            // The ripple is stopped here and only restarted when the loading transition finishes
            // fading the fail layout out.
            mRippleLayout.stopRipple();

            // Listeners are removed from the old set, and each child animator is cancelled and
            // stripped of its listeners, before the shared list is cleared and refilled for this
            // transition.
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (animators != null) {
                for (Animator animation : animators) {
                    animation.cancel();
                    animation.removeAllListeners();
                }
                animators.clear();
            }

            // The avatar goes from translationY 0 to minus 84dp, the reverse of the loading
            // transition's avatar move.
            ObjectAnimator userAvatarAnimator = ObjectAnimator.ofFloat(mUserAvatar, "translationY", 0, -DisplayUtil.dip2px
                    (getActivity(),84));
            userAvatarAnimator.setDuration(500);
            animators.add(userAvatarAnimator);

            ObjectAnimator matchLayout = ObjectAnimator.ofFloat(mMatchFailLayout, "alpha", 0, 1);
            matchLayout.setDuration(500);
            matchLayout.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is switched on at start because the layout starts hidden, and its
                    // alpha ramps from 0 while it is visible.
                    mMatchFailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(matchLayout);

            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mMatchingLayout, "alpha", 1, 0);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the waiting layout is faded out it is removed from layout, and the set
                    // is cancelled as its other children end on the same 500 ms mark.
                    mMatchingLayout.setVisibility(View.GONE);
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeOutAnimator);

            ObjectAnimator fadeBgImg = ObjectAnimator.ofFloat(mUserHonorImgBg, "alpha", 0, 1);
            fadeBgImg.setDuration(500);
            fadeBgImg.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The background becomes VISIBLE only at the end of its own fade-in, so its
                    // alpha change before then is not shown.
                    mUserHonorImgBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeBgImg);

            ObjectAnimator userHonorLayoutAnimator = ObjectAnimator.ofFloat(mUserHonorLayout, "translationY", 0,
                    -DisplayUtil.dip2px(getActivity(), 114));
            userHonorLayoutAnimator.setDuration(500);
            animators.add(userHonorLayoutAnimator);

            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Mirrors the fail transition. It restarts the cancel countdown when a delay is set, moves the
     * avatar and honor layout back to 0, fades the waiting layout in and the fail layout out, and
     * fades the honor background out. The ripple resumes when the fail layout has faded out.
     */
    private void playLoadingAnimation() {
        if (animatorStatus != AnimatorStatus.LOADING) {

            if (matchCancelDelayTime > 0) {
                mBattleMatchCancel.setEnabled(false);
                // Duration is one second longer than the delay. For example, a delay of 5 gives (5
                // + 1) * 1000 = 6000 ms.
                MatchCountDownUtil.getInstance().setDuration((matchCancelDelayTime + 1) * 1000).start();
            }


            animatorStatus = AnimatorStatus.LOADING;

            if (animatorSet != null) {
                animatorSet.removeAllListeners();
            }
            animatorSet = new AnimatorSet();

            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (animators != null) {
                for (Animator animation : animators) {
                    animation.cancel();
                    animation.removeAllListeners();
                }
                animators.clear();
            }

            ObjectAnimator userAvatarAnimator = ObjectAnimator.ofFloat(mUserAvatar, "translationY", -DisplayUtil.dip2px
                    (getActivity(),84), 0);
            userAvatarAnimator.setDuration(500);
            animators.add(userAvatarAnimator);

            ObjectAnimator matchLayout = ObjectAnimator.ofFloat(mMatchingLayout, "alpha", 0, 1);
            matchLayout.setDuration(500);
            matchLayout.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The waiting layout is made visible at the start of its fade-in so that the
                    // alpha ramp from 0 shows.
                    mMatchingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(matchLayout);

            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mMatchFailLayout, "alpha", 1, 0);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fail layout leaves the layout, the set is cancelled and the ripple
                    // starts again, since the fail transition stopped it.
                    mMatchFailLayout.setVisibility(View.GONE);
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    mRippleLayout.startRipple();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeOutAnimator);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mUserHonorImgBg, "alpha", 1, 0);
            fadeInAnimator.setDuration(500);
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The honor background is hidden once its fade to 0 completes, undoing the
                    // fail transition's fade-in.
                    mUserHonorImgBg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeInAnimator);

            ObjectAnimator userHonorLayoutAnimator = ObjectAnimator.ofFloat(mUserHonorLayout, "translationY",
                    -DisplayUtil.dip2px(getActivity(), 114), 0);
            userHonorLayoutAnimator.setDuration(500);
            animators.add(userHonorLayoutAnimator);

            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Builds five 500 ms animators played together. The avatar moves down 106dp, the success
     * layout fades in, the waiting layout fades out, the honor background fades in and the honor
     * layout moves down 76dp. The waiting layout's fade-out end hands over to openChatOrGroup.
     */
    private void playMatchSuccessAnimation() {
        if (animatorStatus != AnimatorStatus.SUCCESS) {
            animatorStatus = AnimatorStatus.SUCCESS;

            mRippleLayout.stopRipple();

            if (animatorSet != null) {
                animatorSet.removeAllListeners();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (animators != null) {
                for (Animator animation : animators) {
                    animation.cancel();
                    animation.removeAllListeners();
                }
                animators.clear();
            }

            ObjectAnimator userAvatarAnimator = ObjectAnimator.ofFloat(mUserAvatar, "translationY", 0,
                    DisplayUtil.dip2px(getActivity(), 106));
            userAvatarAnimator.setDuration(500);
            animators.add(userAvatarAnimator);

            ObjectAnimator matchLayout = ObjectAnimator.ofFloat(mMatchSuccessLayout, "alpha", 0, 1);
            matchLayout.setDuration(500);
            matchLayout.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The success layout is made visible at the start of its fade-in so the alpha
                    // ramp from 0 shows.
                    mMatchSuccessLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(matchLayout);

            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(mMatchingLayout, "alpha", 1, 0);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mMatchingLayout.setVisibility(View.GONE);
                    // Resetting the status lets any later transition run, including another
                    // success.
                    animatorStatus = AnimatorStatus.NULL;
                    if (animatorSet != null) {
                        animatorSet.cancel();
                        animatorSet.removeAllListeners();
                    }

                    // openChatOrGroup runs 800 ms after the fade-out ends, about 1300 ms after the
                    // transition starts. It checks isAdded itself before starting activities.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openChatOrGroup();
                        }
                    }, 800);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeOutAnimator);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mUserHonorImgBg, "alpha", 0, 1);
            fadeInAnimator.setDuration(500);
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The honor background becomes VISIBLE at the end of its fade-in, as in the
                    // fail transition.
                    mUserHonorImgBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(fadeInAnimator);
            ObjectAnimator userHonorLayoutAnimator = ObjectAnimator.ofFloat(mUserHonorLayout, "translationY", 0,
                    DisplayUtil.dip2px(getActivity(), 76));
            userHonorLayoutAnimator.setDuration(500);
            animators.add(userHonorLayoutAnimator);

            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Disables fitsSystemWindows for this fragment through ThemeUtil. Called last in
     * onActivityCreated.
     */
    protected void applyTheme() {
        ThemeUtil.disableFragmentFitsSystemWindows(this);
    }

    /**
     * RxBus subscriber for match results. It cancels the cancel-delay countdown in every case. A
     * timeout plays the fail transition, from which the continue button can retry. A result with
     * no opponent but a team name shows that name, logs a warning and cancels. A result with no
     * opponent and an empty name does nothing more.
     */
    @Subscribe
    public void handleMatch4Team(BattleMatchTeamInfoEvent event) {

        BattleGameOpponentBean msg = event.opponent;

        MatchCountDownUtil.getInstance().cancel();

        if (msg != null) {
            if (msg.isTimeOut) {
                playMatchFailAnimation();
            } else {
                // Cancel stays disabled once a match is found, so the user cannot quit while the
                // success transition and chat hand-off run.
                mBattleMatchCancel.setEnabled(false);
                opponentBean = msg;
                mDistanceMsg.setText(msg.distanceMsg);
                distanceTip = msg.distanceTip;
                // The tip line is hidden for an empty tipMsg and shown with its text otherwise.
                if (TextUtils.isEmpty(msg.tipMsg)) {
                    oldSimilar.setVisibility(View.GONE);
                } else {
                    oldSimilar.setVisibility(View.VISIBLE);
                    oldSimilar.setText(msg.tipMsg);
                }
                showOpponent(msg);
                playMatchSuccessAnimation();
            }
        } else {
            if (!TextUtils.isEmpty(event.teamName)) {
                showToast(event.teamName);
                CrashLogUtil.logWarning("kick desc:" + event.teamName, "  gameType is" + gameType);
                cancelMatch();
            }
        }
    }

    /**
     * When event.visible is true, it posts QuitActivityEvent and finishes at once. Otherwise it
     * sends message 0 with no delay, and MatchHandler then posts the same event and finishes only
     * if the activity is still alive.
     */
    @Subscribe
    public void handleMatchTimeOut(MatchTimeOutEvent event) {
        if (event.visible) {
            //关闭当前页面
            RxBus.get().post(new QuitActivityEvent());
            finishActivity();
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Starts the ripple, creates the shared animators list and fills the user's own panel from
     * UserInfoSPManager. Missing user info or an empty gender hides the gender icon, "m" shows the
     * boy drawable and any other value shows the gril drawable.
     */
    public void initData() {
        mRippleLayout.startRipple();

        animators = new ArrayList<>();
        loadImage(UserInfoSPManager.getInstance().getLargeIconUrl(), mUserAvatar);
        mUserName.setText(UserInfoSPManager.getInstance().getUsername());
        mUserLocation.setText(UserInfoSPManager.getInstance().getLocation());

        if (UserInfoSPManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserInfoSPManager
                .getInstance().getUserInfo().gender)) {
            mUserGender.setVisibility(View.GONE);
        } else {
            mUserGender.setVisibility(View.VISIBLE);
            if (TextUtils.equals(UserInfoSPManager.getInstance().getUserInfo().gender, "m")) {
                mUserGender.setImageDrawable(getResources().getDrawable(R.drawable.boy));
            } else {
                mUserGender.setImageDrawable(getResources().getDrawable(R.drawable.gril));
            }
        }

        // The user's honor panel is shown only when from is 2, lastLadder is 0 and both ladderName
        // and ladderScore are non-empty. The opponent's honor layout follows it here, and
        // showOpponent may hide it again later.
        if (from == 2) {
            if (lastLadder == 0) {
                if (TextUtils.isEmpty(ladderName) || TextUtils.isEmpty(ladderScore)) {
                    mUserHonorLayout.setVisibility(View.GONE);
                    mOpponentHonorLayout.setVisibility(View.GONE);
                } else {
                    mUserHonorLayout.setVisibility(View.VISIBLE);
                    mUserHonorName.setText(ladderName);
                    mUserHonorScore.setText(ladderScore);
                    mOpponentHonorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mUserHonorLayout.setVisibility(View.GONE);
                mOpponentHonorLayout.setVisibility(View.GONE);
            }
        } else {
            mUserHonorLayout.setVisibility(View.GONE);
            mOpponentHonorLayout.setVisibility(View.GONE);
        }

        if (matchCancelDelayTime > 0) {
            mBattleMatchCancel.setEnabled(false);
            // Registers this fragment as the countdown listener before starting, so onTick and
            // onCompleted fire. The duration has one extra second, as in playLoadingAnimation.
            MatchCountDownUtil.getInstance().setListener(this).setDuration((matchCancelDelayTime + 1) * 1000).start();
        }
    }

    /**
     * Each field is overwritten only when its key is present. Absent keys keep the field defaults:
     * lastLadder stays 1, the other ints stay 0 and the references stay null.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(KEY_GAME_TYPE)) {
                gameType = arguments.getInt(KEY_GAME_TYPE);
            }

            if (arguments.containsKey(KEY_FROM)) {
                from = arguments.getInt(KEY_FROM);
            }

            if (arguments.containsKey(KEY_LADDER_SCORE)) {
                ladderScore = arguments.getString(KEY_LADDER_SCORE);
            }

            if (arguments.containsKey(KEY_LADDER_NAME)) {
                ladderName = arguments.getString(KEY_LADDER_NAME);
            }

            if (arguments.containsKey(KEY_ORGANIZE_TEAM_TIME_OUT)) {
                organizeTeamTimeOut = arguments.getInt(KEY_ORGANIZE_TEAM_TIME_OUT);
            }

            if (arguments.containsKey(KEY_LAST_LADDER)) {
                lastLadder = arguments.getInt(KEY_LAST_LADDER, 1);
            }

            if (arguments.containsKey(KEY_EXT)) {
                ext = (BattleGameBean.Ext) arguments.getSerializable(KEY_EXT);
            }

            if (arguments.containsKey(KEY_MATCH_CANCEL_DELAY_TIME)) {
                matchCancelDelayTime = arguments.getInt(KEY_MATCH_CANCEL_DELAY_TIME);
            }
        }
    }

    /**
     * Shows the label on the first tick and formats matchCancelDelayTime minus num into it. For
     * example, a delay of 5 and num 2 gives 3.
     */
    @Override
    public void onTick(long num) {
        if (mTimeDelayTv.getVisibility() == View.GONE) {
            mTimeDelayTv.setVisibility(View.VISIBLE);
        }
        mTimeDelayTv.setText(String.format(getResources().getString(R.string.str_battle_match_cancel_delay_time), matchCancelDelayTime - num));
        WBLogger.d("delay time is " + num);
    }

    /**
     * Arguments are read before the handler and the request because sendMatchRequest uses gameType
     * and ext. initData runs before bindClickListeners because the continue click's loading
     * transition needs the animators list that initData creates. PushStatusEvent(2) posted here is
     * paired with PushStatusEvent(0) in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WBLogger.d("onActivityCreated");
        RxBus.get().post(new PushStatusEvent(2));
        initialized = false;
        readArguments();
        handler = new MatchHandler(getActivity());
        sendMatchRequest(gameType, ext);
        initData();
        bindClickListeners();
        applyTheme();
    }

    /**
     * The countdown has ended, so the label is hidden and the cancel button is enabled again.
     */
    @Override
    public void onCompleted() {
        WBLogger.d("count down is completed");
        mTimeDelayTv.setVisibility(View.GONE);
        mBattleMatchCancel.setEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        rxBusEnabled = false;
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        WBLogger.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_battle_match, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Drops every pending handler message, so a delayed message 0 cannot close the activity after
     * destruction. It then posts PushStatusEvent(0) and unregisters from both buses.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestory");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        RxBus.get().post(new PushStatusEvent(0));
        RxBus.get().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the Glide avatar loads, cancels the set and every child animator, releases the
     * countdown singleton and stops and resets the ripple before unbinding the views. An exception
     * from unbind is only printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearAvatarImages();

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        if (animators != null) {
            for (Animator animation : animators) {
                animation.cancel();
                animation.removeAllListeners();
            }
        }
        MatchCountDownUtil.getInstance().release();

        if (mRippleLayout != null) {
            mRippleLayout.stopRipple();
            mRippleLayout.reset();
        }
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread. For the match connection's handle only, CONNECTED or
     * RECONNECTED attaches chatReceiver, and only CONNECTED also subscribes to the match topic at
     * QoS 0. Init exceptions are printed.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        try {
            if (((event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.CONNECTED) ||
                    (event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.RECONNECTED)) && TextUtils.equals
                    (MqttManager.getInstance().getHostPort("match"), event.getClientHandle
                            ())) {
                MqttManager.getInstance().getModuleConnection("match").addReceiver(chatReceiver);
                if (event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.CONNECTED) {
                    MqttManager.getInstance().getModuleConnection("match").subscribe(MqttManager
                            .getMatchSubscribeTopic(), 0);
                }
            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared close path for cancelMatch, handleMatchTimeOut and MatchHandler. It finishes the host
     * activity.
     */
    public synchronized void finishActivity() {
        getActivity().finish();
    }

    /**
     * Answers every back press with true and runs nothing else. The cancel buttons and close paths
     * are what end this screen.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Clears Glide's requests on both avatar views. The null checks cover views that were never
     * bound.
     */
    private void clearAvatarImages() {
        if (mUserAvatar != null) {
            Glide.with(this).clear(mUserAvatar);
        }

        if (mOpponentAvatar != null) {
            Glide.with(this).clear(mOpponentAvatar);
        }
    }
}
