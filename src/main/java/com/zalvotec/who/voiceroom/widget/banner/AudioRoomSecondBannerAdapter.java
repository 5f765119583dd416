/*
 * Feeds a looping banner carousel from a mixed list. A Rank entry in the first slot plays an SVGA
 * animation with up to three user avatars placed into keyed slots, and BannerBean entries show an
 * image and open their link. With more than one entry the count is Integer.MAX_VALUE and each
 * position is taken modulo the list size, so the strip seems endless. For a rank item the
 * animation starts without avatars, then is rebuilt once every requested avatar bitmap has
 * arrived. The decoded animation and the avatar array are shared by the whole adapter.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean.ListBean.ShowMapBeanX;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioRoomSecondBannerAdapter extends RecyclerView.Adapter<AudioRoomSecondBannerAdapter
        .BannerViewHolder> {

    private static final int TYPE_RANK = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_DEFAULT = 2;

    /**
     * The caller's list is read directly. Entries that are neither a first-slot Rank nor a
     * BannerBean get TYPE_DEFAULT and are bound to nothing.
     */
    private final List<Object> bannerList;

    private final Context context;

    /**
     * Decoded animation, cached after the first successful decode and reused by every later rank
     * bind without decoding again.
     */
    private SVGAVideoEntity videoEntity;
    /**
     * One avatar per slot. Indexes 0 to 2 match the SVGA keys "01" to "03". The array is shared by
     * all holders and cleared at each rank bind.
     */
    private final Bitmap[] avatarBitmaps = new Bitmap[3];

    /**
     * Counts filled slots, which tells loadSvgaAnimation when every requested avatar has arrived.
     */
    private int countLoadedBitmaps() {
        int count = 0;
        for (Bitmap bitmap : avatarBitmaps) {
            if (bitmap != null) {
                count++;
            }
        }
        return count;
    }

    public AudioRoomSecondBannerAdapter(Context mContext, List<Object> bannerList) {
        this.context = mContext;
        this.bannerList = bannerList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions wrap onto the list; for example, with 3 entries, position 7 reads index 1.
        int index = position % bannerList.size();
        Object item = bannerList.get(index);
        // A Rank counts as a rank only at index 0; at any other index it falls through to
        // TYPE_DEFAULT.
        if (index == 0 && item instanceof ShowMapBeanX.Rank) {
            return TYPE_RANK;
        } else if (item instanceof ShowMapBeanX.BannerBean) {
            return TYPE_BANNER;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // Zero or one entry is used as-is. An empty list therefore yields no positions, and the
        // modulo in getItemViewType is never reached.
        return bannerList.size() <= 1 ? bannerList.size() : Integer.MAX_VALUE;
    }


    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        Object item = bannerList.get(position % bannerList.size());
        int viewType = getItemViewType(position);
        if (viewType == TYPE_RANK) {
            ShowMapBeanX.Rank rankInfo = (ShowMapBeanX.Rank) item;
            bindRankItem(holder, rankInfo);
            RxUtil.throttleClicksDefault(holder.itemView, aVoid -> onRankClick(rankInfo, aVoid));
        } else if (viewType == TYPE_BANNER) {
            ShowMapBeanX.BannerBean bannerItem = (ShowMapBeanX.BannerBean) item;
            ImageLoaderUtils.loadUrl(context,
                    bannerItem.getImgUrl(),
                    holder.svgaBanner);
            // throttleFirst lets one tap through per second and drops the rest.
            RxView.clicks(holder.itemView)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(aVoid -> onBannerClick(bannerItem, aVoid));
        }
    }

    private void onRankClick(ShowMapBeanX.Rank rankInfo, Void aVoid) {
        if (rankInfo == null) {
            return;
        }
        // Navigation happens first, then the analytics event, which always passes position 0.
        WBRouter.navigateVia(context, rankInfo.jumpUrl, CoreRouterImpl.getInstance());
        SensorsAnalyticsUitl.bannerClickEntrance(context, "voice_list_center", 0, "", rankInfo.bannerId + "");
    }


    private void onBannerClick(BannerBean bannerBean, Void aVoid) {
        WBRouter.navigateVia(context, bannerBean.getOpt(), CoreRouterImpl.getInstance());
        SensorsAnalyticsUitl.bannerClickEntrance(context, "voice_list_center", 0, "", bannerBean.getBannerId() + "");
    }

    /**
     * Maps a tapped SVGA key to a user. "01", "02" and "03" pick indexes 0, 1 and 2 if the list is
     * long enough; any other key, or an empty uid, opens nothing.
     */
    private void openUserProfile(ArrayList infoList, String key) {
        if (infoList != null && infoList.size() > 0) {
            String uid = null;
            switch (key) {
                case "01":
                    uid = ((UserInfo) infoList.get(0)).uid;
                    break;
                case "02":
                    if (infoList.size() > 1) {
                        uid = ((UserInfo) infoList.get(1)).uid;
                    }
                    break;
                case "03":
                    if (infoList.size() > 2) {
                        uid = ((UserInfo) infoList.get(2)).uid;
                    }
                    break;
            }
            if (!TextUtils.isEmpty(uid)) {
                IntentManager.openUserProfile(context, uid);
            }
        }
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audio_second_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * 加载头像
     */
    private void loadAvatars(final SVGAPlayerImageView svgaBanner,
                             @NonNull ShowMapBeanX.Rank rankInfo) {
        // One request is made for each of the first three users; users after the third are
        // ignored.
        ArrayList<UserInfo> userInfo = rankInfo.userInfo;
        if (userInfo != null && userInfo.size() > 0) {
            ImageLoaderUtils.loadCircleBitmapToTargetDefault(context, userInfo.get(0).iconImg, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    avatarBitmaps[0] = resource;
                    // Every arrival asks for a rebuild with loadType 1, and the gate in
                    // loadSvgaAnimation lets only the last expected one through. For example, with
                    // two users the first arrival finds 1 of 2 and returns, while the second finds
                    // 2 of 2 and proceeds.
                    loadSvgaAnimation(svgaBanner, rankInfo, 1);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            if (userInfo.size() > 1) {
                ImageLoaderUtils.loadCircleBitmapToTargetDefault(context, userInfo.get(1).iconImg, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        avatarBitmaps[1] = resource;
                        loadSvgaAnimation(svgaBanner, rankInfo, 1);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            if (userInfo.size() > 2) {
                ImageLoaderUtils.loadCircleBitmapToTargetDefault(context, userInfo.get(2).iconImg, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        avatarBitmaps[2] = resource;
                        loadSvgaAnimation(svgaBanner, rankInfo, 1);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }
    }

    /**
     * loadType 1 places each loaded avatar into its keyed image slot and makes that slot tappable.
     * loadType 0 binds an empty dynamic entity, so the animation plays with its own artwork.
     */
    private void bindSvgaEntity(final SVGAPlayerImageView svgaBanner, final int loadType) {
        SVGADynamicEntity entity = new SVGADynamicEntity();
        if (loadType == 1) {
            if (avatarBitmaps[0] != null) {
                entity.setDynamicImage(avatarBitmaps[0], "01");
                entity.setClickArea("01");
            }
            if (avatarBitmaps[1] != null) {
                entity.setDynamicImage(avatarBitmaps[1], "02");
                entity.setClickArea("02");
            }
            if (avatarBitmaps[2] != null) {
                entity.setDynamicImage(avatarBitmaps[2], "03");
                entity.setClickArea("03");
            }
        }

        // The animation restarts on each call, so the avatar pass replaces the plain one already
        // playing.
        svgaBanner.setVideoItem(videoEntity, entity);
        svgaBanner.startAnimation();
    }

    /**
     * 加载SVGA动画
     */
    private void loadSvgaAnimation(final SVGAPlayerImageView svgaBanner,
                                   @NonNull ShowMapBeanX.Rank rankInfo, final int loadType) {
        ArrayList<UserInfo> userInfo = rankInfo.userInfo;
        // Avatar-driven calls return until the loaded count reaches the user count, capped at the
        // three avatar slots, so the animation is rebuilt once all avatars are in.
        if (loadType == 1 && (userInfo == null || userInfo.size() == 0
                || countLoadedBitmaps() < Math.min(userInfo.size(), avatarBitmaps.length))) {
            return;
        }
        // Reuses the cached decode, so only the first successful decode downloads from backImg.
        if (videoEntity != null) {
            bindSvgaEntity(svgaBanner, loadType);
            return;
        }
        try {
            // backImg must be a valid URL. A malformed one is only printed, a decode error is
            // ignored, and in both cases no animation is bound.
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(rankInfo.backImg), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    // Cached before binding so that later calls skip the download.
                    videoEntity = svgaVideoEntity;
                    bindSvgaEntity(svgaBanner, loadType);
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    private void bindRankItem(final BannerViewHolder holder, final ShowMapBeanX.Rank rankInfo) {
        if (rankInfo == null) {
            return;
        }
        holder.itemView.setTag(rankInfo);
        // Cleared before any load starts, so the count only includes this rank's avatars.
        Arrays.fill(avatarBitmaps, null);
        final ArrayList userInfo = rankInfo.userInfo;
        // The plain animation starts first, so the banner shows something while the avatars
        // download.
        loadSvgaAnimation(holder.svgaBanner, rankInfo, 0);
        loadAvatars(holder.svgaBanner, rankInfo);
        // The listener captures this rank's user list, so a tap is resolved against the users
        // bound here.
        holder.svgaBanner.setOnAnimKeyClickListener(key -> openUserProfile(userInfo, key));
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final SVGAPlayerImageView svgaBanner;

        BannerViewHolder(View itemView) {
            super(itemView);
            svgaBanner = itemView.findViewById(R.id.iv_banner);
            // The player is told not to clear its content on detach or stop, so a recycled holder
            // keeps its last frame until it is rebound.
            svgaBanner.setClearsAfterDetached(false);
            svgaBanner.setClearsAfterStop(false);
        }
    }
}
