/*
 * A small draggable overlay window shown near the top-right corner during a voice call. The
 * constructor builds the window parameters, then inflates and adds the view at once, registering
 * it with PhoneTimeUtil for ticks and with CommunicationServiceProxy for call events. Ticks drive
 * its text while the phone status is 2; while the status is 1, they can end the attempt once the
 * configured timelines pass. Hang-up, cancel, end and the listed errors release the timer and call
 * dismiss, which unregisters, detaches and nulls references, so an instance is shown only once.
 */
package com.drarilor.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilor.CommunicationMessageCallBack;
import com.drarilor.service.CommunicationServiceProxy;
import com.drarilor.util.PhoneTimeUtil;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VoiceFloatView implements PhoneTimeUtil.PhoneTimeCallBack, CommunicationMessageCallBack {
    private View rootView;
    private WindowManager windowManager;
    private Context context;
    private ImageView signalImage;
    private Subscription animSubscription;
    /**
     * Set true in inflateView and false only in dismiss; isShowing reports it.
     */
    private boolean attached;
    private LayoutParams layoutParams;
    private OnVoiceViewClickListener clickListener;
    private TextView descText;
    /**
     * May be null, in which case the timeline check never ends the attempt.
     */
    private RelationVoiceConfig voiceConfig;
    private String toUid;

    public VoiceFloatView(Context context, RelationVoiceConfig voiceConfig, String toUid) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With RIGHT gravity, x is the distance from the right edge, so both the 20dp offset and
        // the drag code measure from that edge.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // 初始位置 右上角
        layoutParams.x = DisplayUtil.dp2px(context, 20);
        layoutParams.y = DisplayUtil.dp2px(context, 80);
        // NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {// 8.0新特性
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        this.context = context;
        this.voiceConfig = voiceConfig;
        this.toUid = toUid;
        // Must run last, because inflateView uses context, windowManager and layoutParams, all of
        // which are set above.
        setup();
    }

    private void setup() {
        inflateView();
        setupDragListener();
    }

    /**
     * Starts a 500 ms loop over image levels 0, 1, 2. If a loop is already running, it is
     * cancelled and the recursive call takes the null branch, so the loop restarts from level 0.
     */
    private void toggleAnimation() {
        if (animSubscription == null) {
            animSubscription = Observable.interval(0, 500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long aLong) {
                            return aLong.intValue() % 3;
                        }
                    })
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer aLong) {
                            if (signalImage != null) {
                                signalImage.setImageLevel(aLong);
                            }
                        }
                    });
        } else {
            animSubscription.unsubscribe();
            animSubscription = null;
            toggleAnimation();
        }
    }

    public boolean isShowing() {
        return attached;
    }

    /**
     * The view leaves both callback lists and stops animating before the window is removed and the
     * references are nulled. A second call finds rootView null and skips the window removal.
     */
    public void dismiss() {
        CommunicationServiceProxy.getInstance().removeCallBack(this);
        if (animSubscription != null) {
            animSubscription.unsubscribe();
            animSubscription = null;
        }
        if (rootView != null && windowManager != null) {
            windowManager.removeViewImmediate(rootView);
        }
        rootView = null;
        PhoneTimeUtil.getInstance().removeCallBack(this);
        context = null;
        clickListener = null;
        layoutParams = null;
        windowManager = null;
        attached = false;
    }


    private void setupDragListener() {
        if (rootView != null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                private float lastX, lastY;
                private float deltaX, deltaY, downX, downY;
                private float rawX, rawY;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            rawX = event.getRawX();
                            rawY = event.getRawY();
                            deltaX = rawX - lastX;
                            deltaY = rawY - lastY;
                            WBLogger.d("dx:" + deltaX + "   dy:" + deltaY);
                            if (layoutParams != null) {
                                // x is subtracted because it counts from the right edge: moving
                                // the finger 10 px right lowers x by 10, and the view follows
                                // rightward. y counts from the top, so it is added.
                                layoutParams.x -= deltaX;
                                layoutParams.y += deltaY;
                                WBLogger.d("layoutParamsX:" + layoutParams.x + "   layoutParamsY:" + layoutParams.y);
                            }
                            if (windowManager != null) {
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                            // Deltas are incremental, each measured from the previous event rather
                            // than from the down point.
                            lastX = rawX;
                            lastY = rawY;
                            break;
                        case MotionEvent.ACTION_UP:
                            long nowTime = System.currentTimeMillis();
                            int clickMinTime = 300;
                            int dragMaxOffset = 5;
                            // A tap is an up within 300 ms whose last recorded position is under 5
                            // px from the down point. For example, down at (100,200), last move at
                            // (103,202) and up after 200 ms counts as a tap; a 10 px drag does
                            // not.
                            if ((nowTime - downTime) < clickMinTime && Math.abs(lastX - downX) < dragMaxOffset && Math.abs(lastY - downY) < dragMaxOffset) {
                                if (clickListener != null) {
                                    clickListener.onClick();
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    private void inflateView() {
        attached = true;
        this.rootView = View.inflate(context, R.layout.view_float_voice, null);
        signalImage = rootView.findViewById(R.id.phone_iv);
        descText = rootView.findViewById(R.id.phone_desc_tv);
        signalImage.setImageLevel(1);
        windowManager.addView(rootView, layoutParams);
        PhoneTimeUtil.getInstance().addCallBack(this);
        toggleAnimation();
        CommunicationServiceProxy.getInstance().addCallBack(this);
        // Status 1 shows the preparation tip and status 2 shows the clock's last value; any other
        // status leaves the layout's own text.
        if(CommunicationStatusManager.getInstance().getPhoneStatus() == 1){
            descText.setText(context.getString(R.string.str_phone_prepare_tip_1));
        }else if(CommunicationStatusManager.getInstance().getPhoneStatus() == 2){
            descText.setText(PhoneTimeUtil.getInstance().getCurrentTime());
        }
    }

    @Override
    public void onCallFinished() {

    }

    @Override
    public void onTimeUpdated(String formattedTime) {
        if(CommunicationStatusManager.getInstance().getPhoneStatus() == 2){
            descText.setText(formattedTime);
        }
    }

    @Override
    public void onElapsedSeconds(int seconds) {
        if(CommunicationStatusManager.getInstance().getPhoneStatus() == 1){
            if(voiceConfig != null){
                // Both timelines must be exceeded, so the larger one decides: with 30 and 60, the
                // attempt ends at tick 61. hold reaches the service's cancelCall before the timer
                // and the view are torn down.
                if(seconds > voiceConfig.getTimeline1() && seconds > voiceConfig.getTimeline2()){
                    CommunicationServiceProxy.getInstance().hold();
                    PhoneTimeUtil.getInstance().release();
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onCallHangUp() {
        if (context != null) {
            ToastManager.showNotice(context.getString(R.string.str_phone_end));
        }
        if (descText != null) {
            // Formats the text shown at hang-up into a hint saved for toUid. This must run before
            // dismiss, which nulls context.
            String time = String.format(context.getString(R.string.str_phone_holding_time), descText.getText().toString());
            WBLogger.d("---sendWeakMessage--5");
            BattleGameUtil.saveWeakHint(time, toUid);
        }
        PhoneTimeUtil.getInstance().release();
        dismiss();
    }

    @Override
    public void onCallCancelled() {
        if (context != null) {
            ToastManager.show(context.getString(R.string.str_phone_cancel));
        }
        PhoneTimeUtil.getInstance().release();
        dismiss();
    }

    @Override
    public void onCallError(int code) {
        if (code == 0) {
            if (context != null) {
                ToastManager.show(context.getString(R.string.str_phone_cancel));
            }
        }
        // Code 0 both toasts and closes, while 100001 and 100002 close silently. Any other code
        // leaves the overlay showing.
        if (code == 0 || code == 100001 || code == 100002) {
            PhoneTimeUtil.getInstance().release();
            dismiss();
        }
    }

    @Override
    public void onCallAccepted() {
        // Restarting zeroes the tick count at acceptance, so the shown duration counts from that
        // moment.
        PhoneTimeUtil.getInstance().restartTimer();
    }

    /**
     * uid and reason are not used; every end closes the overlay.
     */
    @Override
    public void onCallEnded(int uid, int reason) {
        PhoneTimeUtil.getInstance().release();
        dismiss();
    }

    public interface OnVoiceViewClickListener {
        void onClick();
    }

    /**
     * dismiss drops the listener, so it is called only while the overlay is shown.
     */
    public void setClickListener(OnVoiceViewClickListener listener) {
        clickListener = listener;
    }
}
