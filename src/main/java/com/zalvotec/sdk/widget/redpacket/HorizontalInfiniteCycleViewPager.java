package com.zalvotec.sdk.widget.redpacket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager whose pages repeat endlessly in both directions. The adapter set here is
 * wrapped so that pager positions map onto its pages in a cycle ({@link #getRealItem()} gives the
 * adapter position), and it can page on its own at a fixed interval.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final int AUTO_SCROLL_INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InfiniteCyclePagerAdapter cycleAdapter;
    private boolean autoScrollPositive = true;
    private boolean autoScrolling;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            if (cycleAdapter != null && cycleAdapter.getRealCount() > 1) {
                setCurrentItem(getCurrentItem() + (autoScrollPositive ? 1 : -1), true);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
        }
    };

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the adapter in the cycle and starts in the middle of it, at the adapter's first page.
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        cycleAdapter = adapter == null ? null : new InfiniteCyclePagerAdapter(adapter);
        super.setAdapter(cycleAdapter);
        if (cycleAdapter != null) {
            setCurrentItem(cycleAdapter.getMiddlePosition(), false);
        }
    }

    /** The adapter passed to setAdapter, not the cycle wrapper. */
    @Nullable
    public PagerAdapter getRealAdapter() {
        return cycleAdapter == null ? null : cycleAdapter.getRealAdapter();
    }

    /** The current page as a position of the real adapter. */
    public int getRealItem() {
        return cycleAdapter == null ? getCurrentItem() : cycleAdapter.getRealPosition(getCurrentItem());
    }

    /** Rebuilds the pages after the real adapter's data changed. */
    public void notifyDataSetChanged() {
        if (cycleAdapter != null) {
            cycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages forward (positive) or backward every few seconds until stopAutoScroll.
     */
    public void startAutoScroll(boolean isAutoScrollPositive) {
        autoScrollPositive = isAutoScrollPositive;
        handler.removeCallbacks(autoScrollRunnable);
        autoScrolling = true;
        handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL_MS);
        }
    }

    /**
     * Shows the real adapter's pages many times over, so paging never reaches an end. With one
     * page or none there is nothing to cycle and the count is the real one.
     */
    private static final class InfiniteCyclePagerAdapter extends PagerAdapter {

        private static final int VIRTUAL_ROUNDS = 1000;
        private final PagerAdapter realAdapter;

        InfiniteCyclePagerAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
        }

        PagerAdapter getRealAdapter() {
            return realAdapter;
        }

        int getRealCount() {
            return realAdapter.getCount();
        }

        int getRealPosition(int position) {
            int realCount = getRealCount();
            return realCount == 0 ? 0 : position % realCount;
        }

        int getMiddlePosition() {
            int realCount = getRealCount();
            if (realCount <= 1) {
                return 0;
            }
            return VIRTUAL_ROUNDS / 2 * realCount;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return realCount <= 1 ? realCount : realCount * VIRTUAL_ROUNDS;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, getRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, getRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.setPrimaryItem(container, getRealPosition(position), object);
        }

        /** Every page is rebuilt on a data change, since one real page backs many positions. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return realAdapter.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            realAdapter.restoreState(state, loader);
        }
    }
}
