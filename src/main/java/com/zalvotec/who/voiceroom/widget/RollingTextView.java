/*
 * Rolls through a list of colored text entries using two stacked TextViews that take turns. The
 * entry at currentIndex goes into textViews[currentIndex % 2] and slides in from below while the
 * previous entry slides up. One ValueAnimator drives both translations, and each time it ends
 * showNext is posted 2 seconds later, so rolling repeats while the list holds at least two
 * entries. Call setData, then setText; with currentIndex 0, setText schedules the first showNext.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.ArrayList;

public class RollingTextView extends FrameLayout {
    TextView[] textViews;
    /**
     * Created once and reused for every roll; the update listener reads only its animated
     * fraction, never its value.
     */
    private final ValueAnimator animator;
    /**
     * Read from the rolling_animationDuration attribute; 500 ms when the attribute is absent.
     */
    int animationDuration;
    public ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufDesc>  shufDescList;
    /**
     * Counts rolls and is never reset, so the same index picks both the view (index % 2) and the
     * entry (index % list size).
     */
    int currentIndex=0;
    float animationFraction ;
    public RollingTextView(@NonNull Context context) {
        this(context,null);
    }

    public RollingTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RollingTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = ValueAnimator.ofFloat(1.f);
        init(context,attrs,defStyleAttr);


    }
    public void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.RollingTextView);
        animationDuration = typedArray.getInt(R.styleable.RollingTextView_rolling_animationDuration,500);
        typedArray.recycle();
        // Both views are centered, single-line, middle-ellipsized and 12sp, so they sit at the
        // same spot and only translation separates them.
        textViews=new TextView[2];
        textViews[0] = new TextView(context);
        textViews[1] = new TextView(context);
        textViews[0].setSingleLine(true);
        textViews[1].setSingleLine(true);
        textViews[0].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textViews[1].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textViews[0].setTextSize(12);
        textViews[1].setTextSize(12);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textViews[0].setLayoutParams(layoutParams);
        textViews[1].setLayoutParams(layoutParams);
        addView(textViews[0]);
        addView(textViews[1]);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {

                animationFraction = animation.getAnimatedFraction();
                // The incoming view moves from one height below to its rest position: with a
                // height of 40 and a fraction of 0.25, translationY is 30.
                textViews[currentIndex % 2].setTranslationY(textViews[currentIndex % 2].getHeight() - animationFraction * textViews[currentIndex % 2].getHeight());
                if(currentIndex>0){
                    // The outgoing view moves from 0 up to minus its height. This is skipped at
                    // index 0 because there is no previous entry yet.
                    textViews[(currentIndex-1) % 2].setTranslationY(-animationFraction * textViews[(currentIndex-1) % 2].getHeight());

                }

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished roll schedules the next one 2 seconds later, which keeps the cycle
                // going.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNext();

                    }
                },2000);
            }
        });
    }
    /**
     * Needs at least two entries; otherwise the animator is cancelled and no roll happens.
     */
    public void showNext(){
        if(shufDescList!=null&&shufDescList.size()>1){
            animator.setDuration(animationDuration);
            animator.start();
            // The index advances right after the animation starts, so the frames that follow move
            // the new pair. With 3 entries, index 1 slides entry 1 in textViews[1] in and entry 0
            // in textViews[0] out; index 3 puts entry 0 back into textViews[1].
            currentIndex++;
            setText();
        }else {
            animator.cancel();
        }
    }

    /**
     * Only stores the list reference; it does not reset currentIndex or update the views, so
     * setText must be called afterwards.
     */
    public void setData(ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.ShufDesc>  shufDesc){
        shufDescList=shufDesc;

    }

    public void setText() {
        if(shufDescList!=null){
            if(shufDescList.size()>1){
                // Color.parseColor throws IllegalArgumentException if frontColor is not a
                // parseable color string.
                textViews[currentIndex % 2].setText(shufDescList.get(currentIndex%shufDescList.size()).text);
                textViews[currentIndex % 2].setTextColor(Color.parseColor(shufDescList.get(currentIndex%shufDescList.size()).frontColor));

                if(currentIndex>0){
                    // The previous view is re-filled as well, so the entry sliding out matches the
                    // current list.
                    textViews[(currentIndex-1) % 2].setText(shufDescList.get((currentIndex-1)%shufDescList.size()).text);

                    textViews[(currentIndex-1) % 2].setTextColor(Color.parseColor(shufDescList.get((currentIndex-1)%shufDescList.size()).frontColor));

                }else{
                    // At index 0 this starts the cycle once; the isRunning check stops a second
                    // start while a roll is in progress.
                    if(!animator.isRunning()){
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNext();

                            }
                        },2000);
                    }

                }
            }else if(shufDescList.size()==1){
                // A single entry is shown statically in textViews[0]; showNext would not roll it,
                // and textViews[1] stays empty.
                textViews[0].setText(shufDescList.get(0).text);
                textViews[0].setTextColor(Color.parseColor(shufDescList.get(0).frontColor));
            }

        }

    }
}
