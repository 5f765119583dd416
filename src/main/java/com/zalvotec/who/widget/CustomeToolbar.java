/*
 * Subclasses the AndroidX Toolbar without changing it. Its three constructors only pass their
 * arguments on to Toolbar's, so it can be built from code or from XML.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class CustomeToolbar extends Toolbar {
    public CustomeToolbar(Context context) {
        super(context);
    }

    public CustomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
