/*
 * Character span that sets the covered text's size to the stored value, passed unchanged to
 * TextPaint.setTextSize in pixels.
 */
package com.zalvotec.who.voiceroom.util.spannable;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class TextSizeSpannable extends CharacterStyle {

    private float textSize;

    public TextSizeSpannable(float textSize){
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTextSize(textSize);
    }
}
