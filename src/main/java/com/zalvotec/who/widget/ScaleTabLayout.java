/*
 * Scales the tab title text of a Material TabLayout between 16 and 24 sp from a vertical scroll
 * offset, and can re-lay the tab strip with equal-width tabs and custom margins.
 * setAppLayoutOffset applies the scale at once. animateTabOffset instead steps from the last
 * target offset to a new one, one pixel per emission, on an io thread, and rescales on the main
 * thread for each step. Both paths turn an offset into twice behaviorHeight minus its absolute
 * value before calling applyTextScale, so offset 0 gives the largest text.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.R;

import java.lang.reflect.Field;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScaleTabLayout extends TabLayout {

    /**
     * Pixel size of R.dimen.behavior_height; twice this value is the offset span the text scale is
     * measured against.
     */
    private float behaviorHeight;
    /**
     * Start point of the next stepped animation, moved to the target when that animation ends or
     * fails.
     */
    private int defaultOffset;
    private int currentOffset;

    private Subscription offsetSubscription ;

    // Scales every tab title between 16 and 24 sp according to the given offset
    private void applyTextScale(float offset) {
        int count =  getTabCount();
        for(int i = 0 ;i< count ;i++) {
            // Each title is expected as the second child of the i-th tab view inside the first
            // child strip; any other structure fails the casts.
            TextView view = (TextView) ((LinearLayout)((LinearLayout)getChildAt(0)).getChildAt(i)).getChildAt(1);
            // With behaviorHeight 100 and vertical offset -40, offset is 160, scale
            // 160/200*1.11111 = 0.889 and size 21.3; offset 200 gives 26.7, clamped to 24, and
            // offset 100 gives 13.3, raised to 16.
            float scale = offset / (behaviorHeight *2) * 1.11111f;
            float size = 24 * scale;
            WBLogger.d("scale:" + scale + "   size:" + size);
            if(size > 24) {
                size = 24;
            }
            if(size < 16) {
                size = 16;
            }
            view.setTextSize(size);
        }
    }



    private void animateTabOffset(int currentOffset) {
        this.currentOffset = currentOffset;
        // Emission runs on Schedulers.io and delivery on the Android main thread, so text sizes
        // change only on the UI thread.
        offsetSubscription = rx.Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // For default 0 and target -3 the count is 3 and the emitted values are -1, -2 and
                // -3, each one pixel closer to the target.
                int count = Math.abs(ScaleTabLayout.this.currentOffset - ScaleTabLayout.this.defaultOffset);
                WBLogger.d("offset:" + ScaleTabLayout.this.currentOffset + "  default offset:" + ScaleTabLayout.this.defaultOffset
                + "   count:" + count);
                int offset = defaultOffset;
                for(int i = 0; i< count;i++){
                    if(ScaleTabLayout.this.currentOffset < offset) {
                        offset = offset -1;
                    }else {
                        offset = offset +1;
                    }
                    subscriber.onNext(offset);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                        WBLogger.d("onCompleted");
                        // The finished target becomes the start of the next animation, and a final
                        // rescale uses it directly.
                        ScaleTabLayout.this.defaultOffset = ScaleTabLayout.this.currentOffset;
                        applyTextScale(behaviorHeight * 2 - Math.abs(ScaleTabLayout.this.currentOffset));
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        WBLogger.d("onError");
                        ScaleTabLayout.this.defaultOffset = ScaleTabLayout.this.currentOffset;
                        applyTextScale(behaviorHeight * 2 - Math.abs(ScaleTabLayout.this.currentOffset));
                    }

                    @Override
                    public void onNext(Integer integer) {
                        applyTextScale(behaviorHeight * 2 - Math.abs(integer));
                    }
                });
    }

    /**
     * This constructor reads behaviorHeight from resources, as the attribute constructor does.
     */
    public ScaleTabLayout(Context context) {
        super(context);
        behaviorHeight = context.getResources().getDimension(R.dimen.behavior_height);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        behaviorHeight = context.getResources().getDimension(R.dimen.behavior_height);
        WBLogger.d("height:" + behaviorHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        WBLogger.d("t:" + t + "  b:"+b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WBLogger.d("w:" + w + "  h:"+h);
    }

    /**
     * Rescales immediately without stepping and leaves defaultOffset untouched; since only the
     * absolute offset is used, -50 and 50 give the same size.
     */
    public synchronized void setAppLayoutOffset(int verticalOffset) {
            applyTextScale(behaviorHeight * 2 - Math.abs(verticalOffset));
    }

    public void setIndicator(int dp1, int dp2, int dp3) {
        // The tab strip is private in TabLayout, so it is read through reflection
        Class<?> tabLayout = getClass().getSuperclass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true);
        }
        // Falls back to the first child when the field is missing or cannot be read.
        LinearLayout ll_tab = (LinearLayout) getChildAt(0);
        try {
            if (tabStrip != null) {
                ll_tab = (LinearLayout) tabStrip.get(this);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values are converted with the system display metrics; at density 3, dp1 = 10 gives
        // 30 px, and the int cast drops any fraction.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp1, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp2, Resources.getSystem().getDisplayMetrics()));
        int bot = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp3, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPaddingRelative(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip width, after
            // clearing its own padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMarginStart(left);
            params.setMarginEnd(right);
            params.bottomMargin = bot;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
