/*
 * Shows a list of banner entries as a horizontal carousel and plays it automatically when there
 * are two or more entries. setBannerData is the entry point. It pauses playback and replaces the
 * fields this class shares with its superclass: bannerDataList, bannerSize, adapter and
 * currentIndex. It then sets up a fresh layout manager and adapter, jumps to a start position far
 * from zero, and resumes playing. canScrollHorizontally reads the same list, so a single-entry
 * banner refuses horizontal swipes.
 */
package com.zalvotec.sdk.psm.common.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.sdk.widget.banner.BannerLayout;
import com.zalvotec.util.FlavorUtils;

import java.util.List;

public class RecyclerViewBanner extends BannerLayout {
    /**
     * Keeps the decoration added by the previous setBannerData call so it can be removed first;
     * otherwise repeated calls would stack the 14 dp spacing.
     */
    private RecyclerView.ItemDecoration spacesDecoration;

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

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, List bannerList) {
        return null;
    }

    private RecyclerView.Adapter createBannerAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList, String bannerEntrance){
        return new BannerAdapter(context, bannerList, bannerEntrance);
    }

    @Override
    protected SpeedLinearLayoutManger createLayoutManager(Context context, int mOrientation) {
        return new SpeedLinearLayoutManger(context, mOrientation);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // True while no data has been set, then true only with two or more entries; an empty or
        // single-entry list gives false.
        return bannerDataList == null || bannerDataList.size() > 1;
    }


    public void setBannerData(List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList, String banner_entrance) {
        setVisibility(VISIBLE);
        // Playback stays off during the swap and is turned back on only in the multi-entry branch
        // below.
        setPlaying(false);
        bannerDataList = bannerList;
        // A null list throws here; an empty list gives bannerSize 0 and takes the else branch.
        bannerSize = bannerList.size();

        // A new layout manager is built on every call, so a speed set on the previous one does not
        // carry over.
        SpeedLinearLayoutManger layoutManager = createLayoutManager(getContext(), orientation);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createBannerAdapter(getContext(), bannerList, banner_entrance);
        // Only in this flavor is a spacing decoration added, built with 14 dp as its first and
        // third arguments and 0 as the others.
        if (FlavorUtils.isMeFlavor()) {
            if (spacesDecoration != null) {
                recyclerView.removeItemDecoration(spacesDecoration);
            }
            spacesDecoration = new SpacesCommonDecoration(DisplayUtil.dpToPx(getContext(), 14.0F), 0, DisplayUtil.dpToPx(getContext(), 14.0F), 0);
            recyclerView.addItemDecoration(spacesDecoration);
        }
        recyclerView.setAdapter(adapter);

        if (bannerSize > 1) {
            indicatorView.setVisibility(VISIBLE);
            // Starts at a multiple of bannerSize far from zero so the carousel can scroll backward
            // as well. For example, 3 items start at 30000. Above 214748 items the product
            // overflows int.
            currentIndex = 10000 * bannerSize;
            // Jumps without animation, so the move to the far start position is not seen as a
            // scroll.
            recyclerView.scrollToPosition(currentIndex);
            refreshIndicator();
            setPlaying(true);
        } else {
            indicatorView.setVisibility(GONE);
            currentIndex = 0;
        }

        // Runs last so it overrides the visibility chosen in either branch above.
        if(!showIndicator){
            indicatorView.setVisibility(GONE);
        }
    }
}
