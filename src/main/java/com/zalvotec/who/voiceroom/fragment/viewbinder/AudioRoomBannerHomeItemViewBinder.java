/*
 * Binds the home banner row. It merges the server's banner list with an optional leading special
 * banner built from oiran and shine data, then passes the list to a RecyclerViewBanner. The binder
 * remembers the position of the holder it bound last. The holder keeps a cloned snapshot of the
 * last list it sent and calls setBannerData again only when the new list's toString output
 * differs. A stored hide setting of 1, or missing banner data, collapses the row to zero height.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.banner.RecyclerViewBanner;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomBannerHomeItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, AudioRoomBannerHomeItemViewBinder.BannerViewHolder> {
    /**
     * This is −1 until the first bind, then the position of the holder bound most recently.
     */
    private int bannerPosition = -1;

    public int getBannerPosition() {
        return bannerPosition;
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        bannerPosition = getPosition(holder);
        holder.bindBanners(item);
    }

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_game_banner, parent, false);
        return new BannerViewHolder(view);
    }

    public static class BannerViewHolder extends MainViewHolder {
        /**
         * This tag is passed to setBannerData along with every list.
         */
        String bannerTag = "home_banner";
        List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList;
        /**
         * The snapshot starts empty, so its toString is "[]". A first list such as [A] compares
         * unequal and is sent, while an empty first list compares equal and is not sent.
         */
        List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> lastBannerList = new ArrayList<>();

        int duration;
        private RecyclerViewBanner recyclerBanner;

        NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean;
        NewVersionHomeGameBean.GameListBean.ListBean.ShineBean shineBean;
        private RelativeLayout bannerContent;
        private int bannerHeight;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerContent = (RelativeLayout) findView(R.id.banner_content);
            // The height from the inflated layout is captured once here, so it can be restored
            // after the hidden branch has set the height to 0.
            bannerHeight = bannerContent.getLayoutParams().height;
            recyclerBanner = (RecyclerViewBanner) findView(R.id.recycler_banner);
        }

        private boolean hasNoBanners(AudioRoomRecommendBean.ListBean post) {
            return post == null || post.getShowMap() == null || post.getShowMap().getBanners() == null;
        }

        @NonNull
        private NewVersionHomeGameBean.GameListBean.ListBean.BannerList createOiranBannerItem() {
            NewVersionHomeGameBean.GameListBean.ListBean.BannerList item = new NewVersionHomeGameBean.GameListBean.ListBean.BannerList();
            // Type 1 marks a leading item that carries only the oiran bean.
            item.setType(1);
            item.setOiranBean(oiranBean);
            return item;
        }

        @NonNull
        private NewVersionHomeGameBean.GameListBean.ListBean.BannerList createShineBannerItem() {
            NewVersionHomeGameBean.GameListBean.ListBean.BannerList item = new NewVersionHomeGameBean.GameListBean.ListBean.BannerList();
            // Type 3 marks a leading item that carries both the oiran and the shine beans.
            item.setType(3);
            item.setOiranBean(oiranBean);
            item.setShineBean(shineBean);
            return item;
        }

        private void refreshBanner() {
            if (isBannerListChanged(bannerList, lastBannerList)) {
                recyclerBanner.setBannerData(bannerList, bannerTag);
                copyBannerList();
            }
        }

        /**
         * Change detection depends entirely on BannerList.toString. Both callers reach this only
         * with a non-null bannerList.
         */
        private boolean isBannerListChanged(List oldCopy, List oldOriginal) {
            return !oldCopy.toString().equals(oldOriginal.toString());
        }

        private void bindBanners(AudioRoomRecommendBean.ListBean post) {
            int supernatantBannerClipping = AppInfoSPManager.getInstance().getHomeBannerHide();
            // Any hide setting other than 1 allows the banner, provided the post, its show map and
            // its banners are all non-null.
            if (1 != supernatantBannerClipping && !hasNoBanners(post)) {
                ViewGroup.LayoutParams params = bannerContent.getLayoutParams();
                params.height = bannerHeight;
                bannerContent.setLayoutParams(params);
                bannerContent.setVisibility(View.VISIBLE);
                NewVersionHomeGameBean.GameListBean.ListBean bannerBean = post.getShowMap().getBanners();
                bannerList = bannerBean.getBannerList();
                oiranBean = bannerBean.getOiran();
                shineBean = bannerBean.getShine();
                duration = bannerBean.getDuration();
                recyclerBanner.setAutoPlayDuration(this.duration);
                // oiran 有值时在列表头部加入对应的 banner
                if (oiranBean != null) {
                    // A present shine bean selects the type 3 item, and its absence selects type
                    // 1. Either way the item takes the bean's bgUrl.
                    NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem = shineBean != null ? createShineBannerItem() : createOiranBannerItem();
                    bannerItem.setBgUrl(bannerBean.getBgUrl());
                    if (bannerList == null) {
                        bannerList = new ArrayList<>();
                    }
                    //首项已是该类 banner 时不再重复插入
                    if (bannerList.size() > 0) {
                        // When the first entry is already type 1 or 3, it is kept and the new item
                        // is discarded. For example, [X, Y] becomes [new, X, Y], while [type 3, X]
                        // is left as it is.
                        if (bannerList.get(0).getType() != 1 && bannerList.get(0).getType() != 3) {
                            bannerList.add(0, bannerItem);
                        }
                    } else {
                        bannerList.add(bannerItem);
                    }
                    // Every entry after the first is forced to type 2, so only position 0 can be a
                    // special item.
                    for (int i = 1; i < bannerList.size(); i++) {
                        bannerList.get(i).setType(2);
                    }
                    refreshBanner();
                } else if (bannerList != null) {

                    // With no oiran data, every entry becomes type 2, including one that was type
                    // 1 or 3 before.
                    for (int i = 0; i < bannerList.size(); i++) {
                        bannerList.get(i).setType(2);
                    }
                    refreshBanner();
                }
            } else {
                // The row is set to zero height and GONE, so it takes up no space in the list.
                ViewGroup.LayoutParams params = bannerContent.getLayoutParams();
                params.height = 0;
                bannerContent.setLayoutParams(params);
                bannerContent.setVisibility(View.GONE);
            }
        }

        private void copyBannerList() {
            // The snapshot holds clones rather than the live items. An item whose clone fails is
            // logged and left out, which makes the next comparison see a change.
            lastBannerList.clear();
            for (NewVersionHomeGameBean.GameListBean.ListBean.BannerList bean : bannerList) {
                try {
                    lastBannerList.add((NewVersionHomeGameBean.GameListBean.ListBean.BannerList) bean.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
