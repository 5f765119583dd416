/*
 * Draws a row of dot ImageViews that mirrors a ViewPager, one dot per real page, with the selected
 * dot wider and using the selected drawable. setViewPager must be called after the pager has its
 * adapter. It builds the dots and adds a page-change listener that maps virtual positions onto
 * dots by modulo, then swaps size and drawable between the old and new dot. Sizes start as dp
 * defaults that XML attributes can override, and the drawables can be replaced later with
 * setIndicatorRes.
 */
package com.zalvotec.who.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;

/**
 * Des: 无限循环 ViewPager 的指示器控件
 * 可自行设置指示器图片资源还有大小
 */
public class LoopVPIndicator extends LinearLayout {
    /**
     * -1 until dots are built; buildIndicators sets it to 0 so the first dot starts selected.
     */
    private int currentIndex = -1;
    private int pageCount = 0;
    private Drawable selectedDrawable, unselectedDrawable;

    private int selectedResId = R.drawable.viewpager_selected_select, unselectedResId = R.drawable.viewpager_unselect_select;
    /**
     * These pixel values are always overwritten by initAttributes, which every constructor calls.
     */
    private int selectedWidth = 10, unselectedWidth = 10, itemHeight = 10, itemMargin = 10;

    private PagerAdapter adapter;

    public LoopVPIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LoopVPIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LoopVPIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * 创建指示器项
     */
    public void buildIndicators() {
        removeAllViews();
        if (adapter instanceof LoopVPAdapter) {
            // A LoopVPAdapter's getCount is the virtual count, so the real count is needed here or
            // there would be one dot per virtual page.
            pageCount = ((LoopVPAdapter) adapter).getRealCount();
        } else {
            pageCount = adapter.getCount();
        }
        // Zero or one page shows no dots, but pageCount is still stored; with one page,
        // onPageSelected finds no child and changes nothing.
        if (pageCount <= 1) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(getContext());
            LayoutParams layoutParams = null;
            if (i == 0) {
                currentIndex = i;
                indicator.setBackground(selectedDrawable);
                layoutParams = new LayoutParams(selectedWidth, itemHeight);
            } else {
                indicator.setBackground(unselectedDrawable);
                layoutParams = new LayoutParams(unselectedWidth, itemHeight);
            }
            // Every dot, including the first, gets the start margin.
            layoutParams.setMarginStart(itemMargin);
            addView(indicator, layoutParams);

        }

    }

    public void initAttributes(Context context, AttributeSet attributeSet) {
        // Defaults converted to pixels: 4dp margin, 10dp selected width, 6dp unselected width, 4dp
        // height.
        itemMargin = DisplayUtil.dip2px(context, 4.0F);
        selectedWidth = DisplayUtil.dip2px(context, 10.0F);
        unselectedWidth = DisplayUtil.dip2px(context, 6.0F);
        itemHeight = DisplayUtil.dip2px(context, 4.0F);

        if (null != attributeSet) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.LoopVPIndicator);
            if (ta != null) {
                // The numeric indices are positions in the LoopVPIndicator styleable array; each
                // read falls back to a default when the attribute is absent.
                selectedResId = ta.getResourceId(2, R.drawable.viewpager_selected_select);
                unselectedResId = ta.getResourceId(1, R.drawable.viewpager_unselect_select);
                itemMargin = (int)ta.getDimension(4,itemHeight);
                selectedWidth = (int) ta.getDimension(3, selectedWidth);
                unselectedWidth = (int) ta.getDimension(5, unselectedWidth);
                itemHeight = (int) ta.getDimension(0,itemHeight);
                ta.recycle();
            }
        }

        // Resolved after the attributes so resource IDs from XML take effect.
        selectedDrawable = context.getResources().getDrawable(selectedResId);
        unselectedDrawable = context.getResources().getDrawable(unselectedResId);

    }

    public void setChangeListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageCount == 0) {
                    return;
                }
                // Example: with 3 dots, virtual position 499 selects dot 1.
                int mPosition = position % pageCount;
                if (getChildAt(currentIndex) != null) {
                    // A fresh LayoutParams drops the earlier margin, so the margin is set on it
                    // again.
                    LayoutParams layoutParams = new LayoutParams(unselectedWidth, itemHeight);
                    getChildAt(currentIndex).setLayoutParams(layoutParams);
                    layoutParams.setMarginStart(itemMargin);
                    getChildAt(currentIndex).setBackground(unselectedDrawable);
                }
                if (getChildAt(mPosition) != null) {
                    LayoutParams layoutParams = new LayoutParams(selectedWidth, itemHeight);
                    getChildAt(mPosition).setLayoutParams(layoutParams);
                    layoutParams.setMarginStart(itemMargin);
                    getChildAt(mPosition).setBackground(selectedDrawable);
                }
                // Remembered so the next selection only resets this one dot.
                currentIndex = mPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setIndicatorRes(Drawable unselectedDrawable, Drawable selectedDrawable){
        this.unselectedDrawable = unselectedDrawable;
        this.selectedDrawable = selectedDrawable;
        // Only the drawables are reapplied; widths stay as they are, and with no dots built
        // nothing changes except the stored drawables used by later builds.
        if (pageCount > 1) {
            if (currentIndex >= pageCount) {
                return;
            }
            for (int i = 0; i < pageCount; i++) {
                if (i == currentIndex) {
                    if (getChildAt(currentIndex) != null) {
                        getChildAt(currentIndex).setBackground(this.selectedDrawable);
                    }
                } else {
                    if (getChildAt(i) != null) {
                        getChildAt(i).setBackground(this.unselectedDrawable);
                    }
                }
            }
        }
    }


    public void setViewPager(ViewPager viewPager) {
        // Without a pager or an adapter nothing happens; each successful call rebuilds the dots
        // and adds another page-change listener.
        if (viewPager != null && viewPager.getAdapter() != null) {
            adapter = viewPager.getAdapter();
            buildIndicators();
            setChangeListener(viewPager);
        }
    }
}
