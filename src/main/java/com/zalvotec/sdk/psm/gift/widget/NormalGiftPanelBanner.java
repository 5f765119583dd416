/*
 * Horizontal auto-playing banner of gift extras, built on BannerLayout with a
 * GiftPanelBannerAdapter and a SpeedLinearLayoutManger created in the constructor. setBannerData
 * is the entry point. It hides the banner when data is missing and returns early when the new list
 * matches the shown one. Otherwise it passes the list to the adapter through updateBannerItems and
 * decides whether playback runs.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.psm.common.banner.SpeedLinearLayoutManger;
import com.zalvotec.sdk.psm.common.util.DiffUtils;
import com.zalvotec.sdk.psm.gift.adapter.GiftPanelBannerAdapter;
import com.zalvotec.sdk.psm.gift.bean.GiftAdditionalList;
import com.zalvotec.sdk.widget.banner.BannerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalGiftPanelBanner extends BannerLayout<GiftPanelBannerAdapter, SpeedLinearLayoutManger> {

    /**
     * Holds the last list handed in; updateBannerItems copies this reference into bannerDataList.
     */
    private List<GiftAdditionalList.GiftAdditionalShow> showList = new ArrayList<>();

    public NormalGiftPanelBanner(Context context) {
        this(context, null);
    }

    public NormalGiftPanelBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalGiftPanelBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new GiftPanelBannerAdapter(context);
        layoutManager = new SpeedLinearLayoutManger(context, RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setShowIndicator(false);
    }

    @Override
    protected SpeedLinearLayoutManger createLayoutManager(Context context, int orientation) {
        return new SpeedLinearLayoutManger(context, orientation);
    }

    @Override
    protected GiftPanelBannerAdapter createAdapter(Context context, List<String> uris) {
        return null;
    }

    /*
     * 列表与之前一样，不刷新
     * 列表改变, 全部刷新
     * */
    public void setBannerData(final GiftAdditionalList.GiftAdditional bannerData, BaseAdapter.OnItemClickListener<GiftAdditionalList.GiftAdditionalShow> onItemClickListener) {
        if (bannerData != null && bannerData.getAdditionalShow() != null) {
            setVisibility(VISIBLE);
            // 如果两个列表完全一样，不对其重新刷新
            if (!DiffUtils.hasChanged(bannerDataList, bannerData.getAdditionalShow())) {
                return;
            }

            showList = bannerData.getAdditionalShow();
            // banner 数量
            updateBannerItems();

            // 设置点击监听
            adapter.setOnItemClickListener(onItemClickListener);

            // banner 自动播放时间间隔
            int sliderBannerDuration = bannerData.getDuration();
            // A duration of 0 or less falls back to 3.
            setAutoPlayDuration(sliderBannerDuration <= 0 ? 3 : sliderBannerDuration);
            // Looping and autoplay need more than one item; a single item stays at position 0 with
            // playback off.
            if (bannerSize > 1) {
                // Starts far from position 0 at a multiple of bannerSize, for example 30000 for 3
                // banners, so the list can also be scrolled backwards.
                currentIndex = 10000 * bannerSize;

                recyclerView.scrollToPosition(currentIndex);
                setPlaying(true);
            } else {
                currentIndex = 0;
                setPlaying(false);
            }
        } else {
            // The listener is still replaced when there is no data, and the adapter receives an
            // empty list before the view goes GONE.
            adapter.setOnItemClickListener(onItemClickListener);

            showList = Collections.emptyList();
            updateBannerItems();
            setVisibility(GONE);
        }
    }

    private void updateBannerItems() {
        // bannerDataList and bannerSize must change together before the adapter gets the new list,
        // because the diff check and the playback branch read them.
        bannerDataList = showList;
        bannerSize = bannerDataList.size();
        // 更新banner数据
        adapter.setData(bannerDataList);
    }


}
