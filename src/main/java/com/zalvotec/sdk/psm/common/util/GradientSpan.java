package com.zalvotec.sdk.psm.common.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints text with a horizontal colour gradient running across the whole given text. With fewer
 * than two colours the text keeps its colour (one colour is used plainly).
 */
public class GradientSpan extends CharacterStyle implements UpdateAppearance {

    private final String text;
    private final int[] colors;

    public GradientSpan(String text, int[] colors) {
        this.text = text == null ? "" : text;
        this.colors = colors;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            paint.setColor(colors[0]);
            return;
        }
        float width = paint.measureText(text);
        paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
    }
}
