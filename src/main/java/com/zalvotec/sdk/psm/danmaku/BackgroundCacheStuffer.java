/*
 * Draws each danmaku with a filled pill-shaped background behind its text, then an optional
 * underline and border. The background is either solid or a horizontal gradient. measure fixes the
 * padding before the library measures the item. drawDanmaku then paints background, text lines,
 * underline and border in that order, calling the drawBackground, drawText and drawStroke hooks
 * along the way. The fill paint is set up once in a constructor and reused for every item; only
 * its gradient shader is rebuilt per draw, because it depends on the item's left edge.
 */
package com.zalvotec.sdk.psm.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.zalvotec.sdk.psm.common.util.ColorUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class BackgroundCacheStuffer extends SpannedCacheStuffer {
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * Parsed colors from the list constructor; null for the solid-color constructor or an empty
     * list, and used as a gradient only with two or more entries.
     */
    private int gradientColors[];
    private Context context;

    /**
     * Solid-color variant: the fill color is fixed here and gradientColors stays null.
     */
    public BackgroundCacheStuffer(Context context,String solidColor){
        this.context = context;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorUtils.parseColor(solidColor));
    }

    public BackgroundCacheStuffer(Context context, List<String> color){
        this.context = context;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        // With a null or empty list the fill keeps Paint's default opaque black and no gradient is
        // made.
        if (color == null || color.isEmpty()) {
            return;
        }
        gradientColors = new int[color.size()];
        for (int i = 0; i < color.size(); i++) {
            gradientColors[i] = ColorUtils.parseColor(color.get(i));
        }
        // A single entry becomes a solid fill; two or more are applied as a shader in
        // drawBackground.
        if (gradientColors.length == 1) {
            fillPaint.setColor(gradientColors[0]);
        }
    }


    /**
     * Accepts '#' plus eight hex digits with the alpha pair last and moves that pair to the front,
     * the order Color.parseColor expects: "#11223344" becomes "#44112233". Seven-character strings
     * go straight to Color.parseColor, which throws on invalid digits, and null or any other
     * length returns 0.
     */
    public static int parseColorString(String colorString) {
        if (colorString != null && colorString.length() == 9) {
            char[] chars = colorString.toCharArray();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                if (i == 1) {
                    result.append(chars[7]);
                } else if (i == 2) {
                    result.append(chars[8]);
                } else if (i == 0) {
                    result.append(chars[i]);
                } else {
                    // Positions 3 to 8 take original characters 1 to 6, shifting the color digits
                    // two places right.
                    result.append(chars[i - 2]);
                }
            }
            return Color.parseColor(result.toString());
        } else if (colorString != null && colorString.length() == 7) {
            return Color.parseColor(colorString);
        }
        return 0;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Padding is set before super.measure so the library's measurement sees the 7dp value.
        danmaku.padding = dpToPx(7);
        super.measure(danmaku, paint, fromWorkerThread);
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        canvas.drawRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight), strokePaint);
        fillPaint.setAntiAlias(true);
        if (gradientColors != null && gradientColors.length > 1) {
            // The gradient spans the fill's inner width, 2px in from each side, and CLAMP holds
            // the end colors beyond it; it is rebuilt each call because its coordinates depend on
            // left.
            LinearGradient mGradient = new LinearGradient(left + 2, 0f, left + danmaku.paintWidth - 2, 0f, gradientColors, null, Shader.TileMode.CLAMP);
            fillPaint.setShader(mGradient);
        }
        // The fill is inset 2px horizontally and 5dp vertically; a corner radius larger than half
        // the rectangle's height is scaled down by Android, giving fully rounded ends.
        canvas.drawRoundRect(new RectF(left + 2, top + dpToPx(5), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dpToPx(5)), dpToPx(100), dpToPx(100),
                fillPaint);
        canvas.save();
        canvas.restore();
    }

    @Override
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // Intentionally draws nothing.
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig mDisplayerPrefer) {
        // danmaku.padding offsets the text on both axes, and a non-zero borderColor adds a further 4px to each.
        float textLeft = left + danmaku.padding;
        float textTop = top + danmaku.padding;
        if (danmaku.borderColor != 0) {
            textLeft = textLeft + 4;
            textTop = textTop + 4;
        }

        mDisplayerPrefer.definePaintParams(fromWorkerThread);
        final TextPaint paintfix = mDisplayerPrefer.getPaint(danmaku, fromWorkerThread);


        // background
        drawBackground(danmaku, canvas, left, top);

        // text
        if(danmaku.lines != null){
            // The background has already been drawn, so the text passes below land on top of it.
            final String[] lines = danmaku.lines;
            // One line: the baseline is textTop minus ascent, and ascent is negative, so textTop
            // 10 and ascent -20 draw the text at y 30.
            if (lines.length == 1) {
                // The stroke pass runs first, shifted by the projection offset when projection is
                // on, and the fill pass follows; drawStroke here draws nothing.
                if (mDisplayerPrefer.hasStroke(danmaku)) {
                    mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, true);

                    float drawDx = textLeft;
                    float drawDy = textTop - paintfix.ascent();
                    if(mDisplayerPrefer.HAS_PROJECTION){
                        drawDx = mDisplayerPrefer.sProjectionOffsetX + textLeft;
                        drawDy += mDisplayerPrefer.sProjectionOffsetY;
                    }

                    drawStroke(danmaku, lines[0], canvas, drawDx, drawDy, paintfix);
                }

                mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, false);
                drawText(danmaku, lines[0], canvas, textLeft, textTop - paintfix.ascent(), paintfix, fromWorkerThread);
            } else {
                // Lines share the padded height equally: paintHeight 100, padding 14 and 3 lines
                // give 24px per line, so line t's baseline is t*24 + textTop - ascent.
                final float textHeight = (danmaku.paintHeight - 2 * danmaku.padding) / lines.length;
                for (int t = 0; t < lines.length; t++) {
                    // Null or empty lines are skipped but keep their slot, so the lines after them
                    // do not move up.
                    if (lines[t] != null && lines[t].length() != 0) {
                        if (mDisplayerPrefer.hasStroke(danmaku)) {
                            mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, true);

                            float drawDx = textLeft;
                            float drawDy = t * textHeight + textTop - paintfix.ascent();
                            if(mDisplayerPrefer.HAS_PROJECTION){
                                drawDx = mDisplayerPrefer.sProjectionOffsetX + textLeft;
                                drawDy += mDisplayerPrefer.sProjectionOffsetY;
                            }
                            drawStroke(danmaku, lines[t], canvas, drawDx, drawDy, paintfix);
                        }
                        mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, false);
                        drawText(danmaku, lines[t], canvas, textLeft, t * textHeight + textTop - paintfix.ascent(), paintfix, fromWorkerThread);
                    }
                }
            }
        }else {
            // Without split lines, drawText receives null and works from the danmaku's own text.
            if (mDisplayerPrefer.hasStroke(danmaku)) {
                mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, true);

                float drawDx = textLeft;
                float drawDy = textTop - paintfix.ascent();
                if(mDisplayerPrefer.HAS_PROJECTION){
                    drawDx = mDisplayerPrefer.sProjectionOffsetX + textLeft;
                    drawDy += mDisplayerPrefer.sProjectionOffsetY;
                }

                drawStroke(danmaku, null, canvas, drawDx,drawDy, paintfix);
            }

            mDisplayerPrefer.applyPaintConfig(danmaku, paintfix, false);
            drawText(danmaku, null, canvas, textLeft, textTop - paintfix.ascent(), paintfix, fromWorkerThread);
        }

        // Requires danmaku.tag to be a non-null Map<String, String> whenever underlineColor is
        // non-zero; otherwise the cast or containsKey throws.
        if (danmaku.underlineColor != 0) {
            String content = "";
            Map<String, String> extraData = (Map<String, String>) danmaku.tag;
            if (extraData.containsKey("content")) {
                content = extraData.get("content");
            }

            Paint paintbyte = mDisplayerPrefer.getUnderlinePaint(danmaku);
            paintbyte.setTextSize(danmaku.textSize * 1.2f);
            Rect roundRect = new Rect();
            paintbyte.getTextBounds(content, 0, content.length(), roundRect);
            // The underline spans the item width less 8dp at each end and sits UNDERLINE_HEIGHT
            // plus 8dp above the bottom edge.
            float startX = left + ViewUtils.dpToPx(context,8);
            float endX = left + danmaku.paintWidth - ViewUtils.dpToPx(context,8);
            float startY = top + danmaku.paintHeight - mDisplayerPrefer.UNDERLINE_HEIGHT - ViewUtils.dpToPx(context,8);
            canvas.drawLine(startX, startY, endX, startY, paintbyte);
        }

        // The border is drawn last over the full item bounds, so it lies above background, text
        // and underline.
        if(danmaku.borderColor != 0) {
            Paint roundRectborderPaint = mDisplayerPrefer.getBorderPaint(danmaku);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, roundRectborderPaint);

        }

    }

    /**
     * Rounds to the nearest pixel for non-negative values: at density 1.5, 5dp gives 7.5 + 0.5 =
     * 8.
     */
    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
