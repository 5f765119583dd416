package com.zalvotec.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Description: 把视图（如长文本的 ScrollView 内容）画成图片
 */
public class TextToBitmapUtils {

    /**
     * Draws view on a white width x height bitmap; null for an empty size.
     */
    public static Bitmap createBitmapFromView(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
