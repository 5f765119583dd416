/*
 * Cubic Bézier evaluator for PointF animations. Each call blends the start value, two fixed
 * control points and the end value with weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, so
 * fraction 0 returns the start and fraction 1 returns the end.
 */
package com.zalvotec.who.feed.widget.bubbing;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class HeartBezierEvaluator implements TypeEvaluator<PointF>{

    private PointF controlPoint1;
    private PointF controlPoint2;

    /**
     * Keeps the caller's PointF objects by reference and reads them on every frame.
     */
    public HeartBezierEvaluator(PointF controlPoint1, PointF controlPoint2) {

        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

        float time = fraction;
        float timeLeft = 1.0f - time;
        PointF point = new PointF();//结果

        float f1 = timeLeft * timeLeft * timeLeft;
        float f2 = 3 * timeLeft * timeLeft * time;
        float f3 = 3 * timeLeft * time * time;
        float f4 = time * time * time;
        point.x = f1 * startValue.x + f2 * this.controlPoint1.x + f3 * this.controlPoint2.x + f4 * endValue.x;
        point.y = f1 * startValue.y + f2 * this.controlPoint1.y + f3 * this.controlPoint2.y + f4 * endValue.y;
        return point;
    }
}
