package com.zalvotec.who.feed.widget.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.feed.R;

/**
 * A user name inside a comment line: drawn in the name colour without underline, a tap reports
 * the name's position in the line.
 */
public class CommentNameClickable extends ClickableSpan {

    private final ISpanClick spanClick;
    private final int position;

    public CommentNameClickable(ISpanClick spanClick, int position) {
        this.spanClick = spanClick;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (spanClick != null) {
            spanClick.onSpanClick(position);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(WBContext.getAppContext().getResources().getColor(R.color.global_link_text_color));
        ds.setUnderlineText(false);
    }
}
