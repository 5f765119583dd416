/*
 * Drives a TabLayout placed inside a CoordinatorLayout. It registers a dependency on any
 * AppBarLayout sibling. Each time that app bar changes, the TabLayout's bottom edge is compared
 * with the last one seen. If the edge moved, every tab's label size is recomputed from that bottom
 * relative to twice a dimension resource, then clamped between 16 and 24. The resource is read
 * only in the XML constructor, which CoordinatorLayout uses for behaviors declared in layout
 * attributes; the nested-scroll overrides just log and delegate.
 */
package com.zalvotec.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.R;

public class TabLayoutBehavior extends CoordinatorLayout.Behavior<TabLayout> {

    /**
     * Value of R.dimen.behavior_height in pixels. referenceHeight is twice this and is the divisor
     * for the text-size ratio.
     */
    private float behaviorHeight;
    private float referenceHeight;

    /**
     * Size applied on the previous pass. It starts at 0, and any computed size is at least 16, so
     * the first pass always applies a size.
     */
    private float lastTextSize;

    public TabLayoutBehavior() {
    }

    /**
     * Bottom of the TabLayout at the last dependency change; it starts at 0.
     */
    private float lastBottom;
    /**
     * Assumes child 0 of the TabLayout is the tab strip and child 1 of each tab view is its
     * TextView. The size depends only on the bottom, so every tab gets the same value. If that
     * value equals lastTextSize on the first tab, the loop returns before changing any tab.
     */
    private void updateTabTextSize(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            LinearLayout tabLayoutChildAt = (LinearLayout) linearLayout.getChildAt(i);

            TextView textView = (TextView) tabLayoutChildAt.getChildAt(1);
            // Example with referenceHeight 200 px: bottom 180 gives 180/200*1.11111*24 ≈ 24,
            // bottom 150 gives 20, and bottom 120 gives 16. Lower bottoms clamp to 16 and higher
            // ones to 24.
            float textSize = tabLayout.getBottom()/referenceHeight * behaviorVariation * textSizeBig;
            float textSizeRequire = textSize > textSizeBig ?  textSizeBig : textSize;
            textSizeRequire = textSizeRequire < textSizeSmall ? textSizeSmall : textSizeRequire;
            if(lastTextSize == textSizeRequire){
                if(i == 0){
                    return;
                }
            }else {
                lastTextSize = textSizeRequire;
            }
            // The single-float setTextSize takes scaled pixels (sp), not raw pixels.
            textView.setTextSize(textSizeRequire);
        }
    }


    // ======================== 常量边界
    private static final float textSizeBig = 24;
    private static final float textSizeSmall = 16;
    /**
     * About 10/9, so the size reaches textSizeBig when the bottom is 90% of referenceHeight.
     */
    private static final float behaviorVariation = 1.11111F;

    /**
     * dp转px
     */
    public int dpToPx(Context context,final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public TabLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        WBLogger.d("construct");
        Resources resource = context.getResources();
        float height = resource.getDimension(R.dimen.behavior_height);
        WBLogger.d("construct   height:" + height);
        behaviorHeight = height;
        referenceHeight = behaviorHeight * 2;
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TabLayout child, View dependency) {
        WBLogger.d("layoutDependsOn  1     " + (dependency instanceof CollapsingToolbarLayout));
        WBLogger.d("layoutDependsOn  2     " + (dependency instanceof AppBarLayout));
        WBLogger.d("=======TabLayout1====bottom: " + child.getBottom() + "\n height:" + child.getHeight());
        WBLogger.d("=======TabLayout2====bottom: " + dependency.getBottom() + "\n height:" + dependency.getHeight());

        // Only an AppBarLayout counts as a dependency, so onDependentViewChanged fires for app bar
        // changes; the instanceof checks above only log.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TabLayout child, View dependency) {

        // Skips the work when the app bar changed but the TabLayout's bottom did not. Returning
        // true tells CoordinatorLayout the child was changed.
        if(lastBottom != child.getBottom()){
            lastBottom = child.getBottom();
            WBLogger.d("========= dependency--x:" + dependency.getX() + "  y:" + dependency.getY());
            WBLogger.d("=======TabLayout====bottom: " + child.getBottom() + "\n height:" + child.getHeight());
            updateTabTextSize(child);
            return true;
        }
        return false;
    }


    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, TabLayout child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, TabLayout child, View target, int dx, int dy, int[] consumed) {

        WBLogger.d("onNestedPreScroll");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, TabLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        WBLogger.d("onStartNestedScroll");
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onAttachedToLayoutParams(@NonNull CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
    }
}
