/*
 * A popup with a single tip line taken from a string resource. It wraps its content, and it
 * neither takes touches nor takes focus.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zalvotec.who.feed.R;

public class PickerTipsView extends PopupWindow {
    private Context context;
    private TextView tipsText;

    public PickerTipsView(Context context) {
        this.context = context;
        this.inflateView();
    }

    private void inflateView() {
        View mView = LayoutInflater.from(this.context).inflate(R.layout.tips_picker_layout, null);
        this.tipsText = (TextView)mView.findViewById(R.id.tips_text);
        this.setContentView(mView);
        // -2 is WRAP_CONTENT for both the width and the height.
        this.setWidth(-2);
        this.setHeight(-2);
        // With touch and focus turned off, taps go to the window underneath and the popup never
        // takes input.
        this.setTouchable(false);
        this.setFocusable(false);
        this.setOutsideTouchable(false);
    }

    public void setTipsText(@StringRes int resId) {
        // tipsText is null when the inflated layout has no tips_text view, and then this call does
        // nothing.
        if (this.tipsText != null) {
            this.tipsText.setText(resId);
        }
    }
}
