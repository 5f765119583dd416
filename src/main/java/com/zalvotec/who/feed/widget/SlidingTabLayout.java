/*
 * Builds one TextView per title in a horizontal row and keeps the selected tab in step with a
 * ViewPager in both directions. Tabs exist only after setViewPager, which stores the pager and
 * titles, registers this layout as page listener and rebuilds the row. A tap on a tab changes the
 * pager's page and notifies the listener; the pager then calls onPageSelected, which updates
 * currentTab, redraws boldness and scrolls the tab toward the centre. currentTab is written by
 * setViewPager, setCurrentTab and onPageSelected.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.widget.OnTabSelectListener;

/**
 * A row of text tabs bound to a ViewPager: a tap selects the page, paging selects the tab. The
 * selected tab is drawn bold; highlightTab also enlarges its text.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Text size in sp for every tab; highlightTab puts each tab it does not highlight back to this
     * size.
     */
    private static final float DEFAULT_TEXT_SIZE_SP = 15f;

    /**
     * Only child of this scroll view; tabs are added in title order, so child index equals page
     * position.
     */
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private String[] titles;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the row to at least the view's width when the tabs are fewer
        // than fit.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tab titles come from the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Titles are read from the adapter, so a pager without one is refused.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager has no adapter");
        }
        String[] pageTitles = new String[adapter.getCount()];
        for (int i = 0; i < pageTitles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes empty tab text, so the titles array holds no nulls.
            pageTitles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, pageTitles);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        this.titles = titles;
        // Removing before adding keeps this layout from being registered twice when setViewPager
        // runs again with the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // At bind time currentTab follows the pager's page, overriding any earlier setCurrentTab
        // value.
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Every rebuild drops the old tab views together with their click listeners.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Each tab's listener captures its own copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // 12 dp turned into pixels for left and right padding; at density 2.0 that is 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on another tab moves the pager and reports a select; a tap on the tab
                    // already shown only reports a reselect.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // New tab views start unselected, so the mark is set again after each rebuild.
        updateTabSelection(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * With a bound pager the page changes too, and the pager then calls onPageSelected when the
     * page differs.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The tab at position gets textSizeSp, the others the default size.
     */
    public void highlightTab(int position, int textSizeSp) {
        // Only text size changes; the bold state from updateTabSelection stays. A position outside
        // the tabs leaves every tab at the default size.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? textSizeSp : DEFAULT_TEXT_SIZE_SP);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
        // getChildAt gives null for a position past the tab count, which skips the scroll.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scroll x that centres the tab: a tab at left 300 with width 100 in a 400 wide view
            // gives 300 - (400 - 100) / 2 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
