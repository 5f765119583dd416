/*
 * Text view that loads a font from the app's assets and applies it as its typeface before showing
 * a number.
 */
package com.zalvotec.sdk.widget.gift;

import android.content.Context;
import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GiftTextView extends AppCompatTextView {
    private Context context;

    private String text = "";

    public GiftTextView(Context context) {
        this(context, null);
    }

    /**
     * The three-argument constructor already stores context, so this assignment repeats it.
     */
    public GiftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public GiftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setTextType(String fontName) {
        // The asset path is fixed and fontName does not enter it; createFromAsset reads the file
        // again on each call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "DINNextW1GNum-Bold.ttf");
        setTypeface(typeface);
    }

    /**
     * Typeface is set before the text so the number is first drawn in the loaded font.
     */
    public void setText(String num, String fontName) {
        setTextType(fontName);
        setText(num);
    }
}
