/*
 * Image view with an on and an off drawable; it starts in the off look, and setChecked only swaps
 * the drawable without storing the state.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.business.base.R;

/**
 * Radio icon of the "original image" switch.
 */
public class CheckRadioView extends AppCompatImageView {

    public CheckRadioView(Context context) {
        super(context);
        init();
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors run init, so the view never appears without a drawable before the
        // first setChecked.
        init();
    }

    private void init() {
        setChecked(false);
    }

    public void setChecked(boolean enable) {
        if (enable) {
            setImageResource(R.drawable.circle_checked_icon);
        } else {
            setImageResource(R.drawable.picker_circle_unchecked_icon);
        }
    }
}
