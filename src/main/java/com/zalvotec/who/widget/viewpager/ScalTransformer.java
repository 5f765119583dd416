/*
 * Scales each page vertically by its distance from the centre position, using only the scale
 * factor; the margin, space and rotation values are only stored.
 */
package com.zalvotec.who.widget.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Des:为viewpager 添加缩放效果 的动画类
 */
public class ScalTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.01f;
    public static final float MAX_SCALE = 1f;
    public static final float ZERO_VALUE = 0f;
    public static final float MAX_SPACE_VALUE = 50.f;
    // 这里只是控制 y的缩放
    public float scale = ZERO_VALUE;
    private float pagerMargin = ZERO_VALUE;
    private float space = ZERO_VALUE;
    private float offset = ZERO_VALUE;
    private float rotationY = ZERO_VALUE;

    public ScalTransformer(float scale, float pagerMargin, float spaceValue,float rotationY) {
        this.scale = scale;
        this.pagerMargin = pagerMargin;
        this.space = spaceValue;
        this.rotationY = rotationY;
    }




    private float clamp(float v, float min, float max) {
        return Math.min(max, Math.max(min, v));
    }

    @Override
    public void transformPage(View page, float position) {
        if (scale != ZERO_VALUE) {
            // Example: scale 0.2 gives 1 at position 0 and 0.8 at ±1; the clamp keeps the value
            // between 0.01 and 1, so distant pages never flip or collapse to zero height.
            float fixScale = clamp(1 - Math.abs(position * scale), MIN_SCALE, MAX_SCALE);
            page.setScaleY(fixScale);
        }
    }
}
