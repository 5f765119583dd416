/*
 * Shows a transparent, top-aligned dialog for a game stage read from the arguments bundle, then
 * closes it on its own after the stage's time in seconds. initView binds the views and calls
 * showStage, which fills the title, content, hint and an icon row. The content text decides
 * between the unlocked look, with one icon per URL, and a single default image. onCreateView
 * creates the TimeHandle, and onResume starts its once-per-second chain unless a tick is already
 * queued. onDestroy drops queued ticks and clears the host activity's paintUpLevelStage.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

import java.lang.ref.WeakReference;

public class NativePaintUpLevelDialogFragment extends BaseDialogFragment {

    @BindView(R.id.level_layout)
    RelativeLayout levelLayout;
    @BindView(R.id.unlock_layout)
    LinearLayout unlockLayout;
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.level_tip_tv)
    TextView levelTipv;
    @BindView(R.id.hint)
    TextView hint;

    /**
     * Set by showStage; while it is null the TimeHandle dismisses the dialog on its next message.
     */
    NativeGameAction.NativeGameStage stage;

    /**
     * Bundle key under which the caller stores the Serializable stage.
     */
    public static final String ARG_STAGE = "up_notice_stage";

    /**
     * Message what value used for the countdown ticks.
     */
    public static final int TYPE_LEVEL = 1;

    // Ticks once per second and dismisses the dialog after stage.time seconds
    static class TimeHandle extends Handler{

        /**
         * Ticks counted so far; nothing resets it.
         */
        int elapsed = 0;

        /**
         * Weak so that queued messages do not keep a destroyed fragment alive; a cleared reference
         * ends the chain silently.
         */
        WeakReference<NativePaintUpLevelDialogFragment> fragment;

        TimeHandle(NativePaintUpLevelDialogFragment paintUpLevelDialogFragment){
            fragment = new WeakReference<NativePaintUpLevelDialogFragment>(paintUpLevelDialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NativePaintUpLevelDialogFragment nativePaintUpLevelDialogFragment = fragment.get();
            if (nativePaintUpLevelDialogFragment == null){
                return;
            }
            if (nativePaintUpLevelDialogFragment.stage == null){
                if (nativePaintUpLevelDialogFragment.isAdded()){
                    nativePaintUpLevelDialogFragment.dismissAllowingStateLoss();
                }
                return;
            }
            // Keeps ticking while elapsed is at most time - 1. With time 3, elapsed goes 0→1→2→3 a
            // second apart, and the fourth message (3 > 2) dismisses about three seconds after the
            // first. A time of 0 or less dismisses on the first message.
            if (msg.what == TYPE_LEVEL&&elapsed<=nativePaintUpLevelDialogFragment.stage.time - 1){
                elapsed++;
                sendEmptyMessageDelayed(TYPE_LEVEL,1000);
            }else if (nativePaintUpLevelDialogFragment.isAdded()){
                nativePaintUpLevelDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    TimeHandle timeHandle;

    public void showStage(){
        // Requires arguments to be set; a missing stage returns early and leaves the layout's
        // defaults until the first tick dismisses.
        stage = (NativeGameAction.NativeGameStage) getArguments().getSerializable(ARG_STAGE);
        if (!Validator.isNotNull(stage)){
            return;
        }
        if (Validator.isNotEmpty(stage.title)){
            levelText.setText(stage.title);
        }
        // Non-empty content selects the unlocked look: the tip text is shown and the stage icons
        // are added; otherwise the tip is hidden and the default image is used.
        if (Validator.isNotEmpty(stage.content)){
            levelTipv.setText(stage.content);
            setLevelWidth(true);
            showUnlockIcons(true);
        } else {
            levelTipv.setVisibility(View.GONE);
            setLevelWidth(false);
            showUnlockIcons(false);
        }
        if(TextUtils.isEmpty(stage.hintMessage)) {
            hint.setVisibility(View.GONE);
        }else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(stage.hintMessage);
        }
    }

    public void setLevelWidth(boolean isUnLock){
        // 80% of the screen width, e.g. 1080 px gives 864; the existing layout params object is
        // changed in place.
        int width = (int) (DisplayUtil.getScreenWidth(getActivity())*0.8);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelLayout.getLayoutParams();
        layoutParams.width = width;
    }

    /**
     * Appends views to unlockLayout. False adds one 175 dp default image. True adds a 100 dp image
     * for each non-empty URL in stage.icons, and nothing when the list is null.
     */
    public void showUnlockIcons(boolean isUnlock){
        if (!isUnlock){
            int length = ViewUtils.dpToPx(getActivity(), 175);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(new LinearLayout.LayoutParams(length,length));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.paint_up_level_default);
            unlockLayout.addView(iv);
        } else {
            if (Validator.isNotNull(stage.icons)){
                int length = ViewUtils.dpToPx(getActivity(),100);
                for (int j=0;j<stage.icons.size();j++){
                    String url = stage.icons.get(j);
                    if (Validator.isNotEmpty(url)){
                        ImageView iv = new ImageView(getActivity());
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(length, length);
                        iv.setLayoutParams(layoutParams);
                        ImageLoaderUtils.loadUrl(getActivity(),stage.icons.get(j),iv);
                        unlockLayout.addView(iv);
                    }
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        showStage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        // Created before the view exists so that onResume and onDestroy always find it.
        timeHandle = new TimeHandle(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the queued tick so that handleMessage does not run after destruction.
        timeHandle.removeCallbacksAndMessages(null);
        // The host must be a NativeGameActivity, or this cast throws ClassCastException.
        if (getActivity() != null){
          ((NativeGameActivity)getActivity()).paintUpLevelStage = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While counting, the handler always keeps one tick queued. This starts the countdown on
        // the first resume only and avoids a second, parallel chain on later ones.
        if (!timeHandle.hasMessages(TYPE_LEVEL)) {
            timeHandle.sendEmptyMessage(TYPE_LEVEL);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.paint_uplevle_dialog_layout;
    }
}
