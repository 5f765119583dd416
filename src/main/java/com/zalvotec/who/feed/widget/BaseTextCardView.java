/*
 * Base class for vertical text card views. Every constructor calls init, which inflates the
 * subclass's getLayoutRes() into this layout, while subclasses bind data and implement collapsing.
 * It supplies two click listeners for subclasses to attach: one forwards to an externally set
 * delete listener, and the other flips and reports the pack-up state. createBackground builds the
 * card's gradient.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.bean.TextCard;

public abstract class BaseTextCardView extends LinearLayout {

    protected boolean packUp = false;

    /**
     * Forwards to the delete listener only if one was set; otherwise the click does nothing.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteListener != null) {
                deleteListener.onClick(v);
            }
        }
    };

    protected View.OnClickListener packUpClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // The listener is told packUp after setPackUp runs, so the reported value matches only
            // if the subclass stores the new state.
            setPackUp(!packUp);
            if (onPackUpListener != null) {
                onPackUpListener.onPackUpChanged(packUp);
            }
        }
    };
    private View.OnClickListener deleteListener;
    private OnPackUpListener onPackUpListener;

    private static final String COLOR_PINK = "#F75290";
    private static final String COLOR_PURPLE = "#933DED";
    private static final String COLOR_BLUE_VIOLET = "#6A53FF";
    private static final String COLOR_CYAN = "#10A9EE";

    public BaseTextCardView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // getLayoutRes is called during superclass construction, before subclass field
        // initializers have run.
        inflate(context, getLayoutRes(), this);
    }

    abstract int getLayoutRes();

    protected abstract void bindViews();

    public abstract void setData(TextCard card);

    public abstract TextCard getData();

    /**
     * Builds a bottom-left to top-right gradient from fromColor to toColor with 6dp corners;
     * Color.parseColor throws on a malformed colour string.
     */
    protected Drawable createBackground(TextCard card) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor(card.fromColor);
        colors[1] = Color.parseColor(card.toColor);
        final GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        float radius = DensityUtil.dip2px(getContext(), 6f);
        backgroundDrawable.setCornerRadius(radius);
        return backgroundDrawable;
    }

    public abstract void setPackUp(boolean packUp);
    public boolean isPackUp() {
        return packUp;
    }

    public void setDeleteListener(final OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnPackUpListener(OnPackUpListener onPackUpListener) {
        this.onPackUpListener = onPackUpListener;
    }

    public BaseTextCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTextCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnPackUpListener {
        void onPackUpChanged(boolean isPackUp);
    }

}
