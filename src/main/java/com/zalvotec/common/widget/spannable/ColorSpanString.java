/*
 * Span that colors its text from a resource id, looked up on each draw, with no underline or
 * shadow; clicking it does nothing.
 */
package com.zalvotec.common.widget.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalvotec.who.App;

public class ColorSpanString extends ClickableSpan {
    private int textColorId;

    public ColorSpanString(int textColorId) {
        this.textColorId = textColorId;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after the superclass call, so it replaces the link color and underline that
        // the superclass just applied.
        ds.setColor(App.getContext().getResources().getColor(this.textColorId));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
