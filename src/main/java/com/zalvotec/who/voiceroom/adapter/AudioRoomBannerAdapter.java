/*
 * Supplies looping banner pages from a list of banner beans. Each page is a new ImageView that
 * loads the banner image stretched to fill the page. A tap opens the banner's route and reports
 * the click to analytics.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.rollpager.LoopPagerAdapter;
import com.zalvotec.sdk.widget.rollpager.RollPagerView;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.List;

public class AudioRoomBannerAdapter extends LoopPagerAdapter {

    List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> banners;

    public AudioRoomBannerAdapter(RollPagerView viewPager, List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> bannerListBeans) {
        super(viewPager);
        this.banners = bannerListBeans;
    }

    @Override
    public View getView(final ViewGroup container, int position) {
        // The bean is captured for the click listener, so each page always opens and reports its
        // own banner.
        final AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean banner = banners.get(position);
        ImageView view = new ImageView(container.getContext());
        // FIT_XY stretches the image to the page bounds without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtils.loadUrl(container.getContext(), banner.getImgUrl(), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Routes with the banner's opt value through the core router, then logs the click
                // with the voice_list_center entrance and the banner id as text.
                WBRouter.navigateVia(container.getContext(), banner.getOpt(), CoreRouterImpl.getInstance());
                SensorsAnalyticsUitl.bannerClickEntrance(container.getContext(), "voice_list_center", 0, "", banner.getBannerId() + "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        // The page count comes straight from the list, so an empty list gives no pages.
        return banners.size();
    }
}
