/*
 * Draws a supplied drawable inside text, centred on the midpoint between the font's ascent and
 * descent around the baseline. This makes it line up with the glyphs rather than with the whole
 * line box.
 */
package com.zalvotec.who.feed.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span drawn centred on the text line instead of on the baseline.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, baseline y 50, ascent -30 and descent 10 put the midpoint at (60 + 20) / 2
        // = 40. A 20px-high image then starts at 40 - 10 = 30 and spans 30 to 50.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
