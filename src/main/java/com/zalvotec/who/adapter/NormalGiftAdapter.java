/*
 * Splits a gift list into pages of pageSize entries and gives the ViewPager one
 * ItemNormalGiftFragment per page. getCount recomputes pageCount and itemCount from the list.
 * getPageGifts relies on that itemCount, so after setGiftWrappers the adapter must be notified
 * before pages are built or refreshed. Created fragments are kept by page index in fragments,
 * which refreshFragments and refreshFragment use to push new slices into pages already made.
 */
package com.zalvotec.who.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;
import com.zalvotec.sdk.psm.gift.fragment.ItemNormalGiftFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class NormalGiftAdapter extends FragmentPagerAdapter {
    private SKINTYPE skinType;
    private int pageSize = 4;
    private List<GiftListBeanWrapper> giftWrappers;
    private int pageCount = 0;
    private int itemCount = 0;
    /**
     * Maps a page index to the fragment last created for it; getItem replaces any earlier one.
     */
    private Map<Integer, ItemNormalGiftFragment> fragments;

    public NormalGiftAdapter(FragmentManager fm, SKINTYPE skinType, int pageSize) {
        super(fm);
        this.skinType = skinType;
        this.pageSize = pageSize;
        fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Timber.d("position====" + position + "====" + fragments.size());
        fragments.put(position, ItemNormalGiftFragment.newInstance(this.getPageGifts(position), 4, skinType));
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (giftWrappers != null && giftWrappers.size() > 0) {
            // Example: 10 gifts with pageSize 4 give 3 pages. A null or empty list gives no
            // pages.
            pageCount = (int) Math.ceil(giftWrappers.size() / (double) pageSize);
            itemCount = giftWrappers.size();
        } else {
            pageCount = 0;
            itemCount = 0;
        }
        return pageCount;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs getCount again after the base call so pageCount and itemCount match the new list.
        pageCount = getCount();
    }

    public void refreshFragments() {
        if (pageCount > 0 && fragments.size() > 0) {
            for (int position : fragments.keySet()) {
                fragments.get(position).setGiftList(this.getPageGifts(position));
            }
        }
    }

    public void refreshFragment(int position) {
        if (!fragments.isEmpty() && fragments.containsKey(position)) {
            fragments.get(position).setGiftList(getPageGifts(position));
        }
    }

    public void setGiftWrappers(List<GiftListBeanWrapper> giftWrappers) {this.giftWrappers = giftWrappers; }

    public List<GiftListBeanWrapper> getGiftWrappers() {
        return giftWrappers;
    }

    private ArrayList<GiftListBeanWrapper> getPageGifts(int pageIndex) {
        ArrayList<GiftListBeanWrapper> pageGifts = new ArrayList<>();
        if (giftWrappers != null && giftWrappers.size() > 0) {
            // Example: with pageSize 4 and 10 gifts, page 2 covers indices 8 to 11 and stops after
            // 9 because itemCount is 10.
            for (int i = pageIndex * pageSize; i < (pageIndex * pageSize) + pageSize; i++) {
                if (i > itemCount - 1) {
                    break;
                }
                // Each gift's list bean is stamped with the page it lands on.
                giftWrappers.get(i).getListBean().setPageIndex(pageIndex);
                pageGifts.add(giftWrappers.get(i));
            }
        }
        return pageGifts;
    }
}
