/*
 * Wraps a ViewPager, its first child, so that neighbouring pages drawn outside the pager's bounds
 * stay visible, and taps on those side areas move to the neighbour page. It listens to the pager's
 * page changes, redrawing itself while a scroll is in progress and, when overlap is enabled,
 * raising the selected page's elevation above the pages near it. Every touch on the container is
 * forwarded to the pager after the tap check.
 */
package com.zalvotec.who.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private float viewPagerHalfWidth;
    private float containerHalfWidth;
    private long downTime;
    private boolean maybeClick;
    private float downX;
    private float lastX;

    private float dpToPx(float dp, Context context) {
        // densityDpi / 160 is the pixels-per-dp factor; 10dp at 480 dpi gives 30px.
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    boolean scrolling = false;
    boolean overlapEnabled = false;
    private Point center = new Point();

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    private void init() {
        //Disable clipping of children so non-selected pages are visible
        setClipChildren(false);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {

        try {
            // A missing or non-ViewPager first child fails here, and that failure is rethrown as
            // IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // True while dragging or settling, so onPageScrolled only redraws during motion.
        scrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (scrolling) {
            //If the ViewPager is scrolling, views outside
            // the ViewPager bounds are cached so that they aren't
            // clipped. However, we need to redraw the cached views to animate,
            // so we add a hack here that invalidates all child views.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (overlapEnabled) {
            // Assuming offscreenPageLimit is 2...
            for (int i = (position >= 2) ? position - 2 : 0; i < position + 2; i++) {
                if (i < viewPager.getAdapter().getCount()) {
                    // A Fragment item has its view raised; any other item is cast to ViewGroup and
                    // raised directly, 8 for the selected page and 0 for the rest.
                    Object fragment = viewPager.getAdapter().instantiateItem(viewPager, i);
                    if (fragment instanceof Fragment) {
                        Fragment f = (Fragment) fragment;
                        if (i == position) {
                            ViewCompat.setElevation(f.getView(), 8.0f);
                        } else {
                            ViewCompat.setElevation(f.getView(), 0.0f);
                        }
                    } else {
                        ViewGroup v = (ViewGroup) fragment;
                        if (i == position) {
                            ViewCompat.setElevation(v, 8.0f);
                        } else {
                            ViewCompat.setElevation(v, 0.0f);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both halves use integer division before being stored as floats, and they are recomputed
        // on each event so size changes are picked up.
        viewPagerHalfWidth = viewPager.getWidth() / 2;
        containerHalfWidth = getWidth() / 2;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                maybeClick = true;
                downX = ev.getX();
            // ACTION_DOWN falls through into this check; at the same X it leaves maybeClick true.
            case MotionEvent.ACTION_MOVE:
                // Moving more than 10dp from the down point means a drag, not a tap.
                if (maybeClick && Math.abs(ev.getX() - downX) > dpToPx(10, getContext())) {
                    maybeClick = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap lasts under 1000 ms and ends within 10 raw pixels of where it started. For
                // a 1080px container and an 800px pager, taps right of x = 940 go to the next page
                // and taps left of x = 140 go to the previous page.
                if (System.currentTimeMillis() - downTime < 1000 && maybeClick) {
                    lastX = ev.getX();
                    if (Math.abs(lastX - downX) < 10) {
                        int currentItem = viewPager.getCurrentItem();
                        if (lastX > containerHalfWidth + viewPagerHalfWidth && currentItem < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(currentItem + 1);
                            break;
                        } else if (lastX < containerHalfWidth - viewPagerHalfWidth && currentItem > 0) {
                            viewPager.setCurrentItem(currentItem - 1);
                            break;
                        }
                    }
                }
        }
        // Taps and drags both still reach the pager, and its result becomes this view's result.
        return viewPager.dispatchTouchEvent(ev);

    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
    }
}
