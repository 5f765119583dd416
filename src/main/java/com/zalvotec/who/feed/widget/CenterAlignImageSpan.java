/*
 * Draws a resource image inside text so that it sits vertically centred between the top and bottom
 * of its line rather than on the baseline. Only the drawing position changes; the size reported to
 * the layout still comes from ImageSpan.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span from a drawable resource, drawn centred between the line's top and bottom.
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // The bottom of the drawable's bounds serves as the image height. For example, top 0,
        // bottom 60 and a 40px image give (60 - 0 - 40) / 2 + 0 = 10, which leaves 10px above and
        // 10px below.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        // Save and restore keep the translation from shifting whatever is drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
