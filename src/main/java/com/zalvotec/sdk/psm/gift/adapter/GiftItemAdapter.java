/*
 * Splits a gift list into ViewPager pages of pageSize gifts, each page a four-column RecyclerView
 * grid bound to its own NormalGiftDetailAdapter. Page adapters are kept by position, so
 * refreshPage and refreshAllPages can rebind a page's slice without rebuilding views. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page. setGifts copies
 * the list and its size, but pageCount is recomputed only in getCount, so refreshAllPages sees a
 * new page count only after notifyDataSetChanged or getCount.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftItemAdapter extends PagerAdapter {


    /**
     * The adapter's own list: setGifts replaces its contents and getGifts hands out this same
     * list, so edits made through it show on the next rebind.
     */
    private List<GiftListBeanWrapper> gifts = new ArrayList<>();
    /**
     * Overwritten by the constructor; it sets how many gifts a page holds, while the grid width
     * stays at 4 columns.
     */
    private int pageSize = 4;
    private SKINTYPE skinType;
    /**
     * Filled in instantiateItem; an entry is replaced when its position is instantiated again.
     */
    private Map<Integer, NormalGiftDetailAdapter> pageAdapters;
    private int pageCount = 0;
    private int roomType;

    /**
     * Upper bound for the page slices; setGifts and getCount keep it equal to gifts.size().
     */
    private int giftCount = 0;

    public GiftItemAdapter(SKINTYPE skinType, int pageSize, int roomType) {
        this.skinType = skinType;
        this.pageSize = pageSize;
        pageAdapters = new HashMap<>();
        this.roomType = roomType;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        //判断此view是否对应object
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.fragment_normal_gift2, container, false);

        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.grid_view);
        gridView.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
        NormalGiftDetailAdapter adapter = new NormalGiftDetailAdapter(container.getContext());
        // getPageGifts also stamps each bean's list bean with this page index.
        adapter.setData(getPageGifts(position));
        gridView.setAdapter(adapter);
        pageAdapters.put(position, adapter);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        if (gifts != null && gifts.size() > 0) {
            // Rounds up, e.g. 9 gifts with pageSize 4 gives 3 pages. An empty list gives no
            // pages.
            pageCount = (int) Math.ceil(gifts.size() / (double) pageSize);
            giftCount = gifts.size();
        } else {
            pageCount = 0;
        }
        return pageCount;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Stores the fresh count that refreshAllPages checks.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        pageCount = getCount();
    }

    /**
     * Does nothing when the page was never instantiated.
     */
    public void refreshPage(int pageIndex) {
        NormalGiftDetailAdapter pageAdapter = pageAdapters.get(pageIndex);
        if (pageAdapter != null) {
            pageAdapter.setData(getPageGifts(pageIndex));
            pageAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAllPages() {
        // Uses pageCount from the last getCount call.
        if (pageCount > 0 && pageAdapters.size() > 0) {
            Iterator iterator = pageAdapters.keySet().iterator();
            while (iterator.hasNext()) {
                int pageIndex = (int) iterator.next();
                NormalGiftDetailAdapter pageAdapter = pageAdapters.get(pageIndex);
                pageAdapter.setData(getPageGifts(pageIndex));
                pageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
//       作用在于更新adapter时界面刷新
        return POSITION_NONE;
    }

    public void setGifts(List<GiftListBeanWrapper> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        giftCount = gifts.size();
    }

    public List<GiftListBeanWrapper> getGifts() {
        return gifts;
    }

    /**
     * Clears selection on one page's slice only; for example, pageSize 4, page 2 and 9 gifts
     * clears index 8 alone.
     */
    public void deselectPage(int pageIndex) {
        for (int i = pageSize * pageIndex; i < pageSize * pageIndex + pageSize && i <= giftCount - 1; i++) {
            gifts.get(i).setSelected(false);
        }
    }

    /**
     * Returns the gifts from index pageSize*pageIndex up to the page end or the last gift,
     * whichever comes first; for example, pageSize 4 and page 1 gives indexes 4 to 7. A new list
     * is returned on each call; it is empty when there are no gifts or the page lies past the end.
     */
    private ArrayList<GiftListBeanWrapper> getPageGifts(int pageIndex) {
        ArrayList<GiftListBeanWrapper> pageGifts = new ArrayList<>();
        if (gifts != null && gifts.size() > 0) {
            for (int i = pageSize * pageIndex; i < pageSize * pageIndex + pageSize && i <= giftCount - 1; i++) {
                gifts.get(i).getListBean().setPageIndex(pageIndex);
                pageGifts.add(gifts.get(i));
            }
        }
        return pageGifts;
    }
}
