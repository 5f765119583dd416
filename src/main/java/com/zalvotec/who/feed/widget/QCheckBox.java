/*
 * A check box that adds only setEnable, which passes straight to setEnabled; all other behaviour
 * comes from the AppCompat check box it extends.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check box of the comment bar ("also forward").
 */
public class QCheckBox extends AppCompatCheckBox {

    public QCheckBox(Context context) {
        super(context);
    }

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same effect as setEnabled: a disabled box ignores taps.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }
}
