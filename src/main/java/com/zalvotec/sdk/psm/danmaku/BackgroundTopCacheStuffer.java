/*
 * Draws danmaku on a pill-shaped solid or gradient background with text, underline and border,
 * using its own geometry. The width is widened by 16dp after measuring, and the pill sits lower,
 * with 15dp top and 7dp bottom insets. Text of items carrying a cached layout is drawn from a
 * StaticLayout instead of line by line. drawDanmaku paints background, text, underline and border
 * in order. drawText reuses a StaticLayout kept in danmaku.obj through a SoftReference and
 * rebuilds it when requestFlags ask for it or the reference returns null. Both dp paddings are
 * converted once in the constructors and reused on every draw.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zalvotec.sdk.psm.common.util.ColorUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class BackgroundTopCacheStuffer extends SpannedCacheStuffer {
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private int gradientColors[];
    private Context context;
    /**
     * 8dp in pixels; used as the horizontal shift when drawText positions a cached layout.
     */
    private int verticalPadding;
    /**
     * 16dp in pixels; added to the measured width and used as the underline's left inset.
     */
    private int horizontalPadding;

    public BackgroundTopCacheStuffer(Context context,String solidColor){
        this.context = context;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorUtils.parseColor(solidColor));
        horizontalPadding = ViewUtils.dpToPx(context,16);
        verticalPadding = ViewUtils.dpToPx(context, 8);
    }

    public BackgroundTopCacheStuffer(Context context, List<String> color){
        this.context = context;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        // A null or empty list leaves gradientColors null, so the fill keeps Paint's default
        // opaque black.
        if (color != null && !color.isEmpty()) {
            gradientColors = new int[color.size()];
            for (int i = 0; i < color.size(); i++) {
                gradientColors[i] = ColorUtils.parseColor(color.get(i));
            }
        }
        horizontalPadding = ViewUtils.dpToPx(context,16);
        verticalPadding = ViewUtils.dpToPx(context, 8);
    }

    /**
     * Moves a trailing alpha pair to the front for Color.parseColor, so "#11223344" becomes
     * "#44112233"; seven-character strings pass through, and null or other lengths give 0.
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
        super.measure(danmaku, paint, fromWorkerThread);
        // Padding is assigned after super.measure, so that measurement still sees the padding the
        // danmaku had before; the 16dp widening is applied to the measured result.
        danmaku.padding = dpToPx(7);
        danmaku.paintWidth += horizontalPadding;
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        canvas.drawRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight), strokePaint);
        fillPaint.setAntiAlias(true);
        // Two or more colors set a gradient shader; exactly one sets a solid color, which is
        // reapplied on every draw.
        if (gradientColors != null && gradientColors.length > 1) {
            LinearGradient mGradient = new LinearGradient(left + 2, 0f, left + danmaku.paintWidth - 2, 0f, gradientColors, null, Shader.TileMode.CLAMP);
            fillPaint.setShader(mGradient);
        } else if (gradientColors != null) {
            fillPaint.setColor(gradientColors[0]);
        }
        // The fill is inset 15dp from the top and 7dp from the bottom, so the pill sits below the
        // item's top edge; the horizontal insets stay at 2px.
        canvas.drawRoundRect(new RectF(left + 2, top + dpToPx(15), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dpToPx(7)), dpToPx(100), dpToPx(100),
                fillPaint);
        canvas.save();
        canvas.restore();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig mDisplayerPrefer) {
        // danmaku.padding offsets both axes, and a non-zero borderColor adds 4px more.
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
            final String[] lines = danmaku.lines;
            // Single-line baseline: textTop minus the negative ascent, e.g. 10 - (-20) = 30.
            if (lines.length == 1) {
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
                // Lines share the padded height equally: paintHeight 90, padding 15 and 2 lines
                // give 30px each.
                final float textHeight = (danmaku.paintHeight - 2 * danmaku.padding) / lines.length;
                for (int t = 0; t < lines.length; t++) {
                    // Null or empty lines are skipped without shifting the lines after them.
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
            // Without split lines, drawText gets null; the cached-layout path ignores lineText
            // anyway.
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
        // Needs danmaku.tag to be a non-null Map<String, String>; otherwise the cast or
        // containsKey throws.
        if (danmaku.underlineColor != 0) {
            String content = "";
            Map<String, String> extraData = (Map<String, String>) danmaku.tag;
            if (extraData.containsKey("content")) {
                content = extraData.get("content");
            }
            Paint paintbyte = mDisplayerPrefer.getUnderlinePaint(danmaku);
            paintbyte.setTextSize(danmaku.textSize * 1.2f);
            Rect roundRect = new Rect();
            // The content's bounds, measured at 1.2 times the text size, set the underline length.
            paintbyte.getTextBounds(content, 0, content.length(), roundRect);
            float startX = left + horizontalPadding;
            // The underline starts horizontalPadding in from left and is as long as the content: a
            // bounds width of 120 with horizontalPadding 48 runs from left+48 to left+168,
            // UNDERLINE_HEIGHT plus 8dp above the bottom.
            float endX = left + roundRect.width() + horizontalPadding;
            float startY = top + danmaku.paintHeight - mDisplayerPrefer.UNDERLINE_HEIGHT - ViewUtils.dpToPx(context,8);
            canvas.drawLine(startX, startY, endX, startY, paintbyte);
        }

        // Drawn last, so the border lies over everything else.
        if(danmaku.borderColor != 0) {
            Paint roundRectborderPaint = mDisplayerPrefer.getBorderPaint(danmaku);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, roundRectborderPaint);
        }
    }

    /**
     * Draws the whole of danmaku.text from a cached StaticLayout, and lineText is not used on this
     * path. Items whose obj is null fall back to the library's drawText. Otherwise obj must be a
     * SoftReference to a StaticLayout, or the casts throw.
     */
    @Override
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.obj == null) {
            super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
            return;
        }

        StaticLayout staticLayout = (StaticLayout) ((SoftReference) danmaku.obj).get();
        // Bit 1 asks for a rebuild sized to the text's natural width; bit 2 marks the layout as
        // stale.
        boolean rebuild = ((danmaku.requestFlags & 1) != 0);
        boolean layoutChanged = ((danmaku.requestFlags & 2) != 0);

        // A new layout is built only when bit 2 is set or the soft reference returns null;
        // otherwise the cached layout is reused.
        if (layoutChanged || staticLayout == null) {
            if (layoutChanged) {
                // Bit 2 is cleared before the null-text check, so a null text still consumes the
                // request and nothing is drawn.
                danmaku.requestFlags &= ~2;
            }

            CharSequence text = danmaku.text;
            if (text == null) {
                return;
            }

            if (rebuild) {
                // The width is the desired width rounded up, e.g. 101.3 becomes 102. The item's
                // paint size is taken from the new layout before bit 1 is cleared.
                staticLayout = new StaticLayout(text, paint, (int) Math.ceil(StaticLayout.getDesiredWidth(danmaku.text, paint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0F, true);
                danmaku.paintWidth = staticLayout.getWidth();
                danmaku.paintHeight = staticLayout.getHeight();
                danmaku.requestFlags &= ~1;
            } else {
                // Without a rebuild request, the layout wraps to the current paintWidth truncated
                // to int.
                staticLayout = new StaticLayout(text, paint, (int) danmaku.paintWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0F, true);
            }

            // Held softly so the layout can be reclaimed under memory pressure and rebuilt on a
            // later draw.
            danmaku.obj = new SoftReference<>(staticLayout);
        }

        boolean needRestore = false;
        // The canvas moves only when both left and top are non-zero; if either is zero, the layout
        // draws at the canvas origin. Adding ascent to the baseline the caller passed returns to
        // the text's top (30 + (-20) = 10), and x is shifted by verticalPadding.
        if ((left != 0) && (top != 0)) {
            needRestore = true;
            canvas.save();
            canvas.translate(left + verticalPadding, top + paint.ascent());
        }
        staticLayout.draw(canvas);
        if (needRestore) {
            canvas.restore();
        }
    }

    /**
     * Nearest-pixel rounding for non-negative dp: at density 2, 7dp gives 14.5, truncated to 14.
     */
    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Stroke drawing is disabled, so the stroke passes in drawDanmaku only apply paint config.
     */
    @Override
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // Intentionally draws nothing.
    }
}
