package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar of the friend and group lists; it works like {@link MaterialSearchView}.
 */
public class MaterialSearchView2 extends MaterialSearchView {

    public MaterialSearchView2(Context context) {
        super(context);
    }

    public MaterialSearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSearchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
