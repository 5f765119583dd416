/*
 * Holds one falling coin. The constructor scales the bitmap by a random factor, picks a start
 * position above the view, and sets random fall and spin speeds. CoinRain then advances y and
 * rotation each frame and calls recycle when the coins are cleared.
 */
package com.zalvotec.common.widget.flake;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalvotec.sdk.psm.common.util.ScreenUtil;

import java.util.Random;

public class Coin {

    public Bitmap bitmap;

    // 像素
    public float x, y;

    // 像素/秒
    public float fallSpeed;

    public int scaledHeight, scaledWidth;

    // 当前角度以及每秒角度变化，角度
    public float rotation, spinSpeed;

    public int type;

    public Coin(Context context, Bitmap bitmap, int speed, float maxProportion, float minProportion, int screenWidth) {
        double scale = Math.random();
        // A draw below minProportion is raised to minProportion; one above maxProportion is lowered to maxProportion.
        if (scale < minProportion) {
            scale = minProportion;
        } else if (scale > maxProportion) {
            scale = maxProportion;
        }
        scaledWidth = (int) (bitmap.getWidth() * scale);
        // Height keeps the source aspect ratio: a 100×80 bitmap at scale 0.5 becomes 50×40.
        scaledHeight = scaledWidth * bitmap.getHeight() / bitmap.getWidth();
        // A screenWidth of 0 means the device screen width is used.
        screenWidth = screenWidth == 0 ? ScreenUtil.getScreenWidth(context) : screenWidth;
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        Random random = new Random();
        int x = random.nextInt(screenWidth);
        this.x = x > 0 ? x : 0;
        // The coin starts between zero and half a screen height above the top edge.
        this.y = -ScreenUtil.getScreenHeight(context) / 2 * random.nextFloat();
        // speed 表示标准金额掉落速度
        this.fallSpeed = speed + (float) Math.random() * 400;

        this.rotation = (float) Math.random() * 180 - 90;
        // Spin lies in [-45, 45) degrees per second, and the start angle lies in [-90, 90).
        this.spinSpeed = (float) Math.random() * 90 - 45;

    }

    public void recycle() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
