/*
 * RecyclerView adapter for a looping image banner: with two or more banners it reports a very
 * large item count and maps each adapter position back onto the list, so the user can keep swiping
 * in one direction. Each bound item loads its banner image, and a tap records an analytics event
 * and then routes to the banner's jump target.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.CaicaiBannerBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Caicai banner 适配器
 */

public class CaicaiBannerAdapter extends RecyclerView.Adapter<CaicaiBannerAdapter.BannerViewHolder> {

    private Context context;
    private List<CaicaiBannerBean.CaicaiBannerData> bannerList;
    private String bannerEntrance;

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerImage;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner);
        }
    }

    public CaicaiBannerAdapter(Context mContext, List<CaicaiBannerBean.CaicaiBannerData> bannerList,
                               String bannerEntrance) {
        this.context = mContext;
        this.bannerList = bannerList;
        this.bannerEntrance = bannerEntrance;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caicai_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        //循环轮播，取模得到实际位置
        position = position % bannerList.size();

        // With 3 banners, adapter position 7 becomes index 1 after the modulo above.
        final CaicaiBannerBean.CaicaiBannerData bannerData = bannerList.get(position);
        if (bannerData == null) return;

        ImageLoaderUtils.loadUrl(context, bannerData.getImage(), holder.bannerImage);

        // Only the first tap in each second is handled; the event records the fixed entrance
        // "caicai_banner" and the banner id before navigating.
        RxView.clicks(holder.itemView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //埋点
                new SensorsAnalyticsUitl.Helper()
                        .setEventName("bannerClick")
                        .put("entrance", "caicai_banner")
                        .put("bannerId", bannerData.getBannerId())
                        .track(context);

                WBRouter.navigate(context, bannerData.getUnityJump());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero or one banner gives the exact count, so a single image does not loop; otherwise
        // Integer.MAX_VALUE positions are exposed.
        return bannerList.size() <= 1 ? bannerList.size() : Integer.MAX_VALUE;
    }
}
