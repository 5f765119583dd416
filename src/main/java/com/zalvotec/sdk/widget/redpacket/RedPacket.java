/*
 * Holds one falling red-packet sprite: its bitmap, size, position and fall speed. The constructor
 * and each reset place it just above the top edge at a random x, and containsPoint hit-tests it
 * with a 50 px margin on every side.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public class RedPacket implements Serializable {
    public float posY;
    public float posX;
    public float fallSpeed; // 下落速度

    public int width;
    public int height;

    private int baseSpeed;
    public Bitmap bitmap;
    private final int maxWidth;

    public RedPacket(Context context, Bitmap bitmap, int speed, int width) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // A width of 0 means use the screen width in pixels.
        this.maxWidth = (width == 0) ? context.getResources().getDisplayMetrics().widthPixels : width;
        this.baseSpeed = speed;
        reset();
    }

    public void reset() {
        // With maxWidth 1080 and a 120 px bitmap, x is in [0, 960); a bitmap wider than the area
        // gives a negative range, which max clamps to 0.
        posX = Math.max((int)(Math.random() * (maxWidth - width)),0) ;
        posY = -height;
        // Speed is baseSpeed plus a random extra in [0, 400).
        fallSpeed = baseSpeed + (float) Math.random() * 400;
    }

    public boolean containsPoint(float x, float y) {
        return x > posX-50 && x < posX + 50 + width &&
               y > posY-50 && y < posY + 50 + height;
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
