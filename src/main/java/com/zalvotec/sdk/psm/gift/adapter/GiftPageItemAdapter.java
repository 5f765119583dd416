/*
 * Splits one flat gift list into pages of pageSize entries and shows each page as an item that
 * holds its own four-column grid adapter. setGifts copies new data in only when DiffUtils reports
 * a change, then refreshes. getItemCount recomputes pageCount and giftCount, which getPageGifts
 * and clearPageSelection use to bound their index ranges. Bound grid adapters are remembered by
 * page index, so refreshPage and refreshAllPages can push fresh slices to bound pages without a
 * full rebind.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.util.DiffUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPageItemAdapter extends RecyclerView.Adapter<GiftPageItemAdapter.ViewHolder> {
    private int pageSize;
    private int index;
    private SKINTYPE skinType;
    public Context context;
    private int pageCount = 0;
    private int giftCount = 0;

    private List<GiftListBeanWrapper> gifts = new ArrayList<>();
    /**
     * Maps a page index to the grid adapter last bound to it; a holder's adapter is kept under
     * only one page at a time.
     */
    private Map<Integer, NormalGiftDetailAdapter> pageAdapters = new HashMap<>();

    public GiftPageItemAdapter(Context context, SKINTYPE skinType, int pageSize, int index) {
        this.skinType = skinType;
        this.pageSize = pageSize;
        this.index = index;
        this.context = context;
    }

    /**
     * Returns gifts from pageIndex*pageSize up to the next page start or the last gift, whichever
     * comes first, and stamps each with its page index; e.g. pageSize 8, giftCount 10, page 1
     * yields indices 8 and 9.
     */
    private ArrayList<GiftListBeanWrapper> getPageGifts(int pageIndex) {
        ArrayList<GiftListBeanWrapper> list = new ArrayList<>();
        if (gifts == null || gifts.size() <= 0) {
            return list;
        }
        for (
                int index = pageIndex * pageSize;
                index < pageIndex * pageSize + pageSize && index <= giftCount - 1;
                ++index
        ) {
            gifts.get(index).getListBean().setPageIndex(pageIndex);
            list.add(gifts.get(index));
        }
        return list;
    }

    /**
     * Unselects the same index range that getPageGifts returns, so giftCount must already have
     * been set by setGifts or getItemCount.
     */
    public void clearPageSelection(int pageIndex) {
        for (
                int index = pageIndex * pageSize;
                index < pageIndex * pageSize + pageSize && index <= giftCount - 1;
                ++index
        ) {
            gifts.get(index).setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        if (gifts != null && gifts.size() > 0) {
            // Rounds up so a partial last page still counts, e.g. 10 gifts with pageSize 8 give 2
            // pages.
            pageCount = (int) Math.ceil(gifts.size() / (double) pageSize);
            giftCount =gifts.size();
        } else {
            pageCount = 0;
        }
        return pageCount;
    }

    public List<GiftListBeanWrapper> getGifts() {
        return gifts;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData() {
        notifyDataSetChanged();
        pageCount = getItemCount();
    }

    public void refreshAllPages() {
        // Only pages that have been bound have an adapter to refresh.
        if (pageCount <= 0 || pageAdapters.size() <= 0) return;
        for (
               int key : pageAdapters.keySet()
        ) {
            refreshPage(key);
        }
    }

    public void refreshPage(int pageIndex) {
        NormalGiftDetailAdapter adapter = pageAdapters.get(pageIndex);
        if (adapter != null) {
            adapter.setData(getPageGifts(pageIndex));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.pageAdapter.setData(getPageGifts(position));
        holder.pageAdapter.setPageIndex(index);
        // A recycled holder may still be registered under its old page, so that entry is dropped
        // before the adapter is stored under the new position; otherwise a refresh would push data
        // into a page now showing something else.
        pageAdapters.values().remove(holder.pageAdapter);
        pageAdapters.put(position, holder.pageAdapter);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_normal_gift_page_item, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NormalGiftDetailAdapter pageAdapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.grid_view);
            pageAdapter = new NormalGiftDetailAdapter(itemView.getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.setAdapter(pageAdapter);
        }
    }

    public void setGifts(List<GiftListBeanWrapper> gifts) {
        // If DiffUtils, using the shared Gson, finds no change, the copy and refresh are skipped.
        if(!DiffUtils.isChanged(this.gifts, gifts, WBGson.getGson())){ return; }

        this.gifts.clear();
        this.gifts.addAll(gifts);
        this.giftCount =gifts.size();
        refreshData();
    }
}
