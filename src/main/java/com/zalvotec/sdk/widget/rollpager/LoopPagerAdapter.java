package com.zalvotec.sdk.widget.rollpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter that loops: it reports many more pages than it has and maps each to
 * position % {@link #getRealCount()}, so the pager can be swiped either way without end. A single
 * page does not loop.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** How many times the real pages are repeated. */
    private static final int LOOP_FACTOR = 1000;

    private final RollPagerView viewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * LOOP_FACTOR;
    }

    /** A position in the middle that shows the first page. */
    int getStartPosition() {
        int real = getRealCount();
        return real <= 1 ? 0 : real * (LOOP_FACTOR / 2);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (viewPager != null && getRealCount() > 1) {
            viewPager.getViewPager().setCurrentItem(getStartPosition(), false);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
