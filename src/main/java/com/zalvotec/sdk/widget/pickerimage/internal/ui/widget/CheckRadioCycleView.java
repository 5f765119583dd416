package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round check control of the preview screen: a number in countable mode, a tick otherwise.
 */
public class CheckRadioCycleView extends CheckView {

    public CheckRadioCycleView(Context context) {
        super(context);
    }

    public CheckRadioCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckRadioCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
