/*
 * Feeds an endlessly looping banner carousel. With two or more banners the item count is
 * Integer.MAX_VALUE, and each position maps back to a banner by modulo. Every bind first moves the
 * shared background layout to the parent its type needs, then fills the views for type 1 (a
 * name/avatar banner over an SVGA), type 3 (an SVGA with dynamic icons and names for two people)
 * or type 2 (a single image). The people's data and the SVGA background URL are read once, from
 * the first banner, in the constructor, and all items share them. Loaded images and SVGA videos
 * resize their view and the item through the shared svgaHeight. Clicks route to profiles, the
 * billboard page or the banner's own opt link, with analytics.
 */
package com.zalvotec.sdk.psm.common.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
    /**
     * Used for resources, image loading and navigation.
     */
    private final Context context;
    /**
     * Must not be null: getItemCount and onBindViewHolder call size() on it. An empty list gives
     * an item count of 0, so the modulo in onBindViewHolder never divides by zero.
     */
    private List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList;
    /**
     * Taken only from the first banner, and only when its type is 1 or 3; otherwise it stays null.
     * Read by the type 1 and type 3 binds and by the avatar and profile clicks.
     */
    private NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean;
    /**
     * Set only when the first banner is type 3.
     */
    private NewVersionHomeGameBean.GameListBean.ListBean.ShineBean shineBean;
    /**
     * Overwritten on each type-3 bind from shineBean.getLoc(). It is still null if the billboard
     * is opened before any type-3 item has been bound.
     */
    private String shineLocation;
    /**
     * The first banner's background URL. Used as the SVGA source for both type 1 and type 3 items.
     */
    private String bgUrl;

    /**
     * Height in pixels applied to every resized view and to the item. It starts at 93dp and then
     * follows the aspect ratio of the last SVGA video that reported its size.
     */
    private int svgaHeight;
    /**
     * White, bold, 8sp, centered text. It draws the two names into the type-3 SVGA.
     */
    private final TextPaint textPaint;
    private final String bannerEntrance;

    public BannerAdapter(final Context mContext, List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> bannerList, String bannerEntrance) {
        this.context = mContext;
        this.bannerList = bannerList;
        this.bannerEntrance = bannerEntrance;
        // Only the first element drives the shared fields. A list starting with a type-2 banner
        // sets bgUrl but leaves both beans null.
        if (bannerList != null && !bannerList.isEmpty() && bannerList.get(0) != null) {
            NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerBean = bannerList.get(0);
            if(bannerBean.getType() == 1){
                this.oiranBean = bannerBean.getOiranBean();
            }else if(bannerBean.getType() == 3){
                this.oiranBean = bannerBean.getOiranBean();
                this.shineBean = bannerBean.getShineBean();
            }
            bgUrl = bannerBean.getBgUrl();
        }
        svgaHeight = DisplayUtil.dpToPx(mContext, 93.0F);

        textPaint = new TextPaint();
        textPaint.setColor(mContext.getResources().getColor(R.color.white));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DisplayUtil.spToPx(mContext, 8.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {//要对布局进行动态调整

        // Positions run far past the list size when looping. With 3 banners, position 7 maps to 7
        // % 3 = 1.
        int realPos = position % bannerList.size();

        NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem = bannerList.get(realPos);
        // A null entry leaves the recycled views exactly as the previous bind set them.
        if (bannerItem == null) {
            return;
        }
        // Runs before the type-specific bind, so a type-3 item already has the background inside
        // its star-and-shine layout when the SVGA and backgrounds load.
        attachBannerBackground(holder, bannerItem);
        // Any other type only gets the background move and loses the click; its views keep
        // whatever state the previous bind left.
        if (bannerItem.getType() == 1) {
            bindRankBanner(holder, realPos, bannerItem);
        } else if (bannerItem.getType() == 3) {
            bindStarAndShine(holder, realPos, bannerItem);
        } else if(bannerItem.getType() == 2) {
            bindImageBanner(holder, realPos, bannerItem);
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @SuppressLint("CheckResult")
    private void bindImageBanner(final ViewHolder holder, final int realPos, NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem){
        // Shows only the normal layout and its image and hides the SVGA and text parts, which a
        // recycled type-1 or type-3 holder may have left visible.
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.bannerImage.setVisibility(View.VISIBLE);
        holder.bannerStarAndShineLayout.setVisibility(View.GONE);
        holder.svgaImg.setVisibility(View.GONE);
        holder.avatarLayout.setVisibility(View.GONE);
        holder.bannerStart.setVisibility(View.GONE);
        holder.bannerContentLayout.setVisibility(View.GONE);

        // Each delivered bitmap is set at once, then a resize is posted using the bitmap's own
        // pixel size. A null (cleared) resource only empties the image.
        ImageLoaderUtils.loadUrlBitmapToImageTarget(
                context,
                bannerItem.getImgUrl(),
                R.drawable.bg_home_game_place_holder,
                new ImageViewTarget<Bitmap>(holder.bannerImage) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        holder.bannerImage.setImageBitmap(resource);
                        if (null != resource) {
                            postAdjustSize(holder, holder.bannerImage, resource.getWidth(), resource.getHeight());
                        }
                    }
                });
        // Clicks on the whole item go through RxUtil.throttleClicksDefault to onBannerClick.
        // realPos is captured, so analytics see the banner index, not the adapter position.
        RxUtil.throttleClicksDefault(holder.itemView, v -> onBannerClick(bannerItem, realPos, v));
    }

    @SuppressLint("CheckResult")
    private void bindStarAndShine(final ViewHolder holder, final int realPos, NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem) {
        // Both beans are set only when the first banner is type 3. A type-3 item in any other list
        // returns here with only the background moved and the recycled state kept.
        if(oiranBean == null || shineBean == null){
            return;
        }
        holder.normalLayout.setVisibility(View.GONE);
        holder.bannerStarAndShineLayout.setVisibility(View.VISIBLE);
        holder.svgaImg.setVisibility(View.VISIBLE);
        holder.bannerImage.setVisibility(View.GONE);

        // Without a background URL the SVGA is left unset, but the two background images and the
        // item click below are still bound.
        if(!TextUtils.isEmpty(bgUrl)) {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            // The URL is built only to check that the icon parses. An icon that fails is logged,
            // and its key gets no dynamic image.
            try {
                new URL(oiranBean.getIcon());
                dynamicEntity.setDynamicImage(oiranBean.getIcon(), "star_icon");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                new URL(shineBean.getIcon());
                dynamicEntity.setDynamicImage(shineBean.getIcon(), "shine_icon");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Names are cut with StringUtil.truncateWithEllipsis at length 8, then drawn with
            // textPaint into the SVGA's "star_name" and "shine_name" slots.
            dynamicEntity.setDynamicText(StringUtil.truncateWithEllipsis(oiranBean.getName(), 8), textPaint, "star_name");
            dynamicEntity.setDynamicText(StringUtil.truncateWithEllipsis(shineBean.getName(), 8), textPaint, "shine_name");
            // Only the two icon keys respond to taps. openProfileForKey maps them to a profile.
            List<String> clickAreaKeys = Arrays.asList("star_icon", "shine_icon");
            dynamicEntity.setClickArea(clickAreaKeys);
            holder.svgaImg.setDynamicEntity(dynamicEntity);

            holder.svgaImg.setOnAnimKeyClickListener((clickedKey) -> openProfileForKey(clickedKey));

            // The SVGA loads from bgUrl. Once the video is parsed, its size resizes svgaImg, and
            // that resize also updates the shared svgaHeight.
            holder.svgaImg.setUrl(bgUrl).loadFromNetwork((svgaVideoEntity) -> onSvgaVideoReady(holder, svgaVideoEntity));
        }

        // Glide calls onLoadCleared when this load is cleared. Putting the placeholder back keeps
        // the view from drawing a drawable that may be released.
        ImageLoaderUtils.loadDrawableToTarget(context, oiranBean.getFlowerbgUrl(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.winnerLayout.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                holder.winnerLayout.setBackground(placeholder);
            }
        });

        // Stored for openBannerTarget, which sends it as "shineBillboard" when the item has no
        // opt.
        shineLocation = shineBean.getLoc();

        ImageLoaderUtils.loadDrawableToTarget(context, shineBean.getShinebgUrl(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.shineLayout.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                holder.shineLayout.setBackground(placeholder);
            }
        });

        RxUtil.throttleClicksDefault(holder.itemView, v -> onStarClick(bannerItem, realPos, v));

        // With no activity URL, activityIcon keeps whatever image it already had.
        if(!TextUtils.isEmpty(shineBean.getActivityBgUrl())) {
            ImageLoaderUtils.loadUrl(context, shineBean.getActivityBgUrl(), holder.activityIcon);
        }
    }

    @SuppressLint("CheckResult")
    private void bindRankBanner(final ViewHolder holder, final int realPos, final NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem) {
        // Shows the image on top of the SVGA in the normal layout and drops any foreground set on
        // the background layout.
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.bannerStarAndShineLayout.setVisibility(View.GONE);
        holder.svgaImg.setVisibility(View.VISIBLE);
        holder.bannerImage.setVisibility(View.VISIBLE);
        holder.bannerBgLayout.setForeground(null);

        // No size callback is attached here, so this path never changes svgaHeight. Its image is
        // sized to whatever svgaHeight already holds.
        if(!TextUtils.isEmpty(bgUrl)) {
            holder.svgaImg.setUrl(bgUrl).start();
        }
        holder.bannerContentLayout.setVisibility(View.VISIBLE);
        holder.bannerTv1.setText(context.getResources().getString(R.string.str_xinjin_huakui));
        holder.bannerStart.setVisibility(View.VISIBLE);
        holder.bannerStart.setText(context.getResources().getString(R.string.str_enter_ranking));

        // Without oiranBean, the name, avatar and background image are not touched, so recycled
        // values remain.
        if(oiranBean != null) {
            holder.name.setText(oiranBean.getName());
            // The avatar, its click and the head dress are shown only when an icon URL exists.
            if(TextUtils.isEmpty(oiranBean.getIcon())){
                holder.avatarLayout.setVisibility(View.GONE);
            }else {
                holder.avatarLayout.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, oiranBean.getIcon(), holder.icon);
                HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.icon), oiranBean.getHeadDressList(), holder);
                // onAvatarClick reads oiranBean when the tap happens, not when the bind runs.
                RxUtil.throttleClicksDefault(holder.avatarLayout, v -> onAvatarClick(v));
            }
            if(!TextUtils.isEmpty(oiranBean.getBgUrl())) {
                ImageLoaderUtils.loadUrlBitmapToImageTarget(
                        context,
                        oiranBean.getBgUrl(),
                        R.drawable.bg_home_game_place_holder,
                        new ImageViewTarget<Bitmap>(holder.bannerImage) {
                            @Override
                            protected void setResource(@Nullable Bitmap resource) {
                                holder.bannerImage.setImageBitmap(resource);
                                if (null != resource) {
                                    postAdjustSize(holder, holder.bannerImage, resource.getWidth(), resource.getHeight());
                                }
                            }
                        });
            }
        }

        // onShineClick passes the same rank type and sub-type as onStarClick.
        RxUtil.throttleClicksDefault(holder.itemView, v -> onShineClick(bannerItem, realPos, v));
    }

    /**
     * bannerBgLayout moves between two parents. Type 3 puts it inside bannerStarAndShineLayout,
     * after helperView. Every other type puts it back at index 0 of itemView, behind its other
     * children. It is moved only when its parent differs, and it is removed from the old parent
     * first, because addView throws for a child that still has a parent.
     */
    private void attachBannerBackground(final ViewHolder holder, NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem) {
        if(bannerItem.getType() == 3) {
            final ViewGroup decorContainer = (ViewGroup) holder.bannerBgLayout.getParent();
            if (holder.bannerBgLayout.getParent() != holder.bannerStarAndShineLayout && holder.helperView != null) {
                if (decorContainer != null) {
                    decorContainer.removeView(holder.bannerBgLayout);
                }
                holder.bannerStarAndShineLayout.addView(holder.bannerBgLayout, indexOfHelperView(holder) + 1);
            }
        }else{
            ViewGroup currentParent = (ViewGroup) holder.bannerBgLayout.getParent();
            if (currentParent != holder.itemView) {
                if (currentParent != null) {
                    currentParent.removeView(holder.bannerBgLayout);
                }
                // Assumes the item_banner root is a ViewGroup.
                ViewGroup tempParent = (ViewGroup) holder.itemView;
                tempParent.addView(holder.bannerBgLayout, 0);
            }
        }
    }

    /**
     * Posting defers the resize until the view is laid out, when itemView has a width. The
     * arguments are passed as height then width to match adjustSize's order.
     */
    private void postAdjustSize(final ViewHolder holder, final View view, final double newWidth, final double newHeight) {
        view.post(() -> adjustSize(holder, newHeight, newWidth, view));
    }

    /**
     * Does nothing while itemView has zero width. Example: item width 1080 and a 750x200 SVGA give
     * ceil(1080 * 200 / 750) = 288, and 288 becomes svgaHeight. Any other view's computed height
     * is discarded: its height is set to svgaHeight, so a 1000x500 image still gets 288, not 540.
     */
    private void adjustSize(final ViewHolder holder, final double newHeight, final double newWidth, final View view) {//等比例调整高度，宽度不变
        final int width = holder.itemView.getWidth();
        if (width != 0) {
            final int height = (int) Math.ceil(width * newHeight / newWidth);
            //only the svga view updates the shared banner height
            if (view.getId() == R.id.svga_img) {
                if (svgaHeight != height) {
                    svgaHeight = height;
                }
            }
            // The view always gets the full item width and the shared height.
            ViewGroup.LayoutParams params1 = view.getLayoutParams();
            params1.width = width;
            params1.height = svgaHeight;
            view.setLayoutParams(params1);

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Layout params on the item are reset only when its height changes, which avoids a new
            // layout pass on every bind.
            if (params.height != svgaHeight) {
                params.width = width;
                params.height = svgaHeight;
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns helperView's index in its own parent, or 0 when it is not found. The last child is
     * never checked. Example: a helper at index 2 of 4 children returns 2, and the background goes
     * in at 3. A helper that is the last child returns 0, and the background goes in at 1.
     */
    private int indexOfHelperView(ViewHolder holder) {
        ViewGroup container = (ViewGroup) holder.helperView.getParent();
        for (int index = 0; index < container.getChildCount() - 1; index++) {
            if (holder.helperView == container.getChildAt(index)) {
                return index;
            }
        }

        return 0;
    }

    private void onSvgaVideoReady(ViewHolder holder, SVGAVideoEntity svgaVideoEntity) {
        postAdjustSize(holder, holder.svgaImg, svgaVideoEntity.getVideoSize().getWidth(), svgaVideoEntity.getVideoSize().getHeight());
    }

    /**
     * Opens the profile of the shared oiranBean with entry=homeBillboard.
     */
    private void onAvatarClick(Void ignore) {
        String url = URIProtocol.PATH_USER_PROFILE + "?uid=" + oiranBean.getUid() + "&entry=homeBillboard";
        WBRouter.navigate(context, url);
    }

    /**
     * A banner without opt does nothing on click and is not tracked. With opt, it navigates and
     * reports the 1-based position. A link containing "/topic/enter" also reports a topic entry.
     */
    private void onBannerClick(NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem, int realPos, Void aVoid) {
        if (!TextUtils.isEmpty(bannerItem.getOpt())) {
            WBRouter.navigateVia(context, bannerItem.getOpt(), CoreRouterImpl.getInstance());

            SensorsAnalyticsUitl.bannerClickEntrance(context, bannerEntrance, realPos + 1, bannerItem.getTopicId(), bannerItem.getBannerId() + "");

            if (!TextUtils.isEmpty(bannerItem.getOpt()) && bannerItem.getOpt().contains("/topic/enter")) {
                SensorsAnalyticsUitl.enterSquareTopic(context, "topic", "", bannerItem.getTopicId(), "banner");
            }
        }
    }

    private void onStarClick(NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem, int realPos, Void aVoid) {
        // Both type-3 and type-1 item clicks open the billboard with RANK_TYPE_STAR and
        // RANK_SUB_TYPE_YESTERDAY.
        openBannerTarget(bannerItem, realPos, RankConstant.RANK_TYPE_STAR, RankConstant.RANK_SUB_TYPE_YESTERDAY);
    }

    private void onShineClick(NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem, int realPos, Void aVoid) {
        openBannerTarget(bannerItem, realPos, RankConstant.RANK_TYPE_STAR, RankConstant.RANK_SUB_TYPE_YESTERDAY);
    }

    /**
     * With an opt, the source is appended using "&", or "?" when the opt has no query yet.
     * Without one, the click is tracked and the billboard opens with rankType, rankSubType and
     * shineLocation as params.
     */
    private void openBannerTarget(NewVersionHomeGameBean.GameListBean.ListBean.BannerList bannerItem, int realPos,int rankType, int rankSubType) {
        if (!TextUtils.isEmpty(bannerItem.getOpt())) {
            WBRouter.navigateVia(context, bannerItem.getOpt() + (bannerItem.getOpt().contains("?") ? "&" : "?") + "source=home_banner", CoreRouterImpl.getInstance());
        } else {
            SensorsAnalyticsUitl.bannerClickEntrance(context, bannerEntrance, realPos + 1, "", bannerItem.getBannerId() + "");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("source", "home_banner");
            hashMap.put("rankType", rankType+"");
            hashMap.put("rankSubType", rankSubType+"");
            hashMap.put("shineBillboard", shineLocation);
            String url = URIParserUtil.appendParams(URIProtocol.PATH_BILLBOARD, hashMap);
            WBRouter.navigateVia(context, url, CoreRouterImpl.getInstance());
        }
    }

    private void openProfileForKey(String clickedKey) {
        String uid = "";
        // An unknown key leaves uid empty, so nothing opens. The beans are non-null here because
        // this listener is set only after bindStarAndShine's null check.
        switch (clickedKey) {
            case "star_icon":
                uid = oiranBean.getUid();
                break;
            case "shine_icon":
                uid = shineBean.getUid();
                break;
        }

        if(!TextUtils.isEmpty(uid)) {
            WBRouter.navigate(context, URIProtocol.PATH_USER_PROFILE + "?uid=" + uid + "&entry=homeBillboard");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Zero or one banner gives the real count and no looping. Two or more give
        // Integer.MAX_VALUE, and onBindViewHolder maps positions back with modulo.
        return bannerList.size() <= 1 ? bannerList.size() : Integer.MAX_VALUE;
    }

    /**
     * Fields are filled by ButterKnife.bind, via BannerAdapter$ViewHolder_ViewBinding, using the
     * R2 ids that ButterKnife annotations need in a library module.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.banner_bg_layout)
        FrameLayout bannerBgLayout;
        @BindView(R2.id.banner_image)
        ImageView bannerImage;
        @BindView(R2.id.svga_img)
        SVGAPlayerImageView svgaImg;
        @BindView(R2.id.banner_normal_layout)
        FrameLayout normalLayout;
        @BindView(R2.id.avatar_layout)
        FrameLayout avatarLayout;
        @BindView(R2.id.icon)
        ImageView icon;
        @BindView(R2.id.banner_tv1)
        TextView bannerTv1;
        @BindView(R2.id.name)
        TextView name;
        @BindView(R2.id.banner_content_layout)
        LinearLayout bannerContentLayout;
        @BindView(R2.id.banner_start)
        TextView bannerStart;
        @BindView(R2.id.banner_star_and_shine_layout)
        ViewGroup bannerStarAndShineLayout;
        @BindView(R2.id.winner_layout)
        View winnerLayout;
        @BindView(R2.id.winner_icon)
        ImageView winnerIcon;
        @BindView(R2.id.winner_name)
        TextView winnerName;
        @BindView(R2.id.helper_view)
        View helperView;
        @BindView(R2.id.shine_layout)
        View shineLayout;
        @BindView(R2.id.shine_icon)
        ImageView shineIcon;
        @BindView(R2.id.shine_name)
        TextView shineName;
        @BindView(R2.id.activity_icon)
        ImageView activityIcon;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Asks the SVGA view not to clear its content on detach, since carousel items detach
            // and reattach while scrolling.
            svgaImg.setClearsAfterDetached(false);
        }
    }
}
