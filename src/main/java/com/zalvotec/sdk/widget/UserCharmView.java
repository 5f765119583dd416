/*
 * Shows a user's charm in a horizontal row built in code: a 16dp icon, then white bold 10sp text.
 * Each bind method fills both children. The plain binders load the icon from its URL with Glide
 * and show the level or the value; bindCharmBitmap takes an already decoded bitmap instead.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

/**
 * A user's charm: its icon followed by the charm level (or value).
 */
public class UserCharmView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public UserCharmView(Context context) {
        this(context, null);
    }

    public UserCharmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCharmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp is converted to pixels and truncated by the cast, e.g. 48px at density 3, and used
        // as both width and height.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Without font padding the text box is only as tall as the glyphs, so it lines up more
        // closely with the small icon.
        textView.setIncludeFontPadding(false);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Icon (loaded from its URL) and level. */
    public void setCharmInfo(UserInfo.CharmInfo charmInfo) {
        bindCharm(charmInfo);
    }

    public void bindCharm(UserInfo.CharmInfo charmInfo) {
        // Null returns early, so the icon and text from the previous bind stay on screen.
        if (charmInfo == null) {
            return;
        }
        loadIcon(charmInfo.getIcon());
        textView.setText(String.valueOf(charmInfo.getLevel()));
    }

    /** Icon (loaded from its URL) and value. */
    public void bindCharmValue(UserInfo.CharmInfo charmInfo) {
        if (charmInfo == null) {
            return;
        }
        loadIcon(charmInfo.getIcon());
        textView.setText(charmInfo.getValue());
    }

    /** An icon already loaded (as danmaku views are drawn off screen) and the level. */
    public void bindCharmBitmap(UserInfo.CharmInfo charmInfo, Bitmap icon) {
        iconView.setImageBitmap(icon);
        // Unlike the other binders, null info does not return early: the bitmap is still set and
        // the text is cleared.
        textView.setText(charmInfo == null ? "" : String.valueOf(charmInfo.getLevel()));
    }

    /** In sp. */
    public void setLevelTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void loadIcon(String url) {
        // Glide loads asynchronously, and a new load into iconView replaces any pending request
        // for it.
        Glide.with(getContext()).load(url).into(iconView);
    }
}
