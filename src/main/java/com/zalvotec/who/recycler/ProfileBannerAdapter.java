/*
 * Loop pager adapter that shows profile banners from a list the caller hands in. For each page,
 * createItemView inflates item_profile_banner, loads the banner icon URL into its image, attaches
 * the view to the container and returns that view as the page object. A click on the image routes
 * to the banner's jump URL through WBRouter.
 */
package com.zalvotec.who.recycler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.viewpager.LoopVPAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ProfileBannerAdapter extends LoopVPAdapter<ProfileGetMySelfPage.BannerBean> {

    private Activity activity;
    private List<ProfileGetMySelfPage.BannerBean> banners;

    public ProfileBannerAdapter(Activity activity, List<ProfileGetMySelfPage.BannerBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    private void bindBanner(View view, int position) {
        final ProfileGetMySelfPage.BannerBean banner = banners.get(position);
        ImageView ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        ImageLoaderUtils.loadUrl(view.getContext(), banner.mineBannerIconUrl, ivBanner);

        // throttleFirst lets only the first click in each 500 ms window through, so a quick double
        // tap navigates once. A null activity or an empty jump URL does nothing.
        RxView.clicks(ivBanner)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(activity != null && !TextUtils.isEmpty(banner.mineBannerJumpUrl)) {
                            WBRouter.navigate(activity, banner.mineBannerJumpUrl);
                        }
                    }
                });
    }

    @Override
    public List<ProfileGetMySelfPage.BannerBean> getData() {
        return banners;
    }

    @Override
    public Object createItemView(ViewGroup container, int realPositon) {
        View view = View.inflate(activity, R.layout.item_profile_banner, null);
        bindBanner(view, realPositon);
        container.addView(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages.
        return banners == null ? 0 : banners.size();
    }
}
