package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of text tabs over a {@link ViewPager2}, with an underline below the selected tab. Tapping
 * a tab pages the pager there; paging moves the selection. The selected tab is bold and may get
 * its own text size.
 */
public class SlidingTabLayout2 extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#F4511E");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");
    private static final float TEXT_SIZE_SP = 15f;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> titles = new ArrayList<>();
    private ViewPager2 viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float selectedTextSizeSp = TEXT_SIZE_SP;
    private int selectedTabBgRes;
    private boolean snapOnTabClick;
    /** Width of the underline in dp; 0 hides it and a negative value spans the whole tab. */
    private float indicatorWidthDp = 16;
    private int unselectedTabBgRes;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout2(Context context) {
        this(context, null);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager2 viewPager, List<String> titles) {
        if (this.viewPager != null) {
            this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        this.viewPager = viewPager;
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager2 viewPager, String[] titles) {
        setViewPager(viewPager, titles == null ? null : Arrays.asList(titles));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return titles.size();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        setCurrentTab(tab, true);
    }

    public void setCurrentTab(int tab, boolean smoothScroll) {
        if (tab < 0 || tab >= getTabCount()) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, smoothScroll);
        }
        updateTabSelection(tab);
    }

    /** The text view of the tab, e.g. to pin a badge to it; null out of range. */
    public TextView getTitleView(int tab) {
        if (tab < 0 || tab >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) tabsContainer.getChildAt(tab);
    }

    /** Text size (sp) of the selected tab, applied now to the given tab. */
    public void setSelectedTabTextSize(int tab, float textSizeSp) {
        selectedTextSizeSp = textSizeSp;
        updateTabSelection(tab);
    }

    /** A tapped tab is paged to at once instead of with the smooth scroll. */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    /** Underline width in dp; 0 hides the underline, a negative width spans the tab. */
    public void setIndicatorWidth(float indicatorWidthDp) {
        this.indicatorWidthDp = indicatorWidthDp;
        invalidate();
    }

    /** Background drawables of the selected and the other tabs; 0 for none. */
    public void setTabBgDrawableId(int selectedDrawableRes, int unselectedDrawableRes) {
        selectedTabBgRes = selectedDrawableRes;
        unselectedTabBgRes = unselectedDrawableRes;
        updateTabSelection(currentTab);
    }

    /** Marks the tab selected: its text bold, larger and orange, the underline below it. */
    public void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSizeSp : TEXT_SIZE_SP);
            tab.setBackgroundResource(selected ? selectedTabBgRes : unselectedTabBgRes);
        }
        View selectedTab = tabsContainer.getChildAt(position);
        if (selectedTab != null) {
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == position) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                        return;
                    }
                    setCurrentTab(position, !snapOnTabClick);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selectedTab = tabsContainer.getChildAt(currentTab);
        if (selectedTab == null || indicatorWidthDp == 0) {
            return;
        }
        float indicatorWidth = indicatorWidthDp < 0 ? selectedTab.getWidth() : dp(indicatorWidthDp);
        float indicatorHeight = dp(3);
        float center = selectedTab.getLeft() + selectedTab.getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRoundRect(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom,
                indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
