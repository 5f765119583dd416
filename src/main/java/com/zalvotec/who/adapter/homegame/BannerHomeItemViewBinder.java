/*
 * Binds the home screen's banner row: each bind either collapses the banner container or fills a
 * RecyclerViewBanner from the first list entry of the game list bean. When an oiran object is
 * present, a special leading banner is put ahead of the server banners: type 3 when a shine object
 * also exists, otherwise type 1. The remaining banners are marked type 2. The holder keeps a
 * cloned snapshot of the banners it last pushed, so rebinding with unchanged data does not call
 * setBannerData again.
 */
package com.zalvotec.who.adapter.homegame;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.banner.RecyclerViewBanner;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class BannerHomeItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean, BannerHomeItemViewBinder.BannerViewHolder> {
    /**
     * Position of the most recently bound holder, as reported by the base class's
     * getPosition(holder); stays -1 until the first bind.
     */
    private int position = -1;

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean item) {
        position = getPosition(holder);
        holder.bindData(item);
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_game_banner, parent, false);
        return new BannerViewHolder(view);
    }

    public static class BannerViewHolder extends MainViewHolder {
        String bannerTag = "home_banner";
        private RelativeLayout bannerContent;
        /**
         * Height from the inflated layout, captured once so it can be restored after a bind has
         * collapsed the container to zero.
         */
        private int bannerHeight;
        private RecyclerViewBanner recyclerBanner;
        List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList;
        NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean;
        NewVersionHomeGameBean.GameListBean.ListBean.ShineBean shineBean;
        int duration;
        /**
         * Cloned copy of the banners last passed to setBannerData; it starts empty, so an empty
         * banner list never triggers a push.
         */
        List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> previousBannerList = new ArrayList<>();

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerContent = (RelativeLayout) findView(R.id.banner_content);
            bannerHeight = bannerContent.getLayoutParams().height;
            recyclerBanner = (RecyclerViewBanner) findView(R.id.recycler_banner);
        }

        private void bindData(NewVersionHomeGameBean.GameListBean posts) {
            // Collapses the container when the stored hide flag is 1 or the bean has no list
            // entries; the height is set to 0 as well as GONE, and the early return leaves the
            // banner widget's old data in place.
            if (1 == AppInfoSPManager.getInstance().getHomeBannerHide() || isEmptyGameList(posts)) {
                ViewGroup.LayoutParams layoutParams = bannerContent.getLayoutParams();
                layoutParams.height = 0;
                bannerContent.setLayoutParams(layoutParams);
                bannerContent.setVisibility(View.GONE);
                return;
            }
            // A recycled holder may have been collapsed by an earlier bind, so the saved height is
            // restored before the container is shown.
            ViewGroup.LayoutParams layoutParams = bannerContent.getLayoutParams();
            layoutParams.height = bannerHeight;
            bannerContent.setLayoutParams(layoutParams);
            bannerContent.setVisibility(View.VISIBLE);
            // Only the first list entry feeds the banner; any later entries are ignored.
            NewVersionHomeGameBean.GameListBean.ListBean listBean = posts.getList().get(0);
            bannerList = listBean.getBannerList();
            oiranBean = listBean.getOiran();
            shineBean = listBean.getShine();
            duration = listBean.getDuration();
            recyclerBanner.setAutoPlayDuration(duration);
            recyclerBanner.setIndicatorColor(Color.parseColor("#757575"), Color.parseColor("#F2F2F7"));
            // With an oiran object, the leading banner is type 3 when a shine object also exists,
            // otherwise type 1; both carry the entry's background URL.
            if (null != oiranBean) {
                NewVersionHomeGameBean.GameListBean.ListBean.BannerList banner;
                if (null != shineBean) {
                    banner = createShineBanner();
                } else {
                    banner = createOiranBanner();
                }
                banner.setBgUrl(listBean.getBgUrl());
                if (null == bannerList) {
                    bannerList = new ArrayList<>();
                }
                if (bannerList.size() > 0) {
                    // A list that already starts with a type 1 or 3 entry keeps it and gets no
                    // second one. For example, [A(type 5), B] with shine present becomes [new type
                    // 3, A, B].
                    if (bannerList.get(0).getType() != 1 && bannerList.get(0).getType() != 3) {
                        bannerList.add(0, banner);
                    }
                } else {
                    bannerList.add(banner);
                }
                // Everything after the first slot is forced to type 2, so only index 0 can hold a
                // special type.
                for (int i = 1; i < bannerList.size(); i++) {
                    bannerList.get(i).setType(2);
                }
                refreshBanners();
            } else if (null != bannerList) {
                for (int i = 0; i < bannerList.size(); i++) {
                    bannerList.get(i).setType(2);
                }
                refreshBanners();
            }
        }

        private boolean isEmptyGameList(NewVersionHomeGameBean.GameListBean posts) {
            return posts == null || posts.getList() == null || posts.getList().size() == 0;
        }

        @NonNull
        private NewVersionHomeGameBean.GameListBean.ListBean.BannerList createOiranBanner() {
            NewVersionHomeGameBean.GameListBean.ListBean.BannerList banner = new NewVersionHomeGameBean.GameListBean.ListBean.BannerList();
            banner.setType(1);
            banner.setOiranBean(oiranBean);
            return banner;
        }

        @NonNull
        private NewVersionHomeGameBean.GameListBean.ListBean.BannerList createShineBanner() {
            NewVersionHomeGameBean.GameListBean.ListBean.BannerList banner = new NewVersionHomeGameBean.GameListBean.ListBean.BannerList();
            banner.setType(3);
            banner.setOiranBean(oiranBean);
            banner.setShineBean(shineBean);
            return banner;
        }

        private void refreshBanners() {
            // Data is pushed only when its string form differs from the last snapshot, so
            // rebinding identical data skips setBannerData.
            if (isDifferent(bannerList, previousBannerList)) {
                recyclerBanner.setBannerData(bannerList, bannerTag);
                copyBannerList();
            }
        }

        /**
         * Entries are cloned because bindData changes banner types in place; a banner whose clone
         * throws is left out of the snapshot.
         */
        private void copyBannerList() {
            previousBannerList.clear();
            for (NewVersionHomeGameBean.GameListBean.ListBean.BannerList banner : bannerList) {
                try {
                    previousBannerList.add((NewVersionHomeGameBean.GameListBean.ListBean.BannerList) banner.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Equality rests entirely on the lists' toString output, so it is only as precise as the
         * element type's toString.
         */
        private boolean isDifferent(List list1, List list2) {
            return !list1.toString().equals(list2.toString());
        }
    }
}
