/*
 * Shows a transparent, top-aligned dialog summarizing a finished game round and closes it after
 * five one-second ticks. initView reads the screen width, binds the views, sizes the two info
 * panels and calls showResult. showResult reads the stage and, when the highest score is not the
 * user's own, the other player's name, icon, id and sex from the arguments; the current user's
 * name, icon and gender come from UserInfoSPManager. TimeHandler and the fragment share tickCount
 * and destroyed. onDestroy sets destroyed, drops queued ticks and calls the listener's
 * onBlanceHide; tapping either avatar opens that user's profile and dismisses.
 */
package com.zalvotec.who.fragment.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;

import java.lang.ref.WeakReference;

public class NativeResultDialogFragment extends BaseDialogFragment {

    @BindView(R.id.user_info_layout)
    RelativeLayout userInfoLayout;
    @BindView(R.id.heightest_score_layout)
    RelativeLayout heightScoreLayout;
    @BindView(R.id.native_game_progress)
    NativeExpericeProgressLayout nativeExpericeProgressLayout;
    @BindView(R.id.player_icon_layout)
    FrameLayout userIconLayout;
    @BindView(R.id.heightest_text)
    TextView heightestText;
    @BindView(R.id.gold)
    TextView gold;
    @BindView(R.id.heightest_user_name)
    TextView heightestUserName;
    @BindView(R.id.experience)
    TextView experience;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.self_crow)
    ImageView selfCrow;
    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.heightest_user_icon)
    ImageView heightestUserIcon;

    /**
     * Key of the Serializable stage that showResult reads, not of a plain balance value.
     */
    public static final String ARG_BALANCE ="balance";
    public static final String ARG_USERNAME = "username";
    public static final String ARG_USER_ICON = "usericon";
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_SEX = "sex";
    /**
     * When true, the highest score belongs to the current user and the other-player keys are not
     * read.
     */
    public static final String ARG_IS_SELF = "isself";

    public static final int MSG_TICK = 0;
    public static final int MSG_HIDE = 1;


    NativeGameAction.NativeGameStage stage;

    NativeGameOptionListener optionListener;

    /**
     * Ticks counted by TimeHandler; reset to 0 when the count reaches 5.
     */
    int tickCount = 0;

    TimeHandler timeHandler;
    /**
     * Set in onDestroy so that a tick still delivered afterwards does nothing.
     */
    boolean destroyed = false;
    /**
     * Filled only when ARG_IS_SELF is false; otherwise they stay null.
     */
    String username,userIconUrl,userId;
    /**
     * 1 selects the man icon; any other value selects the woman icon.
     */
    int sex;
    int screenWidth;

    private void setInfoWidths(){
        // Each panel gets 40% of the screen width with wrapped height, e.g. 1080 px gives 432.
        ViewUtils.setViewSize(userInfoLayout,getActivity(),(int) (screenWidth *0.4f),ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewSize(heightScoreLayout,getActivity(),(int)(screenWidth *0.4f),ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showResult(){
        // A missing stage makes the stage.myScore read below throw NullPointerException.
        stage = (NativeGameAction.NativeGameStage) getArguments().getSerializable(ARG_BALANCE);
        boolean isself = getArguments().getBoolean(ARG_IS_SELF);
        if (!isself){
            username = getArguments().getString(ARG_USERNAME);
            userIconUrl = getArguments().getString(ARG_USER_ICON);
            userId = getArguments().getString(ARG_USER_ID);
            sex = getArguments().getInt(ARG_SEX);
        }
        showHighestScore(isself);
        // The label resource is picked by sign and the signed number is appended. myScore 10 uses
        // app_str_auto_2372 and shows 10; -5 uses app_str_auto_2373 and shows -5 with its own
        // minus sign.
        if (stage.myScore>=0){
            experience.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2372) +stage.myScore);
        } else {
            experience.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2373) +stage.myScore);
        }
        if (stage.myMoney>=0){
            gold.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2374) +stage.myMoney);
        } else {
            gold.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2375) +stage.myMoney);
        }
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), UserInfoSPManager.getInstance().getSmallIconUrl(),userIcon);
        userName.setText(UserInfoSPManager.getInstance().getUsername());
        setGenderDrawable(userName,UserInfoSPManager.getInstance().isFemale()?R.drawable.woman:R.drawable.man);
        if(Validator.isNotEmpty(stage.scoreBar)) {
            // scoreBar must be a decimal number; text that Float.parseFloat rejects throws
            // NumberFormatException.
            nativeExpericeProgressLayout.setProgress(Float.parseFloat(stage.scoreBar));
        }
    }

    public void showHighestScore(boolean isSelf){
        // The user's own record hides the other player's avatar frame and shows the congratulation
        // text and the crown. It returns before the sid check.
        if (isSelf){
            userIconLayout.setVisibility(View.GONE);
            heightestText.setTextSize(12);
            heightestText.setText(getResources().getString(R.string.guess_heightest_congratulation));
            ViewUtils.applyTextStyle(heightestText);
            heightestUserName.setTextSize(15);
            heightestUserName.setCompoundDrawablesRelative(null,null,null,null);
            heightestUserName.setText(getResources().getString(R.string.guess_heightest_scroe));
            ViewUtils.applyTextStyle(heightestUserName);
            selfCrow.setVisibility(View.VISIBLE);
            return;
        }
        // An empty sid or "-1" hides the whole highest-score panel. Otherwise the other player's
        // avatar, name and gender are shown and the crown is hidden.
        if (TextUtils.isEmpty(stage.highScoreSid) || TextUtils.equals("-1",stage.highScoreSid)){
            heightScoreLayout.setVisibility(View.GONE);
        } else {
            userIconLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), userIconUrl,heightestUserIcon);
            heightestUserName.setText(username);
            setGenderDrawable(heightestUserName,sex==1?R.drawable.man:R.drawable.woman);
            selfCrow.setVisibility(View.GONE);
        }
    }

    /**
     * Optional; the listener is used only in onDestroy.
     */
    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setGenderDrawable(TextView textView,int drawableRes){
        Drawable drawable = getResources().getDrawable(drawableRes);
        // Puts the drawable on the start side at its intrinsic size and clears the other three
        // compound drawables.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
    }

    @Override
    protected void initView(View view) {
        // screenWidth must be read before setInfoWidths, and binding must come before any method
        // that touches the views.
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        ButterKnife.bind(this, view);
        setInfoWidths();
        showResult();
        // Created after showResult; onResume dereferences it, so initView has to have run first.
        timeHandler = new TimeHandler(this);
    }

    @SensorsDataInstrumented
    @OnClick({R.id.user_icon, R.id.heightest_user_icon})
    public void onClick(View view) {
        // Opens the other player's profile using the id from the arguments, or the current user's
        // own profile. Either way the dialog is dismissed afterwards.
        switch (view.getId()) {
            case R.id.heightest_user_icon:
                AppRuntimeUtils.openUserInfo(getActivity(), userId,1);
                break;
            case R.id.user_icon:// 点击自己头像
                AppRuntimeUtils.openUserInfo(getActivity(),UserInfoSPManager.getInstance().getUserId(),1);
                break;
        }
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is told on every destroy, including when the dialog closes by timeout or by
        // a tap.
        if (optionListener != null){
            optionListener.onBlanceHide();
        }
        // Null only when initView never ran.
        if (timeHandler != null){
            destroyed = true;
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One tick is always queued while counting, so this starts a chain only when none is
        // running. The message's what is tickCount, which is 0 (MSG_TICK) whenever nothing is
        // queued, because a finished count resets it.
        if (!timeHandler.hasMessages(MSG_TICK)) {
            timeHandler.sendEmptyMessageDelayed(tickCount,1000);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.native_result_dialog_layout;
    }

    // Counts one tick per second and dismisses the dialog after five ticks
    public static class TimeHandler extends Handler{
        /**
         * Weak so that queued ticks do not keep a dismissed fragment alive.
         */
        private WeakReference<NativeResultDialogFragment> fragment;
        public TimeHandler(NativeResultDialogFragment resultDialogFragment){
            fragment = new WeakReference<NativeResultDialogFragment>(resultDialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeResultDialogFragment dialogFragment = fragment.get();
            if (dialogFragment == null){
                return;
            }
            // Messages other than MSG_TICK, and any message after destruction, end the chain
            // without dismissing.
            if (!dialogFragment.destroyed && msg.what == MSG_TICK ){
                dialogFragment.tickCount++;
                // The first tick comes one second after resume, so the fifth, about five seconds
                // in, dismisses. Resetting to 0 lets a later resume count from scratch.
                if (dialogFragment.tickCount>=5){
                    dialogFragment.tickCount = 0;
                    if (dialogFragment.isAdded()){
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    return;
                }
                sendEmptyMessageDelayed(MSG_TICK,1000);
            }
        }
    }
}
