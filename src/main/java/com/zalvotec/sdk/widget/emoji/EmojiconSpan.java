/*
 * Lazily loads one drawable from resourceId, sized to a square of size pixels, and draws it in
 * place of the span's text. Bottom alignment sits the drawable on the line bottom, lifted when
 * textSize exceeds size; baseline alignment centres it between top and bottom.
 */
package com.zalvotec.sdk.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

/**
 * An emoji drawn as an image in text: the image resource scaled to emojiSize (pixels), aligned to
 * the text's bottom or baseline (a {@link DynamicDrawableSpan} alignment) and centred vertically
 * within a line of textSize.
 */
public class EmojiconSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resourceId;
    private final int size;
    private final int textSize;
    /**
     * Cached after the first lookup, so the resource is loaded and given bounds once.
     */
    private Drawable drawable;

    public EmojiconSpan(Context context, int resourceId, int size, int alignment, int textSize) {
        super(alignment);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.textSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resourceId);
            if (drawable != null) {
                // A missing resource leaves drawable null; it is looked up again on the next call
                // and draw skips it.
                drawable.setBounds(0, 0, size, size);
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        // The default places the drawable's bottom on the line's bottom.
        int transY = bottom - d.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // For example, top 0, bottom 40 and size 30 give 20 - 15 = 5.
            transY = top + ((bottom - top) / 2) - ((d.getBounds().bottom - d.getBounds().top) / 2);
        } else if (textSize > size) {
            // For example, textSize 40 and size 30 lift the drawable by 5 pixels.
            transY -= (textSize - size) / 2;
        }
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
