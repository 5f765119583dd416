/*
 * Shows the waiting screen before a story chain round: a prepare button, a flickering flag that
 * marks the player as not yet ready, an invite button and the story artwork. onCreateView binds
 * the views and sizes them from the screen width. It then creates the flag animator and applies
 * the prepared value, which the host may have set earlier through setPrepared. Taps on invite and
 * prepare are throttled to one per second and passed to the NativeGameOptionListener given by the
 * host. updatePrepareState and setWatching both use one rule: the flag shows only when the player
 * is neither watching nor prepared.
 */
package com.zalvotec.who.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class StoryChainPrepareFragment extends BaseFragment {
    @BindView(R.id.prepare_but_layout)
    FrameLayout parepareButLayout;
    @BindView(R.id.prepare_but)
    ImageView prepareBut;
    @BindView(R.id.native_invite)
    ImageView nativeInvite;
    @BindView(R.id.prepare_flag)
    ImageView prepareFlag;
    @BindView(R.id.story_prepare_image)
    ImageView storyPrepareImage;
    @BindView(R.id.story_prepare_icon)
    SVGAImageView storyPrepareIcon;

    private Unbinder unbinder;
    /**
     * Set by the host and may stay null. Every tap handler checks it before forwarding a tap.
     */
    private NativeGameOptionListener optionListener;
    boolean watching;

    public boolean prepared;
    ObjectAnimator flagAnimator;
    public static final int READY_FLAG = 1;
    NativeGameAction.NativeGameStage gameStage;
    /**
     * Counts the prepare taps that reached a listener. It decides both the prepare/cancel toggle
     * and when the tip replaces forwarding.
     */
    int clickCount = 0;
    private String pendingLabel;
    private String pendingText;

    /**
     * Uses flagAnimator, which exists only after onCreateView. The isStarted checks keep a running
     * flicker from restarting and skip end() when it is already stopped.
     */
    private void animateFlag(boolean prepared) {
        if(prepared) {//准备了，闪烁需要停止掉
            if (flagAnimator.isStarted()) {
                flagAnimator.end();
            }
        } else {//没有准备，需要闪烁
            if (!flagAnimator.isStarted()) {
                flagAnimator.start();
            }
        }
    }

    /**
     * Lets prepare taps reach the listener again after the five-tap limit has been hit.
     */
    public void resetClickCount() {
        clickCount = 0;
    }

    /**
     * Drives the animator and the button image before any null check, so it needs a created view.
     * The flag and selection updates repeat setWatching's rule with the new prepared value.
     */
    public void updatePrepareState(boolean isPrepared) {
        this.prepared = isPrepared;
        animateFlag(isPrepared);
        prepareBut.setImageDrawable(getResources().getDrawable(isPrepared?R.drawable.story_al_prepare:R.drawable.native_story_prepare_d));
        if(prepareFlag != null) {
            prepareFlag.setVisibility((!watching && !isPrepared)?View.VISIBLE:View.INVISIBLE);
        }
        if(prepareBut != null) {
            prepareBut.setSelected(watching);
        }
    }

    /**
     * The null checks let this run before the views are bound. The value is applied later, when
     * onCreateView calls updatePrepareState.
     */
    public void setWatching(boolean watching) {
        this.watching = watching;
        if(prepareFlag != null) {
            prepareFlag.setVisibility((!watching && !prepared)?View.VISIBLE:View.INVISIBLE);
        }
        if(prepareBut != null) {
            prepareBut.setSelected(watching);
        }
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * Only stores the value, without touching views. It takes effect when onCreateView applies it.
     */
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * With a 1080 px wide screen, the prepare button is 540 x 146 (540 * 92 / 340 = 146.1,
     * truncated). The invite button is 180 x 146. The icon is a 720 square, and the image is 720 x
     * 533, keeping a 439:325 ratio.
     */
    public void adaptIconSizes() {
        // 准备按钮适配
        float screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        int prepareButWidth = (int) (screenWidth / 2.0f);

        int prepareButHeight = (int) (prepareButWidth * 92 / 340.0f);
        ViewUtils.setViewSize(prepareBut, getActivity(), prepareButWidth, prepareButHeight);

        //邀请按钮适配
        int invitateButWidth = (int) (prepareButWidth / 3.0f);
        ViewUtils.setViewSize(nativeInvite, getActivity(), invitateButWidth, prepareButHeight);

        int storyPrepareIconSize = (int) (screenWidth / 1.5f);
        ViewUtils.setViewSize(storyPrepareIcon,getActivity(),storyPrepareIconSize,storyPrepareIconSize);
        ViewUtils.setViewSize(storyPrepareImage,getActivity(),storyPrepareIconSize,(int) ((325 * storyPrepareIconSize) / 439.0f));
    }

    /**
     * Swaps the static artwork for the animated SVGA icon once the stage is known. The stage is
     * only stored here.
     */
    public void showGameStage(NativeGameAction.NativeGameStage gameStageInfo) {
        gameStage = gameStageInfo;
        storyPrepareImage.setVisibility(View.GONE);
        storyPrepareIcon.startAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the root's layout parameters from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.story_chain_prepare_layout, null, false);
        unbinder = ButterKnife.bind(this, view);
        clickCount = 0;
        adaptIconSizes();

        // The animator must exist before updatePrepareState, which starts or ends it.
        flagAnimator = AnimationUtils.alphaFlicker(prepareFlag);//动画
        updatePrepareState(prepared);
        //邀请
        RxView.clicks(nativeInvite)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(optionListener != null) {
                            optionListener.onInvite();
                        }
                    }
                });

        // throttleFirst passes the first click in each one-second window and drops the rest, which
        // limits how fast the prepare toggle can flip.
        RxView.clicks(parepareButLayout)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(optionListener != null) {
                            // Only counted while a listener is set. From the sixth counted tap on,
                            // every tap shows the tip until resetClickCount is called. Earlier taps
                            // reach the listener: odd taps prepare, even taps cancel.
                            if(++clickCount > 5){
                                ToastManager.show(getResources().getString(R.string.guess_prepare_tip));
                            } else {
                                optionListener.onPrepare(clickCount % 2 == 1);
                            }
                        }
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the flicker so the animator does not keep changing the flag after the view is gone.
        if (flagAnimator != null) {
            flagAnimator.end();
        }
        // Errors from unbinding, such as a second unbind throwing IllegalStateException, are
        // printed rather than allowed to crash teardown.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
