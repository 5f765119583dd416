/*
 * Makes a ViewPager appear to loop without end by reporting a large virtual count (default 1000)
 * whenever there is more than one real item. Each virtual position maps to a real index by modulo,
 * and the attached LoopViewPager is kept near the middle so the user can swipe far either way.
 * Subclasses supply getData and createItemView, which must add the returned View to the container,
 * because destroyItem removes the object as a View and isViewFromObject compares by identity.
 */
package com.zalvotec.who.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Des: 无限循环 ViewPager 的适配器
 */
public abstract class LoopVPAdapter<T> extends PagerAdapter {
    public abstract List<T> getData();

    private int virtualCount = 1000;
    private LoopViewPager viewPager;

    public int getVirtualCount() {
        return virtualCount;
    }

    public void setVirtualCount(int bannerMaxValue) {
        virtualCount = bannerMaxValue;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void centerItem() {
        int index = 0;
        if (viewPager != null) {
            if (getRealCount() <= 1) {
                index = 0;
            } else {
                // 获取中心点的位置
                index = virtualCount / 2 - virtualCount / 2
                        % getRealCount();
            }
            viewPager.setCurrentItem(index);
        }

    }

    public void attachViewPager(LoopViewPager viewPager) {
        this.viewPager = viewPager;
        // Positions the pager as soon as the two are linked.
        centerItem();
    }

    @Override
    public int getCount() {
        // With zero or one item the real count is used, so a single page cannot be swiped around.
        return getRealCount() <= 1 ? getRealCount() : virtualCount;
    }
    public abstract Object createItemView(ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public int getRealCount() {
       return  getData() == null?0:getData().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 items, virtual position 499 builds real item 1.
        return createItemView(container,getRealCount() > 1?position % getRealCount():position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change jumps the pager back to the centered position, which is real item 0.
        centerItem();
    }
}
