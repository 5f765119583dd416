/*
 * Animates a bitmap sprite inside an area of fixed size. The Builder collects the bitmap, the
 * direction (TOP unless set) and the speed (1 pixel unless set). build then takes the area size
 * and places the sprite at a random point in it. Movement advances once per draw call, so the
 * apparent speed depends on how often the owner redraws. All instances share one static Random.
 */
package com.drarilor.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * One bitmap drifting across a view of the given size. Each draw moves it by its speed in its
 * direction; once it has left the view it starts again from the opposite edge at a random spot.
 */
public class FloatObject {

    private static final Random RANDOM = new Random();

    private final Bitmap bitmap;
    private final FloatDirectionEnum direction;
    private final int speed;
    private final int viewWidth;
    private final int viewHeight;
    private float x;
    private float y;

    private FloatObject(Builder builder, int viewWidth, int viewHeight) {
        this.bitmap = builder.bitmap;
        this.direction = builder.direction;
        this.speed = builder.speed;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Math.max(1, …) keeps the nextInt bound positive when the area is zero-sized. For
        // example, a width of 0 gives nextInt(1), which is always 0, instead of throwing.
        x = RANDOM.nextInt(Math.max(1, viewWidth));
        y = RANDOM.nextInt(Math.max(1, viewHeight));
    }

    public void draw(Canvas canvas) {
        // With no bitmap, nothing is drawn and the position is not advanced, since move reads the
        // bitmap's size.
        if (bitmap == null) {
            return;
        }
        // Moves before drawing, so even the first frame is already shifted by speed.
        move();
        canvas.drawBitmap(bitmap, x, y, null);
    }

    private void move() {
        switch (direction) {
            case TOP:
                y -= speed;
                // Wraps only once the sprite is fully off the top. With a height of 40, y = -41
                // gives -1 < 0, so it restarts at viewHeight, just below the bottom edge.
                if (y + bitmap.getHeight() < 0) {
                    y = viewHeight;
                    // The new x keeps the whole bitmap inside the width. If the bitmap is wider
                    // than the view, the bound clamps to 1 and x becomes 0.
                    x = RANDOM.nextInt(Math.max(1, viewWidth - bitmap.getWidth()));
                }
                break;
            case BOTTOM:
                y += speed;
                // Compares the top edge, so the sprite has fully left the bottom before it
                // restarts one bitmap height above the top.
                if (y > viewHeight) {
                    y = -bitmap.getHeight();
                    x = RANDOM.nextInt(Math.max(1, viewWidth - bitmap.getWidth()));
                }
                break;
            case LEFT:
                x -= speed;
                // Same idea as TOP, on the horizontal axis: the right edge must pass 0 before the
                // sprite restarts at viewWidth.
                if (x + bitmap.getWidth() < 0) {
                    x = viewWidth;
                    y = RANDOM.nextInt(Math.max(1, viewHeight - bitmap.getHeight()));
                }
                break;
            case RIGHT:
                x += speed;
                // Restarts just left of the view at -width once the left edge has passed the right
                // side.
                if (x > viewWidth) {
                    x = -bitmap.getWidth();
                    y = RANDOM.nextInt(Math.max(1, viewHeight - bitmap.getHeight()));
                }
                break;
            default:
                break;
        }
    }

    public static class Builder {
        private Bitmap bitmap;
        private FloatDirectionEnum direction = FloatDirectionEnum.TOP;
        private int speed = 1;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setDirection(FloatDirectionEnum direction) {
            this.direction = direction;
            return this;
        }

        public Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        /**
         * The area size is fixed at build time, so after a resize new objects have to be built.
         */
        public FloatObject build(int viewWidth, int viewHeight) {
            return new FloatObject(this, viewWidth, viewHeight);
        }
    }
}
