/*
 * A vertical, centred stack of an icon above a text; callers fill both through the getters and tag
 * the view with an int type that it only stores and returns.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The tip over a video (replay, no network, not on wifi, error): an icon above a text. The type
 * tells which tip is shown.
 */
public class VideoTipsView extends LinearLayout {

    private final ImageView tipsImage;
    private final TextView tipsText;
    /**
     * Set and read only through setType and getType; nothing in this class acts on it.
     */
    private int type;

    public VideoTipsView(Context context) {
        this(context, null);
    }

    public VideoTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both children wrap their content, and the centre gravity places the pair in the middle
        // of the view.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsImage = new ImageView(context);
        tipsText = new TextView(context);
        tipsText.setGravity(Gravity.CENTER);
        addView(tipsImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getTipsImage() {
        return tipsImage;
    }

    public TextView getTipsText() {
        return tipsText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
