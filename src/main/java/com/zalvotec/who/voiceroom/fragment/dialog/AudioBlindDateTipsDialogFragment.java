/*
 * Shows a non-cancelable tip overlay that dismisses itself after a given number of seconds.
 * newInstance stores the text and duration in the arguments. onCreate reads them, clamps the
 * duration to at least one second and starts the timer, and must run before build because build
 * shows the text it read. The window spans the full width, wraps its height, has no dimming and
 * takes no touches, so taps reach the screen underneath.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.voiceroom.R;

public class AudioBlindDateTipsDialogFragment extends BaseDialogFragment {

    private static final String TIPS_KEY = "tips";
    private static final String DURATION_KEY = "duration";
    /**
     * Lower bound in seconds for how long the tip stays visible.
     */
    public static final int MIN_DURATION = 1;

    private String tips;
    CountDownTimer countDownTimer;
    private int duration = MIN_DURATION;

    /**
     * showDuration is in seconds; since back and outside taps cannot close the dialog, only the
     * timer ends it.
     */
    public static AudioBlindDateTipsDialogFragment newInstance(String tips, int showDuration) {
        Bundle args = new Bundle();
        args.putString(TIPS_KEY, tips);
        args.putInt(DURATION_KEY, showDuration);
        AudioBlindDateTipsDialogFragment fragment = new AudioBlindDateTipsDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = builder.getInflater().inflate(R.layout.audio_blind_date_tips_dialog_fragment, null, false);
        TextView tipsText = view.findViewById(R.id.tips_text);
        // tips is set in onCreate and stays null when there were no arguments.
        tipsText.setText(tips);
        builder.setContentView(view);
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to an empty text and one second.
            tips = getArguments().getString(TIPS_KEY, "");
            duration = getArguments().getInt(DURATION_KEY, MIN_DURATION);
        }
        // For example, showDuration 3 gives a 3000 ms timer, and showDuration -2 is raised to 1,
        // giving 1000 ms.
        duration = Math.max(duration, MIN_DURATION);
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Dismisses only while still added, since the timer can outlive the fragment's
                // attachment.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
            // content.
            getDialog().getWindow().setLayout(-1, -2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A window with FLAG_NOT_TOUCHABLE receives no touch events, so the tip never blocks
            // interaction behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
