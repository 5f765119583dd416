// Stand-in for Geetest GT3 captcha (3.x API, not served here; the Geetest service is not reachable): the captcha button placed in layouts.
package com.geetest.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GT3GeetestButton extends LinearLayout {

    public GT3GeetestButton(Context context) {
        super(context);
    }

    public GT3GeetestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GT3GeetestButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
