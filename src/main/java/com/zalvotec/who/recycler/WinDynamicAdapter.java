/*
 * Builds the pages of a rolling banner pager, turning each banner in the list into an inflated
 * item_banner view whose layout and click behavior depend on the banner's type. Data arrives
 * through the four-argument constructor or through setBannerData. getView and its click handlers
 * share three fields: the banners list, the analytics entrance string and an optional OiranBean.
 * Type 1 pages show the content layout filled from the bean and open a route or RankActivity; type
 * 2 pages hide that layout and only follow the banner's route. Click handlers read the fields when
 * tapped, not when the page was built.
 */
package com.zalvotec.who.recycler;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.rollpager.DynamicPagerAdapter;
import com.zalvotec.sdk.widget.rollpager.RollPagerView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class WinDynamicAdapter extends DynamicPagerAdapter {
    /**
     * Held by reference and never copied. It starts as an empty list so getView and getRealCount
     * work before data arrives, and is replaced wholesale by setBannerData or the four-argument
     * constructor.
     */
    private List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> banners ;
    /**
     * Passed unchanged to the banner-click analytics calls; it stays null until data is set.
     */
    private String bannerEntrance;
    /**
     * Null until set; when null, type 1 pages skip the name, avatar, effect animation and
     * background image and keep the layout defaults.
     */
    private NewVersionHomeGameBean.GameListBean.ListBean.OiranBean oiranBean;

    /**
     * The pager and flag are not stored; with only an empty list the adapter yields no pages until
     * setBannerData is called.
     */
    public WinDynamicAdapter(RollPagerView viewPager, boolean shouldLoop) {
         banners = new ArrayList<>();

        WBLogger.tag("svga oom").d("WinLoopAdapter");
    }

    @Override
    public View getView(final ViewGroup container, final int position) {
        // Guards out-of-range requests: with three banners, position 3 gives 3-1<3, so null is
        // returned instead of reading past the end. An empty list returns null for every position.
        if (banners.size() == 0 || banners.size()-1<position) {
            return null;
        }
        // attachToRoot is false, so the view is returned unattached and the caller adds it to the
        // container.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, container, false);
        FrameLayout bgLayout = (FrameLayout) view.findViewById(R.id.banner_bg_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.banner_content_layout);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
        SVGAPlayerImageView svgaImageView = view.findViewById(R.id.svga_img);
        TextView start = (TextView) view.findViewById(R.id.banner_start);

        // Every type starts with the banner's own image; the type 1 branch may later start another
        // load into this same view.
        Glide.with(container.getContext()).load(banners.get(position).getImgUrl()).placeholder(R.drawable.bg_home_game_place_holder).centerCrop().into(imageView);
        WBLogger.d("svga-file------->getView");
        // Only types 1 and 2 are handled; any other type keeps the layout defaults and gets no
        // click handler.
        if (banners.get(position).getType() == 1) {
            svgaImageView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bgLayout.setForeground(null);
            } else {
                bgLayout.setForeground(container.getResources().getDrawable(R.drawable.foreground_33black));
            }
            linearLayout.setVisibility(View.VISIBLE);
            TextView textView1 = (TextView) view.findViewById(R.id.banner_tv1);
            textView1.setText(container.getContext().getResources().getString(R.string.str_xinjin_huakui));
            // The arrow is set as the relative end drawable, so it follows layout direction and
            // appears on the left in right-to-left layouts.
            start.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,container.getContext().getResources().getDrawable(R.drawable.new_entry_right_arrow),null);
            start.setText(container.getContext().getResources().getString(R.string.str_enter_ranking));

            if (oiranBean != null) {

                // Tags the animation view with its page index; only this branch sets the tag.
                svgaImageView.setTag(position);
                // With an empty effect URL the animation view stays visible but is never given a
                // source. Below Lollipop it is hidden rather than loaded.
                if(!TextUtils.isEmpty(oiranBean.getEffectUrl())){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        svgaImageView.setUrl(oiranBean.getEffectUrl()).start();
                    } else {
                        svgaImageView.setVisibility(View.GONE);
                    }
                }
                TextView otv1 = (TextView) view.findViewById(R.id.name);
                otv1.setText(oiranBean.getName());
                // Without an icon URL the avatar is hidden and gets no click handler, so only the
                // page-wide handler responds.
                if (TextUtils.isEmpty(oiranBean.getIcon())) {
                    iconImageView.setVisibility(View.GONE);
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setBackgroundResource(R.drawable.home_banner_user_icon_bg);
                    ImageLoaderUtils.loadCircleWithDefaultPlaceholder(container.getContext(), oiranBean.getIcon(), iconImageView);
                    // throttleFirst passes the first tap and drops any further taps for 500 ms, so
                    // a quick double tap opens the profile once.
                    RxView.clicks(iconImageView)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    // The uid comes from the field at tap time, so if
                                    // setBannerData has swapped the bean, the newer one is used.
                                    String uri = URIProtocol.USER_PROFILE + "?uid=" + oiranBean.getUid() + "&entry=homeBillboard";
                                    WBRouter.navigate(container.getContext(), uri);
                                }
                            });
                }
                // A non-empty background URL starts a second Glide load into the same ImageView,
                // which replaces the banner image request made above.
                if(!TextUtils.isEmpty(oiranBean.getBgUrl())){
                    Glide.with(container.getContext()).load(oiranBean.getBgUrl()).placeholder(R.drawable.bg_home_game_place_holder).centerCrop().into(imageView);
                }
            }


            // Registered whether or not the bean is present, so type 1 pages stay tappable without
            // it.
            RxView.clicks(view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The entry is looked up in the current list at tap time, not captured
                            // when the page was built.
                            if (!TextUtils.isEmpty(banners.get(position).getOpt())) {
                                // The suffix is appended as-is, so an opt of /a?b=1 becomes
                                // /a?b=1&source=home_banner; nothing is logged on this path.
                                WBRouter.navigateVia(container.getContext(), banners.get(position).getOpt() + "&source=home_banner", CoreRouterImpl.getInstance());
                            } else {
                                // Only the no-route path logs here. Positions are one-based, so
                                // the first page reports 1, and the topic id is passed as empty.
                                SensorsAnalyticsUitl.bannerClickEntrance(container.getContext(), bannerEntrance, position + 1, "", banners.get(position).getBannerId() + "");
                                Intent intent = new Intent();
                                intent.setClass(container.getContext(), RankActivity.class);
                                intent.putExtra("source", "home_banner");
                                container.getContext().startActivity(intent);
                            }
                        }
                    });
        } else if(banners.get(position).getType() == 2){
            // Type 2 pages hide the avatar, the animation, the arrow and the content layout,
            // leaving only the banner image.
            svgaImageView.setVisibility(View.GONE);
            iconImageView.setVisibility(View.GONE);
            start.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
            linearLayout.setVisibility(View.GONE);
            RxView.clicks(view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // With an empty route a tap does nothing and logs nothing; otherwise
                            // the route is used unchanged, without a source suffix.
                            if (!TextUtils.isEmpty(banners.get(position).getOpt())) {
                                WBRouter.navigateVia(container.getContext(), banners.get(position).getOpt(), CoreRouterImpl.getInstance());
                                // Logged after navigation, with the banner's topic id and its
                                // one-based position.
                                SensorsAnalyticsUitl.bannerClickEntrance(container.getContext(), bannerEntrance, position + 1, banners.get(position).getTopicId(), banners.get(position).getBannerId() + "");
                                // Routes containing /topic/enter also log a topic-entry event with
                                // that topic id and banner as the origin.
                                if(banners.get(position).getOpt().contains("/topic/enter")){
                                    SensorsAnalyticsUitl.enterSquareTopic(container.getContext(),"topic","",banners.get(position).getTopicId(),"banner");
                                }
                            }
                        }
                    });
        }


        return view;
    }


    @Override
    public int getRealCount() {
        // Counts the current list, so it is zero until data comes through setBannerData or the
        // four-argument constructor.
        return banners.size();
    }


    /**
     * Stores the caller's list reference itself, so later changes to that list are seen here.
     * notifyDataSetChanged then tells the pager that all three fields changed.
     */
    public void setBannerData(List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> banners, String bannerEntrance, NewVersionHomeGameBean.GameListBean.ListBean.OiranBean mOiranBean) {
        this.banners = banners;
        this.bannerEntrance = bannerEntrance;
        this.oiranBean = mOiranBean;
        notifyDataSetChanged();
    }

    /**
     * Delegates first to get the empty list and log line, passing data.size() > 0 as the flag; a
     * null list therefore throws here. The given list then replaces the empty one, and no change
     * notification is sent.
     */
    public WinDynamicAdapter(RollPagerView viewPager, List<NewVersionHomeGameBean.GameListBean.ListBean.BannerList> data, String bannerEntrance, NewVersionHomeGameBean.GameListBean.ListBean.OiranBean mOiranBean) {
        this(viewPager, (data.size() > 0));
        this.banners = data;
        this.bannerEntrance = bannerEntrance;
        this.oiranBean = mOiranBean;

    }
}
