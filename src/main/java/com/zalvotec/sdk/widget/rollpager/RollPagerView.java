/*
 * Auto-playing banner made of a ViewPager and a bottom row of dots in one frame. A main-thread
 * Runnable moves the pager one page forward and then reposts itself through schedule(). schedule()
 * always cancels the pending post first, so at most one turn is queued, and it posts only while
 * the view is attached and the delay is positive. Touches pause turning through the touching flag,
 * and releasing the finger restarts the full delay. The dots are rebuilt from the real page count
 * when the page changes, when the adapter is set and when its data changes; their colours come
 * from the two hint colour fields.
 */
package com.zalvotec.sdk.widget.rollpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A banner pager that turns its pages by itself every {@link #setPlayDelay(int) play delay}
 * milliseconds (while it has more than one page and nobody touches it). Page turns take
 * {@link #setAnimationDurtion(int)} milliseconds. A row of dots at the bottom marks the page
 * shown.
 */
public class RollPagerView extends FrameLayout {

    private static final int DEFAULT_DELAY_MS = 3000;
    private static final int HINT_COLOR_FOCUS = Color.WHITE;
    private static final int HINT_COLOR_NORMAL = Color.parseColor("#80FFFFFF");

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playDelay = DEFAULT_DELAY_MS;
    /**
     * Set by dispatchTouchEvent from finger down until up or cancel; turnPage skips its step while
     * this is true.
     */
    private boolean touching;
    /** The page dots; transparent after setTranslucentHintView. */
    private final LinearLayout hintView;
    private int hintFocusColor = HINT_COLOR_FOCUS;
    private int hintNormalColor = HINT_COLOR_NORMAL;

    /**
     * Moves one item forward and wraps to item 0 past the adapter's last item. It reposts itself
     * whether or not it moved, so the cycle keeps running while attached. With a LoopPagerAdapter
     * of 3 real pages (3000 items), item 2999 goes to 0.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new LinearLayout(context);
        hintView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintParams.bottomMargin = dp(8);
        addView(hintView, hintParams);
        // Every page selection recolours the dots, whether it comes from a swipe or from turnPage.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
    }

    /**
     * Keeps the dots' place but makes them transparent, e.g. for a single banner.
     */
    public void setTranslucentHintView() {
        hintFocusColor = Color.TRANSPARENT;
        hintNormalColor = Color.TRANSPARENT;
        updateHint();
    }

    /** Pages of the adapter without the loop's repeats. */
    private int getRealCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        } else if (adapter instanceof DynamicPagerAdapter) {
            return ((DynamicPagerAdapter) adapter).getRealCount();
        }
        // Any other adapter's pages are counted as they are; without an adapter there are no pages
        // and so no dots.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** One dot per real page (none for a single page); the current page's dot is highlighted. */
    private void updateHint() {
        int count = getRealCount();
        // A single page or none shows no dots, and this also clears dots left over from an
        // earlier, larger data set.
        if (count <= 1) {
            hintView.removeAllViews();
            return;
        }
        // Dots are recreated only when the count changes; the loop below recolours them on every
        // call.
        if (hintView.getChildCount() != count) {
            hintView.removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = params.rightMargin = dp(3);
                hintView.addView(dot, params);
            }
        }
        // Maps a repeated position back to its real page: with 4 real pages, item 2001 lights dot
        // 1.
        int current = viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            // Each dot gets a fresh oval, so colours changed by setTranslucentHintView show on the
            // next call.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? hintFocusColor : hintNormalColor);
            hintView.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, which is cast to 17.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            // the dots follow the page count when the data changes
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateHint();
                }
            });
        }
        if (adapter instanceof LoopPagerAdapter) {
            // A loop adapter starts in the middle so it can be swiped far both ways. With 4 real
            // pages it starts at 4 × 500 = 2000, which shows page 0.
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        updateHint();
        // Restarts the turn delay from now for the new adapter.
        schedule();
    }

    /** Milliseconds between automatic page turns. */
    public void setPlayDelay(int delayMs) {
        this.playDelay = delayMs;
        // Applies the new delay at once; a delay of 0 or less stops auto play until a positive
        // delay is set.
        schedule();
    }

    /** Milliseconds one page turn takes. */
    public void setAnimationDurtion(final int durationMs) {
        try {
            // Swaps in a scroller of its own for the ViewPager's private one, so page turns the
            // pager starts through that scroller take durationMs.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out, (t − 1)^5 + 1. It gives 0 at t = 0, 0.96875 at t = 0.5 and
                    // 1 at t = 1, so most of the travel happens early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Both overloads ignore the duration ViewPager passes in and use durationMs
                    // instead.
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Without the field the default page turn speed stays.
        }
    }

    private void schedule() {
        // Removing first keeps at most one turn pending, however often this is called.
        handler.removeCallbacks(turnPage);
        // Nothing is posted while the view is detached; onAttachedToWindow calls this again.
        if (isAttachedToWindow() && playDelay > 0) {
            handler.postDelayed(turnPage, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are tracked here, before the children handle them, so a swipe on the pager
        // pauses turning too.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Release restarts the full delay, so the next automatic turn comes playDelay ms after
            // the finger lifts.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so the main-thread handler does not run it for a detached view.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
