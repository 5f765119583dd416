/*
 * A character span that draws its text range with the paint's synthetic bold, not a bold typeface.
 */
package com.zalvotec.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class FakeBoldSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }
}
