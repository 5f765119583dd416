/*
 * A banner built on BannerLayout for small home ads. It uses a OneByOneSpeedLinearLayoutManger
 * with speed factor 1.5 and a HomeSmallAdBannerAdapter made from typed items and an entrance
 * string. setBannerData stops playback and fills the inherited list, size, layout manager and
 * adapter fields. It jumps far from position zero and restarts playback when there is more than
 * one item. The item click listener is handed to the adapter only when the adapter is created, so
 * it must be set before setBannerData to reach that adapter.
 */
package com.zalvotec.who.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.model.HomeSmallAdItemBean;
import com.zalvotec.sdk.psm.common.banner.OneByOneSpeedLinearLayoutManger;
import com.zalvotec.sdk.widget.banner.BannerLayout;
import com.zalvotec.who.adapter.HomeSmallAdBannerAdapter;
import com.zalvotec.who.adapter.homegame.HeaderGameItemViewBinder;

import java.util.List;

public class HomeSmallAdRecyclerBanner extends BannerLayout<RecyclerView.Adapter, LinearLayoutManager> {

    /**
     * Read only in createAdapter; changing it later does not affect an adapter that already
     * exists.
     */
    private HeaderGameItemViewBinder.OnItemHomeSmallAdClickListener itemClickListener;


    public HomeSmallAdRecyclerBanner(Context context) {
        this(context, (AttributeSet) null);
    }

    public HomeSmallAdRecyclerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSmallAdRecyclerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {



    }


    @Override
    protected LinearLayoutManager createLayoutManager(Context context, int orientation) {
        OneByOneSpeedLinearLayoutManger layoutManger = new OneByOneSpeedLinearLayoutManger(context, orientation);
        // Set on each new manager, and setBannerData creates one on every call.
        layoutManger.setSpeedFactor(1.5f);
        return layoutManger;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, List<String> data) {
        // The string-list hook yields no adapter here; setBannerData uses the typed overload below
        // instead.
        return null;
    }

    private RecyclerView.Adapter createAdapter(Context context, List<HomeSmallAdItemBean> smallAdItemBeanList, String bannerEntrance) {
        HomeSmallAdBannerAdapter adapter = new HomeSmallAdBannerAdapter(context, smallAdItemBeanList, bannerEntrance);
        // Passes the listener held at this moment, which may still be null if none was set.
        adapter.setClickListener(itemClickListener);
        return adapter;
    }

    public void setBannerData(List<HomeSmallAdItemBean> smallAdItemBeanList, String bannerEntrance) {

        this.setVisibility(VISIBLE);
        this.setPlaying(false);
        this.bannerDataList = smallAdItemBeanList;
        // The list must not be null, since its size is read; an empty list leads to the
        // single-item branch with index 0.
        this.bannerSize = smallAdItemBeanList.size();
        LinearLayoutManager layoutManger = this.createLayoutManager(this.getContext(), this.orientation);
        this.recyclerView.setLayoutManager(layoutManger);
        RecyclerView.Adapter adapter = this.createAdapter(this.getContext(), smallAdItemBeanList, bannerEntrance);
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        if(this.bannerSize > 1) {
            this.indicatorView.setVisibility(VISIBLE);
            // With 4 ads the start is 40000, a multiple of the count with many positions before
            // it.
            this.currentIndex = this.bannerSize * 10000;
            this.recyclerView.scrollToPosition(this.currentIndex);
            this.refreshIndicator();
            this.setPlaying(true);
        } else {
            this.indicatorView.setVisibility(GONE);
            this.currentIndex = 0;
        }

        // Runs after the size check, so a false showIndicator hides the indicator in either
        // branch.
        if(!this.showIndicator) {
            this.indicatorView.setVisibility(GONE);
        }

    }

    /**
     * Takes effect at the next setBannerData call, when a new adapter is created with it.
     */
    public void setHomeSmallAdOnItemClickListener(HeaderGameItemViewBinder.OnItemHomeSmallAdClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
