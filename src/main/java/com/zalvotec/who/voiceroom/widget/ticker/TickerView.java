/*
 * Adds a setText(String) overload. When both the shown text and the new text are digit-only
 * numbers, it counts the display from the old value to the new over 350 ms through the superclass
 * setText; otherwise it sets the text at once. Each call cancels any running count, and detaching
 * finishes it.
 */
package com.zalvotec.who.voiceroom.widget.ticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Score text that rolls to a new value: numeric text counts from the shown number to the new one,
 * any other text is shown at once.
 */
public class TickerView extends AppCompatTextView {

    private static final long ANIMATION_DURATION = 350;
    private ValueAnimator animator;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        if (animator != null) {
            animator.cancel();
        }
        CharSequence current = getText();
        final Long from = parse(current == null ? null : current.toString());
        final Long to = parse(text);
        // Equal numbers, or text that isn't a number on either side, skip the count; e.g. "12" to
        // "ab", or "" to "40", show at once.
        if (from == null || to == null || from.equals(to)) {
            super.setText(text);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        final String finalText = text;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction >= 1f) {
                    TickerView.super.setText(finalText);
                } else {
                    // Each frame shows from plus the scaled difference, truncated; e.g. 100 to 200
                    // at fraction 0.25 shows 125, and the final frame writes the exact new text.
                    TickerView.super.setText(String.valueOf(from + (long) ((to - from) * fraction)));
                }
            }
        });
        animator.start();
    }

    @Nullable
    private static Long parse(@Nullable String text) {
        // Signs, spaces and decimal points fail isDigitsOnly; a digit string too long for a long
        // makes parseLong throw, which also yields null.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            return null;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            // end() jumps to the last frame, so the final text is written before the view leaves
            // the window.
            animator.end();
        }
    }
}
