/*
 * Shows a countdown card for a pending room transfer. setData copies a TransferStatusBean into the
 * views, restarts a one-second TimeHandle loop and restarts the two icon animations. Each tick
 * lowers remainingTime through tickCountdown and shows it. Once the value goes below zero the loop
 * stops and the hosting context, if it is a VoiceRoomOperationListener, gets onTransferRequest
 * with an empty id. Taps on the owner icon and the close icon go to the same listener, and
 * onDetachedFromWindow drops pending ticks and stops both animators.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * All three constructors funnel into initView, so the child views are bound before any setData
 * call.
 */
public class TransferGateView extends FrameLayout {

    @BindView(R2.id.transfer_owner_icon_iv)
    ImageView ownerIconIv;
    @BindView(R2.id.transfer_owner_icon_bg_iv)
    ImageView ownerIconBgIv;
    @BindView(R2.id.gate_close_iv)
    ImageView gateCloseTv;
    @BindView(R2.id.transfer_room_name_tv)
    TextView roomNameTv;
    @BindView(R2.id.transfer_room_time_tv)
    TextView timeTv;

    Context context;
    ObjectAnimator ownerIconBgAnimator;
    ObjectAnimator ownerIconAnimator;
    /**
     * Seconds shown on the card. setData sets it from leftTime and each tick lowers it by one; it
     * may go negative, which ends the loop.
     */
    int remainingTime;

    /**
     * Owned by this view: setData replaces it, and detaching removes its messages and nulls it.
     */
    TimeHandle timeHandler;

    public void initView(Context context) {
        this.context = context;
        // Only the end padding is set, 5dp converted to pixels for the current density.
        setPaddingRelative(0, 0, ViewUtils.dp2px(getContext(), 5.0F), 0);
        LayoutInflater.from(getContext()).inflate(R.layout.transfer_gate_layout, this, true);
        // Must follow inflate, because ButterKnife fills the @BindView fields by looking up the
        // inflated children.
        ButterKnife.bind(this);

        // throttleFirst lets the first tap through and drops further taps within 500 ms, so a
        // double tap starts one transfer.
        RxView.clicks(ownerIconIv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Nothing happens unless the context implements the listener and setData
                        // has supplied a status with roomInfo. The analytics event is sent before
                        // the transfer callback.
                        if (getContext() instanceof VoiceRoomOperationListener && transferStatus != null && transferStatus.roomInfo !=
                                null) {
                            SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "delivery_entrance_voice", "live_room_list_page");
                            VoiceRoomOperationListener listener = (VoiceRoomOperationListener) getContext();
                            listener.onRoomTransfer(transferStatus.roomInfo.roomId
                                    , transferStatus.transferId
                                    , transferStatus.roomInfo.title
                                    , transferStatus.target);
                        }
                    }
                });

        RxView.clicks(gateCloseTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (getContext() instanceof VoiceRoomOperationListener) {
                            VoiceRoomOperationListener listener = (VoiceRoomOperationListener) getContext();
                            // Before any setData, the transfer id is sent as an empty string.
                            listener.onTransferRequest(transferStatus != null ? transferStatus.transferId : "");
                        }
                    }
                });
    }

    public TransferGateView(@NonNull Context context) {
        this(context, null);
    }

    public TransferGateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferGateView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Decrements first, then shows the new value, so the first call after setData shows leftTime
     * minus one. For example, leftTime 2 shows 1, then 0, and the next tick returns false without
     * changing the text.
     */
    public boolean tickCountdown() {
        remainingTime--;
        if (remainingTime < 0) {
            return false;
        }
        timeTv.setText(getResources().getString(R.string.audio_transfer_time, remainingTime));
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeHandler != null) {
            // Passing null removes every pending tick, so a detached view does not fire
            // onTransferRequest.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        if (ownerIconBgAnimator != null) {
            // end() moves the animated property to its final value and stops the animator before
            // cancel().
            ownerIconBgAnimator.end();
            ownerIconBgAnimator.cancel();
        }
        if (ownerIconAnimator != null) {
            ownerIconAnimator.end();
            ownerIconAnimator.cancel();
        }
    }

    /**
     * Last non-null status passed to setData, read by the click handlers; it is null until then.
     */
    TransferStatusBean transferStatus;

    public void setData(TransferStatusBean transferStatus) {
        // A null status changes nothing, so the current countdown and animations keep running.
        if (transferStatus == null) {
            return;
        }
        // The countdown restarts from leftTime on every call, even for the same transfer.
        remainingTime = transferStatus.leftTime;
        tickCountdown();
        // Pending ticks of the old handler are removed so two loops never run at once.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // The no-argument Handler constructor binds to the calling thread's looper, so ticks run
        // on the thread that calls setData.
        timeHandler = new TimeHandle(this);
        timeHandler.sendEmptyMessageDelayed(TimeHandle.WHAT_TICK, 1000);
        this.transferStatus = transferStatus;
        if (transferStatus.roomInfo != null) {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), transferStatus
                    .roomInfo.coverImageSmall, ownerIconIv);
            roomNameTv.setText(transferStatus.roomInfo.title);
        }
        // Running animators are cancelled before new ones are built, so repeated setData calls do
        // not stack animations on the same views.
        if (ownerIconBgAnimator != null) {
            ownerIconBgAnimator.cancel();
        }
        if (ownerIconAnimator != null) {
            ownerIconAnimator.cancel();
        }
        ownerIconBgAnimator = AnimationUtils.alphaPulseWithDuration(ownerIconBgIv, 2000);
        ownerIconBgAnimator.start();
        ownerIconAnimator = AnimationUtils.spin(ownerIconIv, 6000);
        ownerIconAnimator.start();
    }


    /**
     * Static and holding only a WeakReference, so a queued tick does not keep a removed view
     * alive. A tick whose view has been collected is dropped.
     */
    public static class TimeHandle extends Handler {
        public static final int WHAT_TICK = 1;
        private WeakReference<TransferGateView> viewRef;

        public TimeHandle(TransferGateView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferGateView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == WHAT_TICK) {
                boolean ret = view.tickCountdown();
                if (ret) {
                    // Each tick schedules the next one a second later, until tickCountdown returns
                    // false or the messages are removed.
                    sendEmptyMessageDelayed(WHAT_TICK, 1000);
                } else {
                    if (view.getContext() instanceof VoiceRoomOperationListener) {
                        VoiceRoomOperationListener listener = (VoiceRoomOperationListener) view.getContext();
                        // Expiry reports an empty transfer id, unlike the close tap, which passes
                        // the current id.
                        listener.onTransferRequest("");
                    }
                }
            }
        }
    }
}
