/*
 * Runs the pre-game prepare panel: a prepare button whose taps alternate between asking to prepare
 * and asking to cancel, an invite button, a flag that pulses while the player is neither prepared
 * nor watching, a judge message, and a container for an optional novice-task child fragment.
 * Throttled taps go to a NativeGameOptionListener, and the host reports the result back through
 * setPrepared, which swaps the button image and stops or restarts the pulse. onCreateView binds
 * and sizes the views and creates the animator before the first setPrepared call; onViewCreated
 * then fetches the novice task.
 */
package com.zalvotec.who.fragment;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.NoviceRewardBean;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.MicPermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.widget.NativeGameWatchUsersView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NativeGamePerpareFragment extends BaseFragment {

    @BindView(R.id.prepare_but_layout)
    FrameLayout parepareButLayout;

    @BindView(R.id.prepare_but)
    ImageView prepareBut;

    @BindView(R.id.native_invite)
    ImageView nativeInvite;

    @BindView(R.id.prepare_flag)
    ImageView prepareFlag;

    @BindView(R.id.judge_message)
    TextView judgeMsgText;

    /**
     * Created in onCreateView and used by playPrepareAnimation without a null check, so it must
     * exist before setPrepared runs.
     */
    ObjectAnimator prepareAnimator;

    private NativeGameOptionListener optionListener;

    boolean isPrepared = false;

    boolean isVoiceEnabled = false;

    /**
     * Counts taps since view creation or the last resetPrepareClickCount; its parity picks prepare
     * or cancel, and taps above 5 are refused.
     */
    int prepareClickCount = 0;

    private Unbinder unbinder;

    /**
     * Found by id rather than bound, so it is null when the layout has no big_tablet view;
     * adjustLayoutSizes sizes the task container by that.
     */
    RelativeLayout bigTabletLayout;

    private String extraTextA, extraTextB;

    boolean isWatching;

    @BindView(R.id.new_hand_task)
    FrameLayout newHandTask;

    /**
     * The isStarted checks keep repeated calls from restarting a running pulse or ending an idle
     * one.
     */
    private void playPrepareAnimation(boolean isForcedStop) {

        if (isForcedStop) {
            if (prepareAnimator.isStarted())
                prepareAnimator.end();
        } else {
            if (!prepareAnimator.isStarted())
                prepareAnimator.start();
        }
    }

    public void loadNoviceTask() {
        // Fetches the current user's novice missions for the native guess game; the callbacks
        // decide whether the task container shows.
        AppApiServiceProvider.getApiService().getGameTaskMissions(UserInfoSPManager.getInstance().getUserId(), GameUtils.GAME_TYPE.NATIVE_GAME_GUESS.getValue())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NoviceRewardBean>() {

                    @Override
                    protected void onSuccess(NoviceRewardBean data, String successStr) {

                        // No data or an empty title means there is no task, so the container is
                        // hidden and no child fragment is added.
                        if (data == null || TextUtils.isEmpty(data.getTitle())) {
                            // The reply can arrive after onDestroyView has nulled the bound views,
                            // hence this check in every callback.
                            if (newHandTask != null)
                                newHandTask.setVisibility(View.INVISIBLE);
                            return;
                        }
                        if (newHandTask != null)
                            newHandTask.setVisibility(View.VISIBLE);

                        // Both values come from the host activity as strings; a non-numeric one
                        // makes parseInt throw NumberFormatException.
                        if (getActivity() != null) {
                            data.setGameSubType(Integer.parseInt(((NativeGameActivity) getActivity()).getGameSubType()));
                            data.setGameType(Integer.parseInt(((NativeGameActivity) getActivity()).getGameTypeId()));
                        }
                        NoviceTaskFragment taskFragment = NoviceTaskFragment.newInstance(data);
                        // replace keeps one task fragment in the container across repeated loads;
                        // commitAllowingStateLoss lets the commit run after the host's state is
                        // saved.
                        getChildFragmentManager().beginTransaction().replace(R.id.new_hand_task, taskFragment).commitAllowingStateLoss();
                    }

                    @Override
                    protected void onFail(int code, String errorStr, NoviceRewardBean data) {
                        if (newHandTask != null)
                            newHandTask.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        if (newHandTask != null)
                            newHandTask.setVisibility(View.INVISIBLE);
                    }
                });
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void resetPrepareClickCount() {
        prepareClickCount = 0;
    }

    /**
     * Called by the host with the outcome: true ends the pulse and shows the prepared image, false
     * restarts the pulse.
     */
    public void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;

        playPrepareAnimation(isPrepared);

        prepareBut.setImageDrawable(getResources().getDrawable(isPrepared ? R.drawable.native_game_al_prepare : R.drawable.native_guess_prepare_d));
        prepareFlag.setVisibility((isPrepared || isWatching) ? View.GONE : View.VISIBLE);
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.isVoiceEnabled = voiceEnabled;
    }

    public void setWatching(boolean watching) {

        isWatching = watching;
        // Follows the same rule as setPrepared, but INVISIBLE keeps the flag's space where
        // setPrepared uses GONE.
        prepareFlag.setVisibility((!watching && !isPrepared) ? View.VISIBLE : View.INVISIBLE);

        if (prepareBut != null)
            prepareBut.setSelected(watching);
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setJudgeMessage(String judgeMessage) {

        // A null or empty message keeps the previous text.
        if (!TextUtils.isEmpty(judgeMessage)) {
            judgeMsgText.setText(judgeMessage);
        }
    }

    private NativeGameWatchUsersView.OnUpListener upListener;

    public void setUpListener(NativeGameWatchUsersView.OnUpListener upListener) {
        this.upListener = upListener;
    }

    /**
     * Example: an adjusted width of 720 gives a 360 by 97 prepare button (360 * 92 / 340 = 97.4,
     * truncated) and a 120 by 97 invite button.
     */
    public void adjustLayoutSizes() {

        int margin = ViewUtils.dip2px(getContext(), 86.0F);

        int screenWidth = AppRuntimeManager.getInstance().getScreenWidth();

        int butWidth = (int)(AppRuntimeManager.getInstance().getAdjustedWidth() / 2.0F);
        int butHeight = (int)(butWidth * 92 / 340.0F);

        ViewUtils.setViewSize(prepareBut, getActivity(), butWidth, butHeight);

        ViewUtils.setViewSize(nativeInvite, getActivity(), (int)(butWidth / 3F), butHeight);

        // With margin m (86 dp in pixels), large screens get screenWidth - 2m wide by screenWidth
        // - 4m high when big_tablet exists, and otherwise a square of side screenWidth - 2m; other
        // screens get a square of 70 percent, 756 px on a 1080 px screen.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            if (bigTabletLayout != null) {
                int taskWidth = screenWidth - (2 * margin);
                int taskHeight = screenWidth - (4 * margin);
                ViewUtils.setViewSize(newHandTask, getActivity(), taskWidth, taskHeight);
            } else {
                ViewUtils.setViewSize(newHandTask, getActivity(), screenWidth - (2 * margin), screenWidth - (2 * margin));
            }
        } else {
            ViewUtils.setViewSize(newHandTask, getActivity(), (int)(screenWidth * 0.7F), (int)(screenWidth * 0.7F));
        }
    }


    public void stopPrepareAnimation() {

        if (prepareAnimator != null && prepareAnimator.isStarted()) {
            prepareAnimator.end();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.native_game_prepare_layout, null, false);
        unbinder = ButterKnife.bind(this, rootView);

        prepareClickCount = 0;

        bigTabletLayout = (RelativeLayout)rootView.findViewById(R.id.big_tablet);

        adjustLayoutSizes();

        // Must precede setPrepared(false), which starts this animator.
        prepareAnimator = AnimationUtils.pulse(prepareFlag, 1.0F);

        setPrepared(false);

        // throttleFirst passes the first tap in each one-second window and drops the rest.
        RxView.clicks(nativeInvite).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null) {
                    optionListener.onInvite();
                }
            }
        });

        RxView.clicks(parepareButLayout).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Without a listener the tap is ignored and not counted.
                if (optionListener != null) {

                    // The count is pre-incremented: taps 1 to 5 pass, and the sixth and later only
                    // show a tip until resetPrepareClickCount zeroes the count.
                    if (++prepareClickCount > 5) {
                        ToastManager.show(getResources().getString(R.string.guess_prepare_tip));
                        return;
                    }

                    // Odd taps prepare, even taps cancel
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isVoiceEnabled) {

                        // Reached on Android 6.0 (API 23) or later with voice enabled; in other
                        // cases the request goes straight to the listener.
                        if (MicPermissionUtils.checkMicPermission(getActivity())) {
                            optionListener.onPrepare(prepareClickCount % 2 == 1);
                        } else {
                            // No onPrepare is sent, yet the tap still counts toward the parity and
                            // the limit of five.
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2301));
                            upListener.onUp("-1");
                        }
                    } else {
                        optionListener.onPrepare(prepareClickCount % 2 == 1);
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // unbind nulls the bound views; an exception from it is caught and printed.
            if(null!=unbinder)unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The click handlers check optionListener, so they do nothing after detach.
        optionListener = null;
        upListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after binding, so the callbacks find the task container.
        loadNoviceTask();
    }
}
