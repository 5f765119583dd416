/*
 * Horizontal auto-playing carousel for gift entries, shown through VoiceBannerAdapter. The
 * constructor fixes the defaults: a 5 s interval, horizontal orientation, and indicator spacing
 * and size. setBannerData then stops playback, adopts the caller's list and attaches a fresh
 * layout manager and adapter. With more than one entry, it jumps to a far-off position and resumes
 * playing.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalvotec.sdk.psm.common.banner.SpeedLinearLayoutManger;
import com.zalvotec.sdk.widget.banner.BannerLayout;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;

import java.util.List;

/**
 * Gift banner whose layout manager and adapter are built anew on each setBannerData call, not in
 * the constructor.
 */
public class VoiceRecyclerViewBanner extends BannerLayout<VoiceBannerAdapter, SpeedLinearLayoutManger> {

    public VoiceRecyclerViewBanner(Context context) {
        this(context, null);
    }

    public VoiceRecyclerViewBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecyclerViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }


    private VoiceBannerAdapter createAdapter(List<LimitGiftNewBean.Data> bannerList,Context context) {
        return new VoiceBannerAdapter(context,bannerList);
    }

    private void initDefaults() {
        // Indicator dots are 5dp with 2dp side margins and 4dp below.
        int margin = dp2px(2);
        int size = dp2px(5);
        indicatorMargin = margin;

        // Interval in milliseconds, so 5 s between pages.
        autoPlayDuration = 1000 * 5;           //设置循环间隔时间
        // 0 equals RecyclerView.HORIZONTAL.
        orientation = 0;                //设置循环播放方向

        setIndicatorMargins(margin, 0, margin, dp2px(4));
        setIndicatorSize(size, size);
    }

    @Override
    protected VoiceBannerAdapter createAdapter(Context context, List data) {
        // The adapter is created in setBannerData instead
        return null;
    }

    @Override
    protected SpeedLinearLayoutManger createLayoutManager(Context context, int orientation) {
        SpeedLinearLayoutManger manger = new SpeedLinearLayoutManger(context, orientation);
        manger.setScrollSpeed(0.5f);
        return manger;
    }

    public void setBannerData(List<LimitGiftNewBean.Data> datas) {
        setVisibility(View.VISIBLE);
        setPlaying(false);
        // The caller's list is kept by reference, not copied, and datas must not be null because
        // its size is read next.
        bannerDataList = datas;
        bannerSize = datas.size();
        SpeedLinearLayoutManger layoutManger = createLayoutManager(getContext(), orientation);
        this.recyclerView.setLayoutManager(layoutManger);
        this.adapter = createAdapter(datas,getContext());
        this.recyclerView.setAdapter(this.adapter);
        if (bannerSize > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            // A multiple of bannerSize, so position % size in VoiceBannerAdapter lands on entry 0,
            // e.g. 4 entries give 40000 and 40000 % 4 = 0, with room left to swipe backwards.
            currentIndex = bannerSize * 10000;
            recyclerView.scrollToPosition(currentIndex);
            refreshIndicator();
            setPlaying(true);
        } else {
            indicatorView.setVisibility(View.GONE);
            currentIndex = 0;
        }

        // showIndicator wins over the size check and hides the indicator when it is off.
        if (!showIndicator) {
            indicatorView.setVisibility(View.GONE);
        }
    }
}
