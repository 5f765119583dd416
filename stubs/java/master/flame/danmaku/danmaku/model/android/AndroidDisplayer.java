// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): the display settings handed to cache stuffers when drawing.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Only the display settings are kept here; the library's AndroidDisplayer is also a full displayer
 * drawing on a Canvas, with its own size, density and draw methods.
 */
public class AndroidDisplayer {

    public static class DisplayerConfig {
        private static final int ALPHA_MAX = 255;
        public static final int BORDER_WIDTH = 4;

        public final int UNDERLINE_HEIGHT = 4;
        public float sProjectionOffsetX = 1.0f;
        public float sProjectionOffsetY = 1.0f;
        private final int sProjectionAlpha = 0xCC;
        private final float shadowRadius = 4.0f;
        private final float strokeWidth = 3.5f;

        public boolean CONFIG_HAS_SHADOW = false;
        public boolean CONFIG_HAS_STROKE = true;
        public boolean CONFIG_HAS_PROJECTION = false;
        public boolean CONFIG_ANTI_ALIAS = true;

        public boolean HAS_SHADOW;
        public boolean HAS_STROKE;
        public boolean HAS_PROJECTION;
        public boolean ANTI_ALIAS = true;
        public boolean isTranslucent;
        public int transparency = 255;

        private final TextPaint paint;
        private final TextPaint paintDuplicate;
        private final Paint underlinePaint;
        private final Paint borderPaint;

        public DisplayerConfig() {
            paint = new TextPaint();
            paint.setStrokeWidth(strokeWidth);
            paintDuplicate = new TextPaint(paint);
            underlinePaint = new Paint();
            underlinePaint.setStrokeWidth(UNDERLINE_HEIGHT);
            underlinePaint.setStyle(Paint.Style.STROKE);
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
        }

        /**
         * Takes the configured shadow / stroke / projection / anti-alias choices for the next
         * drawing.
         */
        public void definePaintParams(boolean fromWorkerThread) {
            HAS_STROKE = CONFIG_HAS_STROKE;
            HAS_SHADOW = CONFIG_HAS_SHADOW;
            HAS_PROJECTION = CONFIG_HAS_PROJECTION;
            ANTI_ALIAS = CONFIG_ANTI_ALIAS;
        }

        /**
         * The text paint for the danmaku (its size and shadow); a copy of the shared paint when
         * drawing from a worker thread.
         */
        public TextPaint getPaint(BaseDanmaku danmaku, boolean newPaint) {
            TextPaint textPaint;
            if (newPaint) {
                textPaint = paintDuplicate;
                textPaint.set(paint);
            } else {
                textPaint = paint;
            }
            textPaint.setTextSize(danmaku.textSize);
            if (!HAS_SHADOW || shadowRadius <= 0 || danmaku.textShadowColor == 0) {
                textPaint.clearShadowLayer();
            } else {
                textPaint.setShadowLayer(shadowRadius, 0, 0, danmaku.textShadowColor);
            }
            textPaint.setAntiAlias(ANTI_ALIAS);
            return textPaint;
        }

        public boolean hasStroke(BaseDanmaku danmaku) {
            return (HAS_STROKE || HAS_PROJECTION) && strokeWidth > 0 && danmaku.textShadowColor != 0;
        }

        /**
         * Sets the paint up for the stroke (shadow colour; filled when projecting) or for the text
         * (text colour), with the configured transparency.
         */
        public void applyPaintConfig(BaseDanmaku danmaku, Paint paint, boolean stroke) {
            if (stroke) {
                paint.setStyle(HAS_PROJECTION ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(danmaku.textShadowColor & 0x00FFFFFF);
                int alpha = HAS_PROJECTION ? sProjectionAlpha : ALPHA_MAX;
                if (isTranslucent) {
                    alpha = HAS_PROJECTION ? (int) (sProjectionAlpha * ((float) transparency / ALPHA_MAX)) : transparency;
                }
                paint.setAlpha(alpha);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(danmaku.textColor & 0x00FFFFFF);
                paint.setAlpha(isTranslucent ? transparency : ALPHA_MAX);
            }
        }

        public Paint getUnderlinePaint(BaseDanmaku danmaku) {
            underlinePaint.setColor(danmaku.underlineColor);
            return underlinePaint;
        }

        public Paint getBorderPaint(BaseDanmaku danmaku) {
            borderPaint.setColor(danmaku.borderColor);
            return borderPaint;
        }
    }

    public final DisplayerConfig mDisplayConfig = new DisplayerConfig();
}
