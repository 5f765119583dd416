/*
 * Drives the blind-date stage bar of the voice room: a hidden-by-default strip of four stage
 * labels, a selection marker, a "next stage" button and help/debug buttons. setData is the entry
 * point; it slides the bar in and runs updateStages, which refreshes labels, highlight and button,
 * then starts the stage countdown. Two clocks share remainingMillis and countdownShown: a
 * CountDownTimer writes the remaining time every second, while refreshTask on the main-thread
 * handler swaps the current stage label between that countdown and the stage names every 5
 * seconds. Window attach and detach stop and resume both clocks.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.util.Map;

import rx.functions.Action1;

/**
 * 语聊房相亲阶段控制栏
 */
public class AudioBlindDateStageView extends FrameLayout {
    public static final float STAGE_SCALE = 0.76f;//缩放比

    View controlLayout;
    ImageView selectedFlagView;
    TextView stageFirstView;
    TextView stageSecondView;
    TextView stageThirdView;
    TextView stageFourthView;
    TextView debugReopenView;//debug重开按钮
    TextView nextView;//推进下阶段按钮
    ImageView helpView;

    private BlindDateInfo blindDateInfo;
    /**
     * Keys 0 to 4 mirror stage ids; key 0 maps to null so a stage id of 0 finds no label, and
     * loops over size() stop at 4.
     */
    private final Map<Integer, TextView> stageViews = new ArrayMap<>(5);

    /**
     * Kept after onDetachedFromWindow cancels it, so onAttachedToWindow can tell that a countdown
     * was running.
     */
    private CountDownTimer countDownTimer;//阶段按钮倒计时器
    /**
     * Written by the timer's onTick and onFinish and read by both display paths; 0 means there is
     * no time left to show.
     */
    private long remainingMillis;//剩余时间，毫秒

    /**
     * debug重开按钮
     */
    private void bindDebugButton() {
        // Runs during construction, so the debug-build and control-permission check is made once
        // and not repeated when permissions later change.
        debugReopenView = controlLayout.findViewById(R.id.debug_reopen);
        if (WBBuildConfig.isDebugBuild() && canControlStage()) {
            debugReopenView.setVisibility(VISIBLE);
            RxUtil.throttleClicksDefault(debugReopenView, this::onDebugButtonClick);
        } else {
            debugReopenView.setVisibility(GONE);
        }
    }

    /**
     * 是否正在显示阶段倒计时
     */
    private boolean countdownShown = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = () -> refreshStage();

    public static final int STAGE_REFRESH_DELAY_MS = 5000;//阶段倒计时与名称切换间隔时间，毫秒

    //构造方法
    public AudioBlindDateStageView(Context context) {
        // All constructors end in the three-argument one, which inflates the layout before filling
        // the stage map, since the map needs the found views.
        this(context, null);
    }

    public AudioBlindDateStageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioBlindDateStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initStageViews();
    }

    private void initStageViews() {
        // Stage 0 gets an explicit null entry so the map size is 5 and index-based loops start at
        // 1.
        stageViews.put(0, null);
        stageViews.put(1, stageFirstView);
        stageViews.put(2, stageSecondView);
        stageViews.put(3, stageThirdView);
        stageViews.put(4, stageFourthView);
    }

    private void initViews() {
        // Passing this as root attaches the layout to this view, and LayoutInflater then returns
        // the root itself. controlLayout is therefore this view, so hiding it hides the whole bar.
        controlLayout = LayoutInflater.from(getContext()).inflate(R.layout.live_room_blind_date_control_layout, this);
        selectedFlagView = controlLayout.findViewById(R.id.selected_blind_flag);
        stageFirstView = controlLayout.findViewById(R.id.blind_date_stage_first);
        stageSecondView = controlLayout.findViewById(R.id.blind_date_stage_second);
        stageThirdView = controlLayout.findViewById(R.id.blind_date_stage_third);
        stageFourthView = controlLayout.findViewById(R.id.blind_date_stage_fourth);
        helpView = controlLayout.findViewById(R.id.help_iv);
        nextView = controlLayout.findViewById(R.id.next_tv);
        bindDebugButton();
        // The bar stays hidden until setData receives non-null data.
        controlLayout.setVisibility(GONE);
    }

    /**
     * 我是否有阶段推进的控制权
     */
    private boolean canControlStage() {
        return AudioRoomManager.getInstance().hasControlPermission(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * debug点击
     */
    private void onDebugButtonClick(Void v) {
        Context ctx = getContext();
        if (ctx instanceof AudioRoomActivity) {
            ((AudioRoomActivity) ctx).sendBlindDateClear();
        }
    }

    /**
     * 刷新阶段
     */
    private void refreshStage() {
        // Only the periodic task passes true, which is what makes the display alternate and
        // reschedule itself.
        updateStageTimer(true);
    }

    /**
     * 推进下阶段，并上报神策
     */
    private void trackNextClick(String content, Void v) {
        Context ctx = getContext();
        // The hosting activity is told about the click before the event is tracked. The tracked
        // stage name and id are read from the manager at click time, with an empty string and 0
        // when it has none.
        if (ctx instanceof IRoomBlindDateCMDObserver) {
            ((IRoomBlindDateCMDObserver) ctx).onBlindDateEnd();
        }
        if (ActivityUtils.isContextAlive(ctx)) {
            BlindDateInfo.BlindStageInfo info = AudioBlindDateRoomManager.getInstance().getCurrentStage();
            String stageStr = info != null ? info.stageName.get() : "";
            BlindDateInfo data = AudioBlindDateRoomManager.getInstance().getBlindDateInfo();
            long id = data != null ? data.id : 0;
            new SensorsAnalyticsUitl.Helper()
                    .clickEvent()
                    .moduleName("voice_room")
                    .buttonName(content)
                    .put("button_detail", stageStr)
                    .put("id_num", id)
                    .put("room_id", AudioRoomManager.getInstance().getRoomId())
                    .track(ctx);
        }
    }

    /**
     * 显示当前阶段倒计时
     */
    private void showCountdownOnCurrentStage() {
        // The data is not null-checked here; the only caller is updateStageTimer, which has
        // already returned when the manager had none.
        BlindDateInfo data = AudioBlindDateRoomManager.getInstance().getBlindDateInfo();
        TextView blindDateStageView = stageViews.get(data.currentStageId);
        if (blindDateStageView != null) {
            // Whole seconds are passed, so 90500 ms remaining becomes 90.
            blindDateStageView.setText(TimeUtils.formatMinutesSeconds(remainingMillis / 1000));
        }
        countdownShown = true;
    }

    /**
     * 显示阶段普通文字
     */
    private void showStageNames() {
        // Names come from the manager's stage info; a stage it cannot find keeps its old text.
        for (int stage = 1; stage <= 4; stage++) {
            BlindDateInfo.BlindStageInfo info = AudioBlindDateRoomManager.getInstance().getStageById(stage);
            if (info != null) {
                TextView tv = stageViews.get(stage);
                if (tv != null) {
                    tv.setText(info.stageName.get());
                }
            }
        }
        countdownShown = false;
    }

    /**
     * 更新阶段推进 显示/隐藏的时间
     */
    private void updateStageTimer(boolean isTimer) {
        BlindDateInfo data = AudioBlindDateRoomManager.getInstance().getBlindDateInfo();
        if (data == null) {
            return;
        }
        //如果不在有效的阶段内 return
        int stageId = data.currentStageId;
        // Outside stages 1 to 4 the method returns before reposting refreshTask, so the 5-second
        // alternation stops until something posts it again.
        if (stageId < 1 || stageId > 4) {
            return;
        }
        //不是由timer触发 则更新对应数字
        if (!isTimer) {
            // A tick only refreshes the number in place and never flips the display; flipping is
            // left to the 5-second task.
            TextView blindDateStageView = stageViews.get(stageId);
            if (blindDateStageView != null && countdownShown) {//正在显示倒计时，则更新数字
                blindDateStageView.setText(TimeUtils.formatMinutesSeconds(remainingMillis / 1000));
            }
            return;
        }

        //切换显示：时间/名称
        if (countdownShown) {
            // The display toggles on each call. With 30 s left the label reads the countdown for 5
            // s, then the names for 5 s, and so on. Once remainingMillis reaches 0 the names stay.
            showStageNames();
        } else {
            //如果没有剩余时间 直接显示名字
            if (remainingMillis <= 0) {
                showStageNames();
            } else {
                showCountdownOnCurrentStage();
            }
        }

        //继续轮询
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, STAGE_REFRESH_DELAY_MS);
    }


    /**
     * 开始倒计时
     */
    private void startStageCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Stage seconds from the manager become milliseconds, so 120 becomes 120000.
        remainingMillis = AudioBlindDateRoomManager.getInstance().getStageSeconds() * 1000;//转为毫秒
        // The timer is only created for more than one second; ticks come every 1000 ms, and
        // onFinish pins the value to 0.
        if (remainingMillis > 1000) {
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    updateStageTimer(false);
                }

                @Override
                public void onFinish() {
                    remainingMillis = 0;
                }
            };
            countDownTimer.start();
        } else {
            //没有剩余时间，停止倒计时
            if (countDownTimer != null) {
                remainingMillis = 0;
                countDownTimer.cancel();
            }
        }
        //立即刷新
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * 更新推进下阶段按钮
     */
    private void updateNextButton() {
        String tip = AudioBlindDateRoomManager.getInstance().getStageName();
        // The button shows only when this user can control stages and the manager has a non-empty
        // name.
        nextView.setVisibility(canControlStage() && !TextUtils.isEmpty(tip) ? VISIBLE : GONE);
        nextView.setText(tip);
        // The click handler is rebound on each update so the tracked button name matches the text
        // set here.
        RxUtil.throttleClicksDefault(nextView, v -> trackNextClick(tip, v));
    }

    /**
     * 更新4个阶段状态：不可点击、选中、文本颜色、选中标记线位置
     */
    private void updateStageHighlight() {
        if (blindDateInfo == null) {
            return;
        }
        int currentStageId = blindDateInfo.currentStageId;
        // Only the current stage's label is enabled and drawn white; the others use the 70 % white
        // color.
        for (int i = 1; i < stageViews.size(); i++) {
            TextView textView = stageViews.get(i);
            boolean active = i == currentStageId;
            textView.setEnabled(active);
            textView.setTextColor(getContext().getResources().getColor(active ? R.color.white : R.color.white_70bg));
        }
        if (currentStageId == 0) {
            selectedFlagView.setVisibility(INVISIBLE);
        } else {
            selectedFlagView.setVisibility(VISIBLE);
            TextView currentStageView = stageViews.get(currentStageId);
            // Posted so that the labels have been laid out before their screen positions are read.
            // If stage 3 sits at screen x 300 and stage 1 at x 100, the marker shifts 200 px from
            // its start position under stage 1.
            currentStageView.post(new Runnable() {
                @Override
                public void run() {
                    if (selectedFlagView == null) {
                        return;
                    }
                    if (stageFirstView == null) {
                        selectedFlagView.setVisibility(INVISIBLE);
                    } else {
                        int translation = ViewUtils.getScreenX(currentStageView) - ViewUtils.getScreenX(stageFirstView);
                        selectedFlagView.setTranslationX(translation);
                    }
                }
            });
        }
    }

    private void updateStages() {
        // The stage list must hold exactly 5 entries, with index 0 unused and entries 1 to 4
        // non-null; otherwise nothing about the stages is refreshed.
        if (blindDateInfo == null || blindDateInfo.stages == null || blindDateInfo.stages.size() != 5) {
            return;
        }
        if (blindDateInfo.stages.get(1) == null || blindDateInfo.stages.get(2) == null || blindDateInfo.stages.get(3) == null || blindDateInfo.stages.get(4) == null) {
            return;
        }
        //更新4个阶段文案
        for (int i = 1; i < stageViews.size(); i++) {
            TextView textView = stageViews.get(i);
            textView.setText(blindDateInfo.stages.get(i).stageName.get());
        }
        //更新标记
        updateStageHighlight();
        //更新文案
        showStageNames();
        //更新推进下阶段按钮
        updateNextButton();
        //开始倒计时
        startStageCountdown();
    }

    /**
     * 更新帮助按钮
     */
    public void updateHelpButton() {
        // The help icon appears only when a URL is configured; a click opens it through the
        // router.
        String url = AppInfoSPManager.getInstance().getBlindDateHelpUrl();
        if (TextUtils.isEmpty(url)) {
            helpView.setVisibility(GONE);
        } else {
            helpView.setVisibility(VISIBLE);
            RxUtil.throttleClicksDefault(helpView, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    WBRouter.navigate(getContext(), url);
                }
            });
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a countdown that detaching cut short starts again; a finished one stays at zero.
        if (countDownTimer != null && remainingMillis > 0) {
            // startStageCountdown reads the stage seconds from the manager again, rather than
            // resuming from remainingMillis.
            startStageCountdown();
        }
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both clocks stop here so that neither touches the views while they are off-window.
        handler.removeCallbacks(refreshTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 设置数据
     */
    public void setData(final BlindDateInfo data) {
        blindDateInfo = data;
        // Null hides the bar. blindDateInfo has already been cleared above, so the stage highlight
        // has nothing to draw from.
        if (data == null) {
            //隐藏控制栏
            controlLayout.setVisibility(GONE);
            return;
        }
        //显示动画
        if (controlLayout.getVisibility() != VISIBLE) {
            controlLayout.setVisibility(VISIBLE);
            //入场动画
            controlLayout.setAlpha(0f);
            // Posted so the bar's width is known. It starts one full width off to the end side
            // (negative under RTL), then fades and slides to 0 over 500 ms.
            controlLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (controlLayout == null) {
                        return;
                    }
                    controlLayout.setTranslationX(LayoutUtils.isRtl() ? -controlLayout.getWidth() : controlLayout.getWidth());
                    controlLayout.animate()
                            .alpha(1)
                            .translationX(0)
                            .setDuration(500)
                            .start();
                }
            });
        }
        //更新阶段数据
        updateStages();
        //更新帮助按钮
        updateHelpButton();
    }

    /**
     * 设置自己添加addView到父View时的marginStart属性
     */
    public void setMarginStart(int marginStart) {
        // The parent must give this view margin-aware layout params, or the cast fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controlLayout.getLayoutParams();
        lp.setMarginStart(marginStart);
        controlLayout.setLayoutParams(lp);
    }
}
