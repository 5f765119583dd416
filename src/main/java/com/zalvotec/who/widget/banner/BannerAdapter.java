/*
 * Feeds the home banner carousel: each item inflates item_banner and shows one entry of the
 * banners list, picked by taking the adapter position modulo the list size. With two or more
 * banners the item count is Integer.MAX_VALUE, so the list seems endless and positions wrap around
 * the same entries. Type 1 entries become a ranking card filled from the shared oiranBean, and
 * type 2 entries show only the image; both route taps through WanbaEntryRouter with a 500 ms
 * throttle. The banner image is loaded last, unless the type 1 card already loaded the oiranBean
 * background.
 */
package com.zalvotec.who.widget.banner;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankActivity;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
    private List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> banners;

    private Context context;
    private String sourcePage;
    /**
     * One ranking entry shared by every type 1 banner in this adapter; it may be null, and then
     * the card keeps only its fixed texts and uses the banner's own image.
     */
    private NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean;

    public BannerAdapter(Context context,
                         List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> banners,
                         String sourcePage, NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean) {
        this.context = context;
        this.banners = banners;
        this.sourcePage = sourcePage;
        this.oiranBean = oiranBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定Item数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // Maps the virtual position onto the real list: with 3 banners, position 30001 gives 30001
        // % 3 = 2, the third banner. getItemCount returns 0 for an empty list, so this divide is
        // not reached with a size of zero.
        final int position = i % banners.size();
        final NewVersionHomeGameBean.GameListBean.ListBean.BannerList banner = banners.get(position);
        // A null entry returns early and leaves the holder with whatever the previous bind set,
        // including its visibility and click handling.
        if(banner==null){
            return;
        }
        // Type 1 is the ranking card built from oiranBean, and type 2 shows only the image. Any
        // other type clears the click, loads the image at the end and keeps the visibility set by
        // earlier binds.
        if(banner.getType()==1){
            holder.svgaImg.setVisibility(View.VISIBLE);
            // From API 21 the frame gets no dark overlay; older versions get the
            // foreground_33black drawable and, when an effect URL is given, hide the SVGA view
            // instead of playing it.
            if(android.os.Build.VERSION.SDK_INT >= 21){
                holder.bannerImageLayout.setForeground(null);
            }else {
                holder.bannerImageLayout.setForeground(context.getResources().getDrawable(R.drawable.foreground_33black));
            }
            holder.bannerContentLayout.setVisibility(View.VISIBLE);
            holder.bannerTv1.setText(context.getResources().getString(R.string.str_xinjin_huakui));
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.bannerStart.setText(context.getResources().getString(R.string.str_enter_ranking));
            if(oiranBean!=null){
                if(!TextUtils.isEmpty(oiranBean.getEffectUrl())){
                    if(android.os.Build.VERSION.SDK_INT >= 21) {
                        holder.svgaImg.setUrl(oiranBean.getEffectUrl()).start();
                    }else {
                        holder.svgaImg.setVisibility(View.GONE);
                    }
                }
                holder.name.setText(oiranBean.getName());
                if(TextUtils.isEmpty(oiranBean.getIcon())){
                    holder.avatarLayout.setVisibility(View.GONE);
                }else {
                    holder.avatarLayout.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrl(context, oiranBean.getIcon(), holder.icon);
                    // The avatar opens that user's profile, with uid and entry=homeBillboard as
                    // the query on the user-info URI; throttleFirst lets the first tap through and
                    // drops taps in the next 500 ms.
                    RxView.clicks(holder.avatarLayout)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    String url = URIProtocol.TARGET_URI_USERINFO+"?uid="+oiranBean.getUid()+"&entry=homeBillboard";
                                    WanbaEntryRouter.router(context, url);
                                }
                            });
                }
                // When a background URL is set it replaces the banner's imgUrl; the check at the
                // end of this method skips the second load in that case.
                if(!TextUtils.isEmpty(oiranBean.getBgUrl())){
                    Glide.with(context).load(oiranBean.getBgUrl())
                            .placeholder(R.drawable.bg_home_game_place_holder).centerCrop().into(holder.bannerImage);
                }
            }
            RxView.clicks(holder.rootView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // "source=home_banner" is appended to opt with "&", or with "?" when
                            // opt has no query string yet.
                            if(!TextUtils.isEmpty(banner.getOpt())){
                                WanbaEntryRouter.router(context, banner.getOpt()+(banner.getOpt().contains("?")?"&":"?")+"source=home_banner", CustomStandardProtocolRouterImpl.getInstance());
                            }else {
                                // position + 1 reports a 1-based slot, so the first banner in the
                                // list is logged as 1; the topic is sent as an empty string here.
                                SensorsAnalyticsUitl.bannerClickEntrance(context, sourcePage, position + 1, "", banner.getBannerId() + "");
                                Intent intent = new Intent();
                                intent.setClass(context, RankActivity.class);
                                intent.putExtra("source", "home_banner");
                                context.startActivity(intent);
                            }
                        }
                    });
        }else if(banner.getType()==2){
            // Hides every part a type 1 bind may have shown, since a recycled holder can arrive
            // still set up as a ranking card.
            holder.svgaImg.setVisibility(View.GONE);
            holder.avatarLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.bannerContentLayout.setVisibility(View.GONE);
            RxView.clicks(holder.rootView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if(!TextUtils.isEmpty(banner.getOpt())){
                                WanbaEntryRouter.router(context, banner.getOpt(), CustomStandardProtocolRouterImpl.getInstance());
                                // Analytics runs after routing and only when opt is non-empty; an
                                // opt containing /topic/enter also logs a square-topic entry with
                                // the banner's topicId.
                                SensorsAnalyticsUitl.bannerClickEntrance(context, sourcePage, position + 1, banner.getTopicId(), banner.getBannerId() + "");
                                if(banner.getOpt().contains("/topic/enter")){
                                    SensorsAnalyticsUitl.enterSquareTopic(context,"topic","",banner.getTopicId(),"banner");
                                }
                            }
                        }
                    });
        }else {
            // Clears the root's click listener, so taps on a banner of any other type do nothing.
            holder.rootView.setOnClickListener(null);
        }
        // Loads imgUrl in every case except a type 1 card whose oiranBean has a background URL,
        // which was already loaded above.
        if(banner.getType()!=1 || oiranBean==null || TextUtils.isEmpty(oiranBean.getBgUrl())){
            Glide.with(context).load(banner.getImgUrl()).placeholder(R.drawable.bg_home_game_place_holder).centerCrop().into(holder.bannerImage);
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one banner gives the real count, so a single banner cannot scroll; two or more
        // give Integer.MAX_VALUE, which leaves RecyclerViewBanner room to start far from position
        // 0.
        return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner_image)
        ImageView bannerImage;
        @BindView(R.id.svga_img)
        SVGAPlayerImageView svgaImg;
        @BindView(R.id.banner_image_layout)
        FrameLayout bannerImageLayout;
        @BindView(R.id.avatar_layout)
        FrameLayout avatarLayout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.banner_tv1)
        TextView bannerTv1;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.banner_content_layout)
        LinearLayout bannerContentLayout;
        @BindView(R.id.text_layout)
        LinearLayout textLayout;
        @BindView(R.id.banner_start)
        TextView bannerStart;
        /**
         * The item's root view, which takes the card-wide tap handling; it is set after
         * ButterKnife.bind in the constructor.
         */
        View rootView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
