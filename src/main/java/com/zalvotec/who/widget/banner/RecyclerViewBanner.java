/*
 * Banner widget built on BannerLayout: it fills the base class's RecyclerView with a BannerAdapter
 * over home banner entries and moves it with a SpeedLinearLayoutManger. setBannerData is the entry
 * point: it stops playback, puts in a new layout manager and adapter, and for two or more entries
 * jumps to a far position, updates the indicator and starts playback again. That jump works only
 * because the adapter reports Integer.MAX_VALUE items and wraps positions back onto the real list.
 * With one entry or none, the indicator is hidden and playback stays off.
 */
package com.zalvotec.who.widget.banner;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalvotec.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.banner.BannerLayout;

import java.util.List;

public class RecyclerViewBanner extends BannerLayout<RecyclerView.Adapter, SpeedLinearLayoutManger> {

    public RecyclerViewBanner(Context context) {
        this(context, null);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setBannerData(List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> data,String sourcePage
            ,NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean) {
        setVisibility(View.VISIBLE);
        // Playback is stopped before the adapter is replaced, and it is turned on again below only
        // when there is more than one banner to cycle through.
        setPlaying(false);
        // data must not be null. The adapter below shares this list, so bannerSize matches the adapter's
        // list size.
        this.bannerDataList = data;
        this.bannerSize = bannerDataList.size();
        SpeedLinearLayoutManger layoutManager = createLayoutManager(getContext(), orientation);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on every call, so a new sourcePage and oiranBean take effect
        // together with the new list.
        adapter = createAdapter(getContext(), data,sourcePage,oiranBean);
        recyclerView.setAdapter(adapter);
        if (bannerSize > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            // bannerSize * 10000 always lands on the first banner, since it divides evenly by
            // bannerSize; with 4 banners it is 40000, leaving room to scroll back as well as
            // forward.
            currentIndex = (bannerSize * 10000);
            recyclerView.scrollToPosition(currentIndex);
            refreshIndicator();
            setPlaying(true);
        } else {
            indicatorView.setVisibility(View.GONE);
            currentIndex = 0;
        }

        // The indicator stays hidden whenever showIndicator is false, even with several banners.
        if (!showIndicator) {
            indicatorView.setVisibility(View.GONE);
        }
    }

    private RecyclerView.Adapter createAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> data,String sourcePage
            ,NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean) {
        return new BannerAdapter(context, data,sourcePage,oiranBean);
    }

    /**
     * Returns null for the base class's String-list factory; setBannerData builds its adapter with
     * the private overload above.
     */
    @Override
    protected RecyclerView.Adapter createAdapter(Context context, List<String> data) {
        return null;
    }

    @Override
    protected SpeedLinearLayoutManger createLayoutManager(Context context, int scrollDirection) {
        return new SpeedLinearLayoutManger(context, scrollDirection);
    }
}
