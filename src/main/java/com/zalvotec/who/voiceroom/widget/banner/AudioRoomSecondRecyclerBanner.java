/*
 * Keeps a banner carousel whose list can start with one Rank item followed by BannerBean items,
 * all held in the inherited bannerDataList that the adapter shares. setBannerData compares the
 * incoming banners with the current ones, using getOnlyBannerList to strip the rank head. When
 * they match, only the head is updated through applyRank and updateHeadRank with single-item
 * notifications. Otherwise the list is rebuilt, the adapter is fully notified and playback is
 * restarted. cachedRank remembers the last rank inserted or swapped in, so isRankChanged can skip
 * refreshes that would change nothing.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.banner.BannerLayout;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;
import com.zalvotec.who.voiceroom.widget.AudioRoomSecondSpeedManger;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomSecondRecyclerBanner extends BannerLayout<AudioRoomSecondBannerAdapter, AudioRoomSecondSpeedManger> {

    /**
     * Last Rank put at the head by updateHeadRank and compared against incoming ranks to decide
     * whether index 0 needs rebinding. It is not set when applyRank adds a rank to an empty list,
     * so the next comparison sees null and reports a change.
     */
    private AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank cachedRank;

    public AudioRoomSecondRecyclerBanner(Context context) {
        this(context, null);
    }

    public AudioRoomSecondRecyclerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRoomSecondRecyclerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setupRecyclerView reads recyclerView and orientation, so it can only run after the
        // superclass constructor has returned.
        setupRecyclerView();
    }

    /**
     * The adapter gets bannerDataList itself. Later code edits that list and then notifies the
     * adapter, so createAdapter returns null.
     */
    private void setupRecyclerView() {
        final AudioRoomSecondSpeedManger layoutManger = createLayoutManager(getContext(), orientation);
        this.recyclerView.setLayoutManager(layoutManger);
        this.adapter = createAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Returns the banner part of bannerDataList. When the head is a Rank, the rest comes back as a
     * subList view of the live list, e.g. [Rank, B1, B2] gives [B1, B2]. An empty list, or one
     * without a rank head, is returned as is.
     */
    private List getOnlyBannerList() {
        if (bannerDataList.size() == 0) {
            return bannerDataList;
        }
        if (bannerDataList.get(0) instanceof AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank) {
            return bannerDataList.subList(1, bannerDataList.size());
        }
        return bannerDataList;
    }

    private AudioRoomSecondBannerAdapter createAdapter(Context context) {
        return new AudioRoomSecondBannerAdapter(context, bannerDataList);
    }

    /**
     * Reports true when either rank is null, backImg differs, either user list is null, the sizes
     * differ, or any user's iconImg differs at the same index. Other UserInfo fields are not
     * compared. If reading an icon throws, for example on a null element, the method reports no
     * change.
     */
    private boolean isRankChanged(AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank cacheRankInfo,
                                  AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank newRankInfo) {
        if (cacheRankInfo == null || newRankInfo == null) {
            return true;
        }
        //背景图片变化了
        if (!TextUtils.equals(cacheRankInfo.backImg, newRankInfo.backImg)) {
            return true;
        }
        ArrayList<UserInfo> curUserList = cacheRankInfo.userInfo;
        ArrayList<UserInfo> newUserList = newRankInfo.userInfo;
        if (curUserList == null || newUserList == null) {
            return true;
        }
        if (curUserList.size() != newUserList.size()) {
            return true;
        }
        for (int i = 0; i < newUserList.size(); i++) {
            try {
                String curIcon = curUserList.get(i).iconImg;
                String newIcon = newUserList.get(i).iconImg;
                if (!TextUtils.equals(curIcon, newIcon)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * On an empty list a non-null rank is only added at index 0, with no adapter notification or
     * cachedRank update. This path is reached only from the rebuild in setBannerData, which
     * notifies the whole data set afterwards.
     */
    private void applyRank(AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank newRankInfo) {
        if (bannerDataList.size() == 0) {
            if (newRankInfo != null) {
                bannerDataList.add(0, newRankInfo);
            }
            return;
        }
        updateHeadRank(newRankInfo);
    }

    /**
     * Handles the four combinations of an existing rank head and a new rank. None and none does
     * nothing, none and new inserts at 0, existing and none removes the head, and existing and new
     * replaces index 0 only when isRankChanged says so. Each path sends a single-item notification
     * rather than a full data-set change.
     */
    private void updateHeadRank(AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank newRankInfo) {
        AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank currentRank = null;
        Object firstItem = bannerDataList.get(0);
        if (firstItem instanceof AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank) {
            currentRank = (AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank) firstItem;
        }
        if (currentRank == null && newRankInfo != null) {
            cachedRank = newRankInfo;
            bannerDataList.add(0, newRankInfo);
            if (adapter != null && bannerDataList.size() > 0) {
                adapter.notifyItemInserted(0);
            }
            return;
        }
        if (currentRank != null && newRankInfo == null) {
            cachedRank = null;
            // firstItem sits at index 0, so remove(Object) drops the head, and the adapter is told
            // even when that leaves the list empty.
            if (bannerDataList.remove(firstItem)) {
                if (adapter != null) {
                    adapter.notifyItemRemoved(0);
                }
            }
            return;
        }
        if (currentRank != null && newRankInfo != null) {
            // Compares against cachedRank, not the object at index 0; a null cachedRank always
            // counts as a change, so the head gets rebound.
            if (!isRankChanged(cachedRank, newRankInfo)) {
                return;
            }
            cachedRank = newRankInfo;
            bannerDataList.set(0, newRankInfo);
            if (adapter != null && bannerDataList.size() > 0) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A single item or an empty list blocks horizontal scrolling, so a lone banner cannot be
        // swiped; a null list still allows it.
        return null == bannerDataList || bannerDataList.size() > 1;
    }

    /**
     * datas is the incoming list and data the current banners. Two empty lists match. Otherwise
     * they must have equal size, and at each index both items must be BannerBean with equal image
     * URLs. Any other element type makes the lists differ, and other BannerBean fields are
     * ignored.
     */
    protected boolean isSameBannerList(List datas, @NonNull List data) {
        if (data.size() == 0 && (datas == null || datas.size() == 0)) {
            return true;
        } else if (datas == null || datas.size() != data.size()) {
            return false;
        }
        for (int i = 0; i < datas.size(); i++) {
            Object curItem = data.get(i);
            if (!(curItem instanceof AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean)) {
                return false;
            }
            Object newItem = datas.get(i);
            if (!(newItem instanceof AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean)) {
                return false;
            }
            AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean curItemBean = (AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean) curItem;
            AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean newItemBean = (AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean) newItem;

            if (!TextUtils.equals(curItemBean.getImgUrl(), newItemBean.getImgUrl())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected AudioRoomSecondSpeedManger createLayoutManager(Context context, int orientation) {
        return new AudioRoomSecondSpeedManger(context, orientation);
    }

    @Override
    protected AudioRoomSecondBannerAdapter createAdapter(Context context, List data) {
        // The adapter is created in setupRecyclerView instead
        return null;
    }

    /**
     * Only the first entry of rankList is shown, and duration is applied as the autoplay interval
     * only when a rank is present. A null bean leaves the banner untouched.
     */
    public void setBannerData(AudioRoomTabListBean.RankAndBannerBean rankAndBannerBean) {
        if (rankAndBannerBean == null) {
            return;
        }
        if (rankAndBannerBean.rankList != null && rankAndBannerBean.rankList.size() > 0) {
            setBannerData(rankAndBannerBean.bannerList, rankAndBannerBean.rankList.get(0));
            setAutoPlayDuration(rankAndBannerBean.duration);
        } else {
            setBannerData(rankAndBannerBean.bannerList, null);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBannerData(List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> datas, AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank rank) {
        // Fast path: when the banners match the current ones, only the rank head is touched, and
        // currentIndex and playback are left as they are.
        if (bannerDataList.size() > 0 && isSameBannerList(datas, getOnlyBannerList())) {
            //相同的数据 如果有榜单的数据，并且内容有变化才刷新单独的Rank View
            applyRank(rank);
            return;
        }
        setVisibility(View.VISIBLE);
        // Playback is stopped before the list is cleared and rebuilt, and is restarted below only
        // when there is more than one item.
        setPlaying(false);
        bannerDataList.clear();
        if (datas != null) {
            bannerDataList.addAll(datas);
        }
        // Puts the rank, if any, ahead of the new banners. When banners exist this also fires
        // notifyItemInserted(0) before the full notify below.
        applyRank(rank);
        // bannerSize counts the rank head too, e.g. two banners plus a rank gives 3.
        this.bannerSize = this.bannerDataList.size();
        this.adapter.notifyDataSetChanged();
        // Turning off change animations makes notifyItemChanged(0) from updateHeadRank rebind the
        // head in place instead of cross-fading old and new views.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        if (bannerSize > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            // Starts far into the position range at a multiple of bannerSize, e.g. 3 items gives
            // 30000, which leaves room to move backwards as well as forwards.
            currentIndex = bannerSize * 10000;
            recyclerView.scrollToPosition(currentIndex);
            refreshIndicator();
            setPlaying(true);
        } else {
            indicatorView.setVisibility(View.GONE);
            currentIndex = 0;
        }

        // showIndicator overrides the size check above, so the indicator stays hidden whenever it
        // is off.
        if (!showIndicator) {
            indicatorView.setVisibility(View.GONE);
        }
    }
}
