/*
 * Shows a one-time swipe hint: a finger image that oscillates vertically and goes away on any
 * touch or after five one-second ticks. Both paths hide the view and set the first-slide-room flag
 * in UserInfoSPManager to false. TimeHandler holds the view through a weak reference. Ticks are
 * scheduled on attach and all pending ones are removed on detach.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.voiceroom.R;

import java.lang.ref.WeakReference;

public class SlideTipView extends FrameLayout {
    @BindView(5736)
    ImageView slideFingerIv;
    /**
     * Counts down by one each tick; the view hides when it reaches 0. Because it is never reset,
     * re-attaching resumes from whatever count is left.
     */
    int remainingSeconds=5;
    ObjectAnimator fingerAnimator;
    TimeHandler timeHandler;
    public SlideTipView(@NonNull Context context) {
        this(context,null);
    }

    public SlideTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.audio_room_slide_tip_view_layout,this, true);
        ButterKnife.bind(this);
        // The finger animation starts when the view is built, not when it is attached.
        fingerAnimator= AnimationUtils.oscillateVertically(slideFingerIv, DisplayUtil.getDisplayWidth(getContext())/2F);
        fingerAnimator.start();
        timeHandler= new TimeHandler(this);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event hides the hint, ends the animation and clears the flag, then is still
        // dispatched normally so children receive it.
        setVisibility(GONE);
        if(fingerAnimator!=null&&fingerAnimator.isRunning()){
            fingerAnimator.end();
        }
        UserInfoSPManager.getInstance().setFirstSlideRoom(false);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick comes one second after attach, and each tick schedules the next.
        timeHandler.sendEmptyMessageDelayed(TimeHandler.MSG_TICK,1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeHandler != null){
            // Drops every pending tick so none arrives while the view is detached.
            timeHandler.removeCallbacksAndMessages(null);

        }
    }

    public static class TimeHandler extends Handler {
        public static final int MSG_TICK = 1;
        private WeakReference<SlideTipView> viewRef;

        public TimeHandler(SlideTipView slideTipView) {
            viewRef = new WeakReference<>(slideTipView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference may already be cleared, in which case the message is ignored.
            SlideTipView liveFansView = viewRef.get();
            if (liveFansView == null) return;
            switch (msg.what) {
                case MSG_TICK: {
                    // Starting from 5, ticks at 1 to 4 seconds reschedule themselves, and the
                    // fifth tick brings the count to 0, which clears the flag and hides the view.
                    liveFansView.remainingSeconds--;
                    if (liveFansView.remainingSeconds > 0) {
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                    } else {
                       UserInfoSPManager.getInstance().setFirstSlideRoom(false);
                        liveFansView.setVisibility(GONE);
                    }
                }
                break;
            }

        }
    }
}
