/*
 * Builds falling flakes with a random size, start position above the top, fall speed and spin, for
 * a flake view to animate. Scaled bitmaps are cached in a static map keyed by flake width. That
 * cache is shared by every flake until clearCache empties it.
 */
package com.zalvotec.common.widget.flake;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.zalvotec.sdk.core.base.WBContext;

import java.util.HashMap;

public class Flake {
    Bitmap bitmap;
    float x, y;
    float fallSpeed;
    float rotation, spinSpeed;
    int width, height;

    /**
     * Static, so it outlives any single view. clearCache removes the entries without recycling the
     * bitmaps.
     */
    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    static void clearCache() {
        bitmapCache.clear();
    }

    //创建flake对象
    static Flake create(float widthLimit, Bitmap originBitmap, Context context) {

        Flake flake = new Flake();

        int flake_width_self;
        int flake_width_x;

        int flake_height_self;

        //初始化
        DisplayMetrics dm = WBContext.getAppContext().getResources().getDisplayMetrics();

        // 大于等于1080宽屏设备拓展宽高
        if (dm.widthPixels >= 1080) {
            flake_width_self = 80;
            flake_width_x = 5;

            flake_height_self = 60;
        } else {
            // 窄屏设备
            flake_width_self = 50;
            flake_width_x = 5;

            flake_height_self = 40;
        }

        // Width is 5 to 84 px on screens at least 1080 px wide, and 5 to 54 px otherwise.
        flake.width = (int) ((float) Math.random() * flake_width_self + flake_width_x);
        float ratio = (float) originBitmap.getHeight() / originBitmap.getWidth();
        // Height follows the source aspect ratio plus a fixed 60 or 40 px: width 45 on a square
        // source with a wide screen gives 45 + 60 = 105.
        flake.height = (int) (flake.width * ratio + flake_height_self);
        flake.x = (float) Math.random() * (widthLimit - flake.width);
        // The flake starts between one and two flake heights above the top, so it begins fully
        // hidden.
        flake.y = 0 - (flake.height + ((float) Math.random() * flake.height));
        // Fall speed lies in [50, 200).
        flake.fallSpeed = ((float) Math.random() * 150) + 50;
        flake.rotation = (float) Math.random() * 180 - 90;
        flake.spinSpeed = (float) Math.random() * 90 - 45;
        // Flakes of equal width reuse one scaled bitmap instead of creating a new one.
        flake.bitmap = bitmapCache.get(flake.width);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(originBitmap, flake.width, flake.height, true);
            bitmapCache.put(flake.width, flake.bitmap);
        }

        return flake;
    }
}
