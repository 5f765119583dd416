/*
 * Adds one dot ImageView per page to a given LinearLayout and, as a ViewPager page-change
 * listener, moves the enabled drawable to the selected page's dot. currentPosition records which
 * dot is lit so onPageSelected can dim it before lighting the new one. selectedIndex holds the
 * same value for outside code.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

import java.util.ArrayList;

public class WBPageIndicator implements ViewPager.OnPageChangeListener {
    private ArrayList<ImageView> dotViews;
    private int disabledDotRes;
    private int enabledDotRes;
    private int pageCount;
    private int currentPosition;
    public int selectedIndex;
    /** The page the preview opened at; it keeps this value while paging. */
    public int startPosition;

    public WBPageIndicator(Context context, LinearLayout linearLayout, int pageIndex, int count) {
        this.pageCount = count;
        this.dotViews = new ArrayList<>();
        this.enabledDotRes = R.drawable.m_feed_dot_enable;
        this.disabledDotRes = R.drawable.m_feed_dot_disable;
        this.currentPosition = pageIndex;
        this.selectedIndex= pageIndex;
        this.startPosition = pageIndex;
        for (int i = 0; i < this.pageCount; i++) {
            ImageView image = new ImageView(context);
            // -2 is WRAP_CONTENT, so each dot takes its drawable's size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
            ViewUtils.setMargins(params, 20, 0, 0, 0);
            // pageIndex must lie in 0..count-1, or no dot is lit and the first onPageSelected
            // cannot find the old dot.
            if (i == pageIndex) {
                image.setBackgroundResource(this.enabledDotRes);
            } else {
                image.setBackgroundResource(this.disabledDotRes);
            }
            linearLayout.addView(image, params);
            this.dotViews.add(image);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Dimming happens before lighting, so reselecting the same page, for example 2 to 2, still
        // leaves that dot lit.
        this.dotViews.get(this.currentPosition).setBackgroundResource(this.disabledDotRes);
        this.dotViews.get(position).setBackgroundResource(this.enabledDotRes);
        this.currentPosition = position;
        this.selectedIndex=position;
    }
}
