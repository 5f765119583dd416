/*
 * Shows small ads in a RecyclerView that repeats endlessly once there are two or more ads. Each
 * position maps to an ad by modulo. Each ad shows a placeholder, then plays its main image as an
 * SVGA animation, with an optional corner mark. A tap logs an analytics event, hides the mark and
 * navigates to the ad's jump URL. Ads marked isMeData remember the last tapped activity code in
 * UserInfoSPManager and hide the mark of the ad whose code matches. Other ads clear their own
 * isMarkShow flag and notify the optional listener set through setClickListener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.model.HomeSmallAdItemBean;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.homegame.HeaderGameItemViewBinder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HomeSmallAdBannerAdapter extends RecyclerView.Adapter<HomeSmallAdBannerAdapter.BannerViewHolder> {

    /**
     * Must not be null. When it is empty the count is 0, so onBindViewHolder is never called and
     * the modulo never divides by zero.
     */
    private List<HomeSmallAdItemBean> adItems;
    private Context context;
    private String entrance;

    /**
     * Null until setClickListener is called. Only non-isMeData ads use it.
     */
    private HeaderGameItemViewBinder.OnItemHomeSmallAdClickListener clickListener;

    public HomeSmallAdBannerAdapter(Context mContext, List<HomeSmallAdItemBean> smallAdItemBeanList, String bannerEntrance) {
        this.context = mContext;
        this.adItems = smallAdItemBeanList;
        this.entrance = bannerEntrance;
    }

    @Override
    public int getItemCount() {
        // Zero or one ad returns the real count, so a single ad does not repeat. Two or more
        // return Integer.MAX_VALUE positions. For example, with 3 ads, position 7 shows ad 7 % 3 =
        // 1.
        return adItems.size() <= 1 ? adItems.size() : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, int position) {
        // Wraps the very large position back into the list range.
        position = position % adItems.size();
        final HomeSmallAdItemBean item = adItems.get(position);
        // A null entry returns before touching the holder, so a recycled row keeps the image, mark
        // and click handler it had before.
        if (item == null) {
            return;
        }
        if (item.isMeData()) {
            if (!TextUtils.isEmpty(item.getMainImg())) {
                // The placeholder is set before the SVGA load starts, so it shows until the
                // animation is ready. An empty main image leaves the view as it was.
                holder.svgAd.setImageDrawable(context.getResources().getDrawable(R.drawable.home_small_ad_replace));
                holder.svgAd.setUrl(item.getMainImg()).start();
            }
            // The mark is hidden when there is no mark image or when this ad's code is the one
            // stored by the last tap. For example, tapping ad A stores A and hides A's mark.
            // Tapping ad B later stores B, and A's mark shows again on its next bind.
            if (TextUtils.isEmpty(item.getMarkImg()) || TextUtils.equals(UserInfoSPManager.getInstance().getHomeHeaderSmallAdCode(), item.getActivityCode())) {
                holder.iconSmall.setVisibility(View.GONE);
            } else {
                holder.iconSmall.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(context, item.getMarkImg(), holder.iconSmall);
            }
            RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    new SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .pageName("home")
                            .moduleName(item.getModuleName())
                            .buttonName(item.getButtonName())
                            .put("source", item.getActivityCode())
                            .track(context);
                    // Hidden at once. On later binds the stored code keeps it hidden.
                    holder.iconSmall.setVisibility(View.GONE);
                    WBRouter.navigate(context, item.getJumpUrl());
                    UserInfoSPManager.getInstance().setHomeHeaderSmallAdCode(item.getActivityCode());
                }
            });
        } else {
            if (!TextUtils.isEmpty(item.getMainImg())) {
                holder.svgAd.setImageDrawable(context.getResources().getDrawable(R.drawable.home_small_ad_replace));
                holder.svgAd.setUrl(item.getMainImg()).start();
            }
            // Both a mark image and isMarkShow == 1 are needed to show the mark.
            if (!TextUtils.isEmpty(item.getMarkImg()) && item.getIsMarkShow() == 1) {
                ImageLoaderUtils.loadUrl(context, item.getMarkImg(), holder.iconSmall);
                holder.iconSmall.setVisibility(View.VISIBLE);
            } else {
                holder.iconSmall.setVisibility(View.GONE);
            }
            RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    new SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .pageName("home")
                            .moduleName(item.getModuleName())
                            .buttonName(item.getButtonName())
                            .put("source", item.getActivityId())
                            .track(context);
                    holder.iconSmall.setVisibility(View.GONE);
                    // Cleared on the ad object itself, so later binds of the same ad, such as the
                    // next turn of the loop, keep the mark hidden for as long as this list is in
                    // use.
                    item.setIsMarkShow(0);
                    WBRouter.navigate(context, item.getJumpUrl());
                    if (clickListener != null) {
                        // Called after navigation with the activity id, and only if a listener was
                        // set.
                        clickListener.onAdItemClick(item.getActivityId());
                    }
                }
            });
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout_ size attributes are
        // applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_small_ad_banner, parent, false);
        return new BannerViewHolder(itemView);
    }

    public void setClickListener(HeaderGameItemViewBinder.OnItemHomeSmallAdClickListener listener) {
        this.clickListener = listener;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final SVGAPlayerImageView svgAd;
        private final ImageView iconSmall;

        BannerViewHolder(View view) {
            super(view);
            // Both ids must exist in the row layout; otherwise the fields are null and binding
            // fails.
            svgAd = (SVGAPlayerImageView) itemView.findViewById(R.id.svg_ad_big);
            iconSmall = (ImageView) itemView.findViewById(R.id.icon_small);
        }

    }
}
