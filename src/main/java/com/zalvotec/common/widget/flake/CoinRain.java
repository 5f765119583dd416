/*
 * Animates a set of Coin objects falling and spinning over the view. startRain replaces the coin
 * list and starts an infinitely repeating ValueAnimator that serves only as a frame tick. On each
 * update, every coin moves by its per-second speeds times the real time elapsed since
 * lastFrameTime, then the view invalidates so onDraw repaints them. lastFrameTime must be reset
 * before each start, which startRain and startAnimation do; clearRain recycles the bitmaps and
 * stops the ticks.
 */
package com.zalvotec.common.widget.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class CoinRain extends View {

    private ValueAnimator animator;

    private ArrayList<Coin> coins;

    private Paint paint;

    /**
     * Wall-clock time of the previous frame in milliseconds, the base for each frame's elapsed
     * interval.
     */
    private long lastFrameTime;

    public CoinRain(Context context) {
        super(context);
        coins = new ArrayList<>();
        initView();
    }

    public CoinRain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        coins = new ArrayList<>();
        initView();
    }

    /**
     * Recycles each coin's scaled bitmap and then empties the list, so onDraw never draws a
     * recycled bitmap.
     */
    private void recycleCoins() {
        for (Coin coin : coins) {
            coin.recycle();
        }
        coins.clear();
    }

    private void initView() {
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        animator = ValueAnimator.ofFloat(0, 1);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initAnimator();
    }

    private void initAnimator() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long curTime = System.currentTimeMillis();
                // Example: a coin with fallSpeed 600 px/s and a 16 ms gap moves 600 × 0.016 = 9.6
                // px. The animated 0 to 1 value itself is ignored.
                float interval = (curTime - lastFrameTime) / 1000f;
                lastFrameTime = curTime;
                for (int i = 0; i < coins.size(); i++) {
                    Coin coin = coins.get(i);
                    coin.y += (coin.fallSpeed * interval);
                    coin.rotation += (coin.spinSpeed * interval);
                }
                invalidate();
            }
        });
        // Infinite repeats keep updates coming, so the 3000 ms duration does not bound the rain.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3000);
    }

    private void addCoins(Bitmap bitmap, int count, int speed, float maxProportion, float minProportion, int screenWidth) {
        // A null bitmap adds no coins, though startRain still starts the animator.
        if (bitmap == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Coin coin = new Coin(this.getContext(), bitmap, speed, maxProportion, minProportion, screenWidth);
            coins.add(coin);
        }
    }

    public void stopAnimation() {
        animator.cancel();
    }

    public void startAnimation() {
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    public void startRain(Bitmap bitmap, int count, int speed, float maxProportion, float minProportion, int screenWidth) {
        recycleCoins();
        addCoins(bitmap, count, speed, maxProportion, minProportion, screenWidth);
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    public void clearRain() {
        recycleCoins();
        // Invalidating after the list is emptied makes the next draw blank.
        invalidate();
        animator.cancel();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        for (int i = 0; i < coins.size(); i++) {
            Coin coin = coins.get(i);
            Matrix save = new Matrix();
            // Rotation is applied about the bitmap's top-left corner before it is translated to
            // the coin's position.
            save.postRotate(coin.rotation);
            save.postTranslate(coin.x, coin.y);
            canvas.drawBitmap(coin.bitmap, save, paint);
        }
    }

}
