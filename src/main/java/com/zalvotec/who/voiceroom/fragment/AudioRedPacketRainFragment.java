/*
 * Full-screen, non-cancelable dialog that plays a timed red-packet rain for one room. Once the
 * view exists and the activity is attached, the arguments are checked and a 3-2-1 countdown runs
 * on a weakly held Handler. Each digit scales in over 300 ms, and a delayed message then triggers
 * the next tick until the rain view starts. Tapping a packet notifies the listener, vibrates, and
 * plays a one-shot burst at the touch point. The dialog closes on a 20-second timeout message or
 * when the rain finishes, and both dismiss overrides first stop the rain and clear pending
 * messages.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.widget.redpacket.RedPacket;
import com.zalvotec.sdk.widget.redpacket.RedPacketRainView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;

import java.lang.ref.WeakReference;

public class AudioRedPacketRainFragment extends FullSceneBaseDialogFragment {
    /**
     * Hard limit on the dialog's life, counted from when the arguments are read, so it includes
     * the roughly 3-second countdown before packets fall.
     */
    private static final int RAIN_DURATION_SECONDS = 20;
    private String roomId;
    private String redPacketCode;
    /**
     * The value 2 selects the diamond burst animation and wins over the wedding code; it is read
     * with a default of 0.
     */
    private int redPacketType;

    private static final String ARG_ROOM_ID = "roomId";
    private static final String ARG_RED_PACKET_CODE = "redPacketCode";
    private static final String ARG_RED_PACKET_TYPE = "redPacketType";
    private static final String ARG_BASIC_CODE = "basicCode";
    private RedPacketRainView rainView;
    private ImageView countDownImage;
    /**
     * Digit currently shown: it starts at 3 and drops by one after each scale animation, and at 0
     * the next tick starts the rain.
     */
    private int countDown;
    private RelativeLayout rainContainer;
    private VoiceRoomOperationListener redPacketListener;
    private RedPackageResultBean.RedPackageResult rainResult;
    private CountDownHandler countDownHandler;
    private Vibrator vibrator;
    private String basicCode;

    /**
     * Message 0 advances the countdown and message 1 forces dismissal. The fragment is held only
     * weakly, and messages that arrive after it is gone or detached are dropped.
     */
    public static class CountDownHandler extends Handler {
        private final WeakReference<AudioRedPacketRainFragment> fragmentRef;

        public CountDownHandler(AudioRedPacketRainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AudioRedPacketRainFragment redPacketRainFragment = fragmentRef.get();
            if (redPacketRainFragment == null || !redPacketRainFragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    redPacketRainFragment.onCountDownTick();
                    break;
                case 1:
                    redPacketRainFragment.dismissAllowingStateLoss();
                    break;
            }
        }
    }

    /**
     * Known basicCode values; the wedding code switches both the falling icon and the burst
     * animation.
     */
    enum RedPacketBasicCode {
        WEDDING("weddingRain");

        private final String code;

        RedPacketBasicCode(String code) {
            this.code = code;
        }
    }


    /**
     * Picks the burst played where a packet is tapped: type 2 is checked first, then the wedding
     * code, and otherwise the path comes from string resources.
     */
    private String getRedPacketAnimationPath() {
        String url;
        if (redPacketType == 2) {
            url = "redpacket_rain_diamond_open.svga";
        } else if (TextUtils.equals(basicCode, RedPacketBasicCode.WEDDING.code)) {
            url = "redpacket_rain_wedding_open.svga";
        } else {
            url = getResources().getString(R.string.audio_red_rain_boom);
        }
        return url;
    }

    /**
     * Only the wedding code changes the icon; redPacketType plays no part here, so a diamond
     * packet still gets the default icon.
     */
    @DrawableRes
    private int getRainIconResId() {
        if (TextUtils.equals(basicCode, RedPacketBasicCode.WEDDING.code)) {
            return R.drawable.red_package_rain_wedding_icon;
        }
        return R.drawable.red_package_rain_icon;
    }

    /**
     * Runs from onActivityCreated, after onViewCreated has created the views and handler that
     * startRain and the timeout use. Missing arguments, an empty room ID or packet code, or a
     * detached fragment leads to immediate dismissal. basicCode falls back to an empty string when
     * it is absent or null, so the equality checks never see null.
     */
    private void readArguments() {
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(ARG_ROOM_ID)) || TextUtils.isEmpty(getArguments().getString(ARG_RED_PACKET_CODE)) || !isAdded()) {
            dismissAllowingStateLoss();
            return;
        }
        this.roomId = getArguments().getString(ARG_ROOM_ID);
        this.redPacketCode = getArguments().getString(ARG_RED_PACKET_CODE);
        this.redPacketType = getArguments().getInt(ARG_RED_PACKET_TYPE, 0);
        this.basicCode = getArguments().getString(ARG_BASIC_CODE, "");
        startRain();
        // Timeout message 1 fires 20 000 ms later whatever the countdown or rain state, unless
        // releaseRain removes it first.
        countDownHandler.sendEmptyMessageDelayed(1, RAIN_DURATION_SECONDS * 1000);
    }

    public static AudioRedPacketRainFragment newInstance(String roomId, String redPacketCode, int redPacketType, String basicCode) {
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        args.putString(ARG_RED_PACKET_CODE, redPacketCode);
        args.putInt(ARG_RED_PACKET_TYPE, redPacketType);
        args.putString(ARG_BASIC_CODE, basicCode);
        AudioRedPacketRainFragment fragment = new AudioRedPacketRainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Digits 3, 2 and 1 swap the image, and 3 also makes it visible. Every call scales the image
     * from 3x to 1x over 300 ms.
     */
    private void showCountDownAnimation() {
        if (countDown == 3) {
            countDownImage.setImageDrawable(WBContext.getAppContext().getResources().getDrawable(R.drawable.red_package_count_down_three));
            countDownImage.setVisibility(View.VISIBLE);
        } else if (countDown == 2) {
            countDownImage.setImageDrawable(WBContext.getAppContext().getResources().getDrawable(R.drawable.red_package_count_down_two));
        } else if (countDown == 1) {
            countDownImage.setImageDrawable(WBContext.getAppContext().getResources().getDrawable(R.drawable.red_package_count_down_one));
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(countDownImage, "scaleX", 3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(countDownImage, "scaleY", 3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With the 700 ms delay each digit lasts about one second: 300 ms of animation
                // plus a 700 ms pause before onCountDownTick runs.
                countDown--;
                countDownHandler.sendEmptyMessageDelayed(0, 700);
            }
        });
        animatorSet.start();
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        // The Vibrator is looked up once and cached; without a context nothing vibrates.
        if (vibrator == null) {
            if (getContext() != null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        if (vibrator != null) {
            // API 26 and later use a 50 ms one-shot effect at default amplitude, and older
            // versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Starts the countdown and wires up the rain view, but packets only fall once onCountDownTick
     * sees countDown reach 0.
     */
    private void startRain() {
        countDown = 3;
        showCountDownAnimation();
        rainView.setRainIconResId(getRainIconResId());
        rainView.setOnRedPacketClickListener(new RedPacketRainView.OnRedPacketClickListener() {
            @Override
            public void onPacketClick(RedPacket redPacket, float touchX, float touchY) {
                // The listener hears of every tap with the room, code and type; the code below
                // only adds a burst view to the container.
                if (redPacketListener != null) {
                    redPacketListener.onRedPacketClick(roomId, redPacketCode, redPacketType);
                }
                vibrate();

                final SVGAPlayerImageView svgaView = new SVGAPlayerImageView(getContext());
                // A 200 dp square, centered on the touch point by subtracting 100 dp on each axis.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtils.dp2px(getContext(), 200), ViewUtils.dp2px(getContext(), 200));
                // In RTL the start margin counts from the right edge. Example at 3x density on a
                // 1080 px screen with touchX 500: LTR gives 500 - 300 = 200, and RTL gives 1080 -
                // 200 - 600 = 280 from the right. Both place the view from 200 to 800 px.
                layoutParams.setMarginStart(LayoutUtils.isRtl() ? DisplayUtil.getScreenWidth(getContext()) - ((int) touchX - ViewUtils.dp2px(getContext(), 100)) - ViewUtils.dp2px(getContext(), 200) : (int) touchX - ViewUtils.dp2px(getContext(), 100));
                // Near the top edge this margin goes negative, so the burst overflows the
                // container's top.
                layoutParams.topMargin = (int) touchY - ViewUtils.dp2px(getContext(), 100);
                svgaView.setLayoutParams(layoutParams);
                rainContainer.addView(svgaView);
                svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Plays once, and onFinished then removes the view so that bursts do not pile up
                // in the container.
                svgaView.setLoops(1);
                svgaView.setUrl(getRedPacketAnimationPath()).load();
                svgaView.setPlayerCallback(new SVGAPlayerImageView.SVGAPlayerCallback() {
                    @Override
                    public void onFinished() {
                        if (rainContainer != null) {
                            rainContainer.removeView(svgaView);
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });
            }

            @Override
            public void onRainFinished() {
                // Dismisses before showing the result, and the result appears only if
                // setRainResult supplied one before the rain ended.
                dismissAllowingStateLoss();
                if (rainResult != null && redPacketListener != null) {
                    redPacketListener.showRedPackageResult(rainResult);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Sets the inherited fullScreen flag as a side effect before returning the layout.
        fullScreen = true;
        return R.layout.redpacket_rain_fragment_layout;
    }

    /**
     * Stores the outcome and asks the rain to stop; the outcome is shown later from
     * onRainFinished. onViewCreated must have run first, because rainView is dereferenced.
     */
    public void setRainResult(RedPackageResultBean.RedPackageResult packageRainResult) {
        this.rainResult = packageRainResult;
        rainView.requestStop();
    }

    /**
     * Reached through handler message 0. Once countDown reaches 0 the digit is hidden and the rain
     * begins; otherwise the next digit animates.
     */
    public void onCountDownTick() {
        if (countDown <= 0) {
            countDownImage.setVisibility(View.GONE);
            rainView.startRain();
        } else {
            showCountDownAnimation();
        }
    }

    @Override
    public void dismiss() {
        releaseRain();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        releaseRain();
        super.dismissAllowingStateLoss();
    }

    /**
     * Pauses the rain, drops pending tick and timeout messages so none fires after dismissal, and
     * removes every burst view still in the container.
     */
    public void releaseRain() {
        if (rainView != null) {
            rainView.pauseRain();
        }
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        rainContainer.removeAllViews();
    }

    public void setRedPacketListener(VoiceRoomOperationListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rainContainer = view.findViewById(R.id.rl_container);
        rainView = view.findViewById(R.id.red_packet_rain);
        countDownImage = view.findViewById(R.id.iv_number);
        countDownHandler = new CountDownHandler(this);
        // Back presses and outside taps cannot close the dialog; only the timeout, the end of the
        // rain or an explicit dismiss can.
        setCancelable(false);
    }
}
