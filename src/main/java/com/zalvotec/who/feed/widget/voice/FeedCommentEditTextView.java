/*
 * A LinearLayout whose three constructors only pass their arguments to the superclass; it inflates
 * no child views and adds no state or behaviour of its own.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class FeedCommentEditTextView extends LinearLayout {

    public FeedCommentEditTextView(Context context) {
        super(context);
    }

    public FeedCommentEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCommentEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

    }


}
