/*
 * A banner built on BannerLayout that gets typed banner items and an entrance string through
 * setBannerData instead of the base class's string list. Each call stops playback and stores the
 * list and its size in inherited fields. It then installs a new SpeedLinearLayoutManger and a
 * CaicaiBannerAdapter. With more than one item it starts far from position zero and resumes
 * playback. The indicator is shown only for multiple items when showIndicator is set.
 */
package com.zalvotec.who.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.CaicaiBannerBean;
import com.zalvotec.sdk.psm.common.banner.SpeedLinearLayoutManger;
import com.zalvotec.sdk.widget.banner.BannerLayout;
import com.zalvotec.who.adapter.CaicaiBannerAdapter;

import java.util.List;

public class CaicaiRecyclerBanner extends BannerLayout<RecyclerView.Adapter, SpeedLinearLayoutManger> {



    public CaicaiRecyclerBanner(Context context) {
        this(context, (AttributeSet) null);
    }

    public CaicaiRecyclerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaicaiRecyclerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }


    @Override
    protected SpeedLinearLayoutManger createLayoutManager(Context context, int orientation) {
        return new SpeedLinearLayoutManger(context, orientation);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, List<String> data) {
        // The string-list hook yields no adapter here; the adapter comes from the typed overload
        // called in setBannerData.
        return null;
    }

    private RecyclerView.Adapter createAdapter(Context context, List<CaicaiBannerBean.CaicaiBannerData> bannerList, String bannerEntrance) {
        CaicaiBannerAdapter adapter = new CaicaiBannerAdapter(context, bannerList, bannerEntrance);
        return adapter;
    }

    public void setBannerData(List<CaicaiBannerBean.CaicaiBannerData> bannerList, String bannerEntrance) {

        this.setVisibility(VISIBLE);
        this.setPlaying(false);
        this.bannerDataList = bannerList;
        // bannerList must not be null, since its size is read here; an empty list takes the
        // single-item branch below.
        this.bannerSize = bannerList.size();
        // A new layout manager and adapter are made on every call, replacing the previous ones on
        // the RecyclerView.
        SpeedLinearLayoutManger layoutManger = this.createLayoutManager(this.getContext(), this.orientation);
        this.recyclerView.setLayoutManager(layoutManger);
        RecyclerView.Adapter adapter = this.createAdapter(this.getContext(), bannerList, bannerEntrance);
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        if(this.bannerSize > 1) {
            this.indicatorView.setVisibility(VISIBLE);
            // The start is a multiple of the item count far from zero, e.g. 3 items give 30000.
            this.currentIndex = this.bannerSize * 10000;
            this.recyclerView.scrollToPosition(this.currentIndex);
            this.refreshIndicator();
            this.setPlaying(true);
        } else {
            this.indicatorView.setVisibility(GONE);
            this.currentIndex = 0;
        }

        // Checked last, so it hides the indicator even when the multi-item branch made it visible.
        if(!this.showIndicator) {
            this.indicatorView.setVisibility(GONE);
        }

    }
}
