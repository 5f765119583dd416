/*
 * Holds the style and geometry for a set of waves. setWaveStyle stores a color and the smallest
 * radius, and each Wave records a radius, alpha and delay. Every layout pass recomputes the centre
 * and the largest radius.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class VoiceWaveView extends View {
    public static class Wave{
        public int radius;
        public int alpha;
        public int delay;
    }

    float maxRadius;
    int miniRadius;

    private float centerX;
    private float centerY;
    ArrayList<Wave> waves;

    int color;


    public VoiceWaveView(Context context) {
        super(context);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWaveStyle(int color,int miniRadius){
        this.color = color;
        this.miniRadius = miniRadius;
    }

    public void reset(){
    }

    @Override
    protected void onDraw(Canvas canvas) {


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        left=getWidth();
        top=getHeight();
        // getWidth()/2 is integer division, so an odd width of 201 gives a centre of 100.
        this.centerX = getWidth()/2;
        this.centerY = getHeight()/2;
        // maxRadius is the distance from the centre to a corner. For example, 200x100 gives centre
        // (100, 50) and sqrt(12500), about 111.8.
        maxRadius = (float) Math.sqrt(centerX*centerX + centerY*centerY);
    }
}
