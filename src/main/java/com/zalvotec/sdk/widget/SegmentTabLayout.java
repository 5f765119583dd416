package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segmented control: equal tabs side by side, one selected. Tapping a tab selects it and tells
 * the listener.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    private static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_BACKGROUND = Color.parseColor("#222222");

    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == position) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                        return;
                    }
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(Math.min(currentTab, titles.length - 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        if (tab < 0 || tab >= getChildCount()) {
            return;
        }
        currentTab = tab;
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            TextView child = (TextView) getChildAt(i);
            boolean selected = i == tab;
            child.setTextColor(selected ? SELECTED_TEXT_COLOR : UNSELECTED_TEXT_COLOR);
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(SELECTED_BACKGROUND);
                background.setCornerRadius(radius);
                child.setBackground(background);
            } else {
                child.setBackground(null);
            }
        }
    }
}
