/*
 * Drives the paint game's pre-round screen. It sizes the title and the novice-task area from the
 * screen width, shows a cover image, a countdown or loading animation, an invite button with a tip
 * shown until dismissed, and a prepare button whose flag pulses until the player is ready. Taps
 * are throttled and forwarded to a NativeGameOptionListener set by the host, and the public
 * setters let the host push prepared, watching and countdown state back in. A network call fills a
 * child fragment with a novice task when the server returns one. View fields are bound in
 * onCreateView and cleared in onDestroy, so the async callbacks check them for null.
 */
package com.zalvotec.who.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NativePaintPrepareFragment extends BaseFragment {
    @BindView(R.id.native_paint_prepare_image)
    ImageView paintPrepareImage;
    @BindView(R.id.paint_prepare_title)
    TextView paintPrepareTitle;
    @BindView(R.id.paint_prepare_but)
    View paintPrepareBut;
    @BindView(R.id.paint_invinte_but)
    ImageView paintInviteBut;
    @BindView(R.id.paint_invite_pop)
    View paintInvitePop;
    @BindView(R.id.prepare_flag)
    ImageView prepareFlag;
    @BindView(R.id.new_hand_task)
    FrameLayout newHandTask;
    @BindView(R.id.paint_stage_time)
    SVGAPlayerImageView paintStageTime;

    /**
     * True once the player is ready; while it is true, a tap on the prepare button asks to cancel
     * instead of readying again.
     */
    boolean prepared;
    int screenWidth;
    /**
     * While true, the prepare button only shows a toast and the prepare flag stays hidden.
     */
    boolean watching;
    /**
     * 剩余准备权限次数
     */
    int remainingPrepareChances = 2;
    /**
     * Pulse animators are created for each new view in onCreateView, started and ended by
     * updatePrepareAnimation and showStageTime, and cancelled in onDetach.
     */
    ObjectAnimator prepareFlagAnimator;
    ObjectAnimator stageTimeAnimator;
    private Unbinder unbinder;
    private NativeGameOptionListener optionListener;
    private String imageUrl;
    /**
     * Keeps the cover from loading twice into one view; onCreateView resets it so a recreated view
     * loads the cover again.
     */
    private boolean imageLoaded = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.native_paint_prepare_fragment_layout, container, false);
// 初始化butterKnife
        unbinder = ButterKnife.bind(this, contentView);
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        prepareFlagAnimator = AnimationUtils.pulse(prepareFlag, 1.0f);
        stageTimeAnimator = AnimationUtils.pulse(paintStageTime, 1.0f);
        imageLoaded = false;
        // Must run after binding because it reads the bound views; setPrepared(false) then shows
        // the flag and starts its pulse.
        initViewsAndClicks();
        setPrepared(false);
        // Runs before onViewCreated, whose updateInvitePopVisibility reads the invite button's
        // visibility, so a button hidden here also keeps the tip hidden.
        hideInviteIfDisabled();

        return contentView;
    }
    /**
     * 根据传来的开关隐藏邀请按钮
     */
    private void hideInviteIfDisabled() {
        // Only the value 1 hides the button; any other value leaves it as the layout declares it.
        if (1 == AppInfoSPManager.getInstance().getYouDrawMeGuessHide()) {
            if (paintInviteBut != null) {
                paintInviteBut.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null) {
                // Nulls every bound view field; a second unbind throws, which the catch absorbs.
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, later taps do nothing; the animators are cancelled so they stop
        // driving views after detach.
        optionListener = null;
        if (prepareFlagAnimator != null) {
            prepareFlagAnimator.cancel();
        }
        if (stageTimeAnimator != null) {
            stageTimeAnimator.cancel();
        }
    }

    private void loadNoviceReward() {
        String uid = UserInfoSPManager.getInstance().getUserId();
        // Requests the novice task missions of the paint game type for the current user, with the
        // request on IO and the callbacks on the main thread.
        AppApiServiceProvider.getApiService().getGameTaskMissions(uid, GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NoviceRewardBean>() {
                    @Override
                    protected void onFail(int code, String msg, NoviceRewardBean data) {
                        // The views may already be unbound when the response arrives, hence the
                        // null checks in every callback.
                        if (newHandTask != null) {
                            newHandTask.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onSuccess(NoviceRewardBean data, String msg) {

                        // A missing body or an empty title means there is no task, so the
                        // container stays hidden.
                        if (data == null || TextUtils.isEmpty(data.getTitle())) {
                            if (newHandTask != null) {
                                newHandTask.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (newHandTask != null) {
                            newHandTask.setVisibility(View.VISIBLE);
                        }
                        //传参
                        if (getActivity() != null) {
                            // Requires the host to be a NativeGameActivity whose sub type and type
                            // id are numeric text, otherwise the cast or Integer.parseInt throws.
                            data.setGameSubType(Integer.parseInt(((NativeGameActivity) getActivity()).getGameSubType()));
                            data.setGameType(Integer.parseInt(((NativeGameActivity) getActivity()).getGameTypeId()));
                        }
                        NoviceTaskFragment noviceTaskFragment = NoviceTaskFragment.newInstance(data);
                        // commitAllowingStateLoss lets the replace go through even if the response
                        // lands after the host saved its state.
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.new_hand_task, noviceTaskFragment).commitAllowingStateLoss();

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {
                        if (newHandTask != null) {
                            newHandTask.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void adjustNewHandTaskSize() {
        // Uses the raw screen width, not the adjusted one, and makes the container a square of
        // that width minus 86dp: at 1080 px and density 3 that is 1080 − 258 = 822 px per side.
        int screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        int horizontalMargin = ViewUtils.dp2px(86.0f);
        ViewUtils.setViewSize(newHandTask, getActivity(), screenWidth - horizontalMargin, screenWidth - horizontalMargin);
    }

    private void updatePrepareAnimation(boolean prepare) {

        if (prepare) {
            // Not ready starts the pulse only if it is not already running, so repeated calls
            // don't restart it; ready ends it.
            if (prepareFlagAnimator.isStarted()) {
                prepareFlagAnimator.end();
            }
        } else {
            if (!prepareFlagAnimator.isStarted()) {
                prepareFlagAnimator.start();
            }
        }
    }

    public void showStageTime(int time) {
        // Zero or below plays the loading SVGA in place of a number and stops the pulse.
        if (time <= 0) {
            if (stageTimeAnimator.isStarted()) {
                stageTimeAnimator.end();
            }
            paintStageTime.setAssetsName("paint_prepare_loding_jump.svga").startAnimation();
        } else {
            paintStageTime.stopAnimation();
            if (!stageTimeAnimator.isStarted()) {
                stageTimeAnimator.start();
            }
            // Finds the digit drawable by name, e.g. time 3 looks up paint_time_3; getIdentifier
            // returns 0 when no drawable has that name.
            int id = getResources().getIdentifier("paint_time_" + time, "drawable", WBContext.getAppContext().getPackageName());
            paintStageTime.setImageResource(id);
        }
    }

    public void hideInviteButton() {
        // Has no null check, so it may be called only while the view is bound.
        paintInviteBut.setVisibility(View.GONE);
    }

    public void dismissInvitePop() {
        if (paintInvitePop.getVisibility() == View.VISIBLE) {
            // Records in preferences that the tip was shown, so updateInvitePopVisibility keeps it
            // hidden from then on.
            UserInfoSPManager.getInstance().setShowGameInviteTips(true);
            paintInvitePop.setVisibility(View.GONE);
        }
    }

    public void initViewsAndClicks() {
        int width = screenWidth;
        adjustNewHandTaskSize();
        // Picks up a URL that loadPaintImage stored before the view existed.
        if (!imageLoaded && !TextUtils.isEmpty(imageUrl) && paintPrepareImage != null) {
//        图片
            ImageLoaderUtils.loadCenterCroppedRoundedWithPlaceholder(getContext(), imageUrl, R.drawable.paint_prepare_image, paintPrepareImage, ViewUtils.dp2px(14.0f));

            imageLoaded = true;
        }

        // At an adjusted width of 1080 the title is 540 wide and (int)(540*47/85.67f) = 296 high,
        // so the bottom margin becomes -148 and the bottom padding (int)(296/5.5f) = 53.
        int titleWidth = (int) (width / 2.0f);
        int titleHeight = (int) (titleWidth * 47 / 85.67f);
        ViewUtils.setViewSize(paintPrepareTitle, getActivity(), titleWidth, titleHeight);
//        图片居底
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) paintPrepareTitle.getLayoutParams();
        marginLayoutParams.bottomMargin = -titleHeight / 2;
        paintPrepareTitle.setLayoutParams(marginLayoutParams);
        paintPrepareTitle.setPaddingRelative(0, 0, 0, (int) (titleHeight / 5.5f));

        // throttleFirst lets only the first tap in each 1000 ms window through, so a double tap
        // fires once.
        RxView.clicks(paintInviteBut).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null) {
                    optionListener.onInvite();
                }
                dismissInvitePop();
            }
        });
        RxView.clicks(paintPrepareBut).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // While watching, taps only show the select-position toast.
                if (!watching) {
                    if (optionListener != null) {
                        // The first tap readies with onPrepare(true); later taps cancel with
                        // onPrepare(false), each using up one remaining chance, and once none are
                        // left only a toast shows until resetPrepareChances. The prepared flag
                        // itself changes only through setPrepared.
                        if (!prepared) {
                            //第一次点击准备
                            optionListener.onPrepare(true);
                        } else {
                            if (remainingPrepareChances > 0) {
                                remainingPrepareChances--;
                                optionListener.onPrepare(false);
                            } else {
                                ToastManager.showToast(getResources().getString(R.string.guess_prepare_tip));
                            }
                        }
                    }
                } else {
                    ToastManager.showToast(getResources().getString(R.string.guess_prepare_select_position));
                }

            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The network call and the tip check run here, after onCreateView has bound and sized the
        // views.
        loadNoviceReward();
        updateInvitePopVisibility();
    }

    /**
     * 重置 按钮使用次数
     */
    public void resetPrepareChances() {
        remainingPrepareChances = 2;
    }

    /**
     * Stores the URL even before the view is bound, so initViewsAndClicks can load it later; loads
     * at most once per view.
     */
    public void loadPaintImage(String imageUrl) {
        this.imageUrl = imageUrl;
        if (!imageLoaded && !TextUtils.isEmpty(imageUrl) && paintPrepareImage != null) {
            adjustNewHandTaskSize();
            ImageLoaderUtils.loadCenterCroppedRoundedWithPlaceholder(getContext(), imageUrl, R.drawable.paint_prepare_image, paintPrepareImage, ViewUtils.dp2px(14.0f));
            imageLoaded = true;
        }
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
        // Both branches leave the flag visible only when the player is neither watching nor
        // prepared; while watching it is always invisible.
        if (!watching) {
            prepareFlag.setVisibility(prepared ? View.INVISIBLE : View.VISIBLE);
        } else {
            prepareFlag.setVisibility(watching ? View.INVISIBLE : View.VISIBLE);
        }
        paintPrepareBut.setSelected(prepared);
        updatePrepareAnimation(prepared);
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
        if (prepareFlag != null) {
            // Same visibility rule as setPrepared, so the two setters can be called in either
            // order.
            prepareFlag.setVisibility((!watching && !prepared) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void updateInvitePopVisibility() {
        // The tip shows only while it has never been dismissed and the invite button is visible;
        // otherwise it is hidden.
        if (!UserInfoSPManager.getInstance().isShowGameInviteTips() &&
                paintInviteBut.getVisibility() == View.VISIBLE) {
            paintInvitePop.setVisibility(View.VISIBLE);
        } else {
            paintInvitePop.setVisibility(View.GONE);
        }
    }
}
