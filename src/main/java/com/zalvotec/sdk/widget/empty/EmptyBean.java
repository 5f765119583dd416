/*
 * Holds what one empty state shows: either string and drawable resource ids, or a literal string
 * and a Drawable. EmptySource fills it, and EmptyView.setData uses a nonzero resource id before
 * the literal value.
 */
package com.zalvotec.sdk.widget.empty;

import android.graphics.drawable.Drawable;

public class EmptyBean {

    private int strResId;
    private int drawResId;
    private String content;
    private Drawable drawable;

    public String getContent() {
        return content;
    }

    public int getDrawResId() {
        return drawResId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getStrResId() {
        return strResId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDrawResId(int drawResId) {
        this.drawResId = drawResId;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setStrResId(int strResId) {
        this.strResId = strResId;
    }
}
