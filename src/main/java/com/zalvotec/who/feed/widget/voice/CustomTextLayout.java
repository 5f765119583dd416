package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Holds a comment's text and its voice view: side by side for text only, the voice view under
 * the text when the comment has a voice.
 */
public class CustomTextLayout extends LinearLayout {

    private boolean hasVoice;

    public CustomTextLayout(Context context) {
        super(context);
    }

    public CustomTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
        setOrientation(hasVoice ? VERTICAL : HORIZONTAL);
        requestLayout();
    }

}
