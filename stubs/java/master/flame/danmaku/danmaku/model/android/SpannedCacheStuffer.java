// Stand-in for DanmakuFlameMaster (not served here; its renderer is not brought over): like SimpleTextCacheStuffer, but a Spanned text is measured
// and drawn as a StaticLayout.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends SimpleTextCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) {
            if (danmaku.textSize > 0) {
                paint.setTextSize(danmaku.textSize);
            }
            StaticLayout layout = layout(danmaku.text, paint);
            float w = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                w = Math.max(w, layout.getLineWidth(i));
            }
            danmaku.paintWidth = w + 2 * danmaku.padding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
            // The StaticLayout is held directly in obj here, so it stays until releaseResource;
            // the library keeps it in a SoftReference, which the collector may clear.
            danmaku.obj = layout;
            return;
        }
        super.measure(danmaku, paint, fromWorkerThread);
    }

    @Override
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint,
                            boolean fromWorkerThread) {
        if (danmaku.obj instanceof StaticLayout) {
            canvas.save();
            canvas.translate(left, top + paint.ascent());
            ((StaticLayout) danmaku.obj).draw(canvas);
            canvas.restore();
            return;
        }
        super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        super.releaseResource(danmaku);
        if (danmaku.obj instanceof StaticLayout) {
            danmaku.obj = null;
        }
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width)).build();
    }
}
