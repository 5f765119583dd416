package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. {@link #setCheckedImmediately(boolean)} sets the state without the sliding
 * animation.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckedImmediately(boolean checked) {
        boolean wasAttached = isAttachedToWindow();
        setChecked(checked);
        if (wasAttached) {
            jumpDrawablesToCurrentState();
        }
    }
}
