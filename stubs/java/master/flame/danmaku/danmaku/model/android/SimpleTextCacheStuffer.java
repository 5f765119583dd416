// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): measures a danmaku's text lines with the paint and draws
// background, stroke and text of each line.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        float w = 0;
        float h;
        if (danmaku.lines == null) {
            if (danmaku.text != null) {
                w = paint.measureText(danmaku.text.toString());
            }
            h = lineHeight;
        } else {
            for (String line : danmaku.lines) {
                if (line != null && line.length() > 0) {
                    w = Math.max(paint.measureText(line), w);
                }
            }
            h = danmaku.lines.length * lineHeight;
        }
        danmaku.paintWidth = w + 2 * danmaku.padding;
        danmaku.paintHeight = h + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
                            AndroidDisplayer.DisplayerConfig displayerConfig) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
        // Draws with a new anti-aliased paint that carries only the danmaku's size and colour, and
        // ignores displayerConfig; the library takes its text and stroke paints from the displayer
        // configuration.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        paint.setColor(danmaku.textColor);
        drawBackground(danmaku, canvas, left, top);
        float x = left + danmaku.padding;
        float y = top + danmaku.padding - paint.ascent();
        String[] lines = danmaku.lines != null ? danmaku.lines
                : new String[]{danmaku.text == null ? "" : danmaku.text.toString()};
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        for (String line : lines) {
            drawStroke(danmaku, line, canvas, x, y, paint);
            drawText(danmaku, line, canvas, x, y, paint, fromWorkerThread);
            y += lineHeight;
        }
    }

    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /**
     * This stub draws no stroke because the body is empty; the library's version draws the line
     * text with the stroke paint it is given.
     */
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint,
                            boolean fromWorkerThread) {
        if (lineText != null) {
            canvas.drawText(lineText, left, top, paint);
        }
    }

    @Override
    public void clearCaches() {
    }
}
