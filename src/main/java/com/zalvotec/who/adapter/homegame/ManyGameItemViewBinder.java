/*
 * Binds one multiplayer game card on the home page into a MainViewHolder, looking up views with
 * findView and drawing on the inherited context. Click handling comes first: a card without an opt
 * of type 16 or 17 posts a home refresh event, while a card with an opt goes to the base class
 * binding. Then come the title texts, the background image with an aspect ratio chosen by type, an
 * optional animation, a help icon and a content row. That row shows either up to two player
 * avatars or a quick action image. Last, the game icon is sized and placed by type. Every layout
 * rule set for one type is set or removed again for the others, because holders are recycled
 * across types.
 */
package com.zalvotec.who.adapter.homegame;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.event.RefreshHomePageEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页多人游戏条目的ViewBinder
 *
 */
public class ManyGameItemViewBinder extends BaseHomeItemViewBinder{

    /**
     * Routes to the help entry's opt, then reports the click view to the Sensors Data auto
     * tracker.
     */
    @SensorsDataInstrumented
     private void onHelpClick(NewVersionHomeGameBean.GameListBean.ListBean item, View v) {
         WBRouter.navigate(context, item.getHelp().getOpt());
         SensorsDataAutoTrackHelper.trackViewOnClick(v);
     }

    @Override
    public int getLayoutId() {
        return R.layout.layout_many_game;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean.ListBean item) {


        // Without an opt, only types 16 and 17 get a click. Any other type with an empty opt gets
        // no click handler in this method.
        if (TextUtils.isEmpty(item.getOpt())) {
            // 无跳转链接时，类型16、17点击游戏区域去更多
            if (item.getType() == 16 || item.getType() == 17) {
                View root = holder.findView(R.id.game);
                if (root != null) {
                    // throttleFirst passes the first tap and drops further taps for 500 ms, so a
                    // double tap posts only one RefreshHomePageEvent.
                    RxView.clicks(root).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
                        new SensorsAnalyticsUitl.Helper().clickEvent().pageName("home").buttonName("home_g_gamemore").track(context);
                        EventBus.getDefault().post(new RefreshHomePageEvent(true));
                    });
                }
            }
        } else {
            super.onBindViewHolder(holder, item);
        }

         // The casts depend on layout_many_game declaring these ids with these view types.
         TextView tv_title = (TextView) holder.findView(R.id.title);
         TextView tv_subTitle = (TextView) holder.findView(R.id.title_desc);
         ImageView img = (ImageView) holder.findView(R.id.small_game_one);
         ImageView game_icon = (ImageView) holder.findView(R.id.game_icon);
         ImageView help = (ImageView) holder.findView(R.id.help);
         LinearLayout view = (LinearLayout) holder.findView(R.id.content);
         SVGAPlayerImageView animation = (SVGAPlayerImageView) holder.findView(R.id.animation);
         tv_title.setText(item.getTitle());
         tv_subTitle.setText(item.getSubtitle());
         ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
         // The ratio is applied only when the image sits in a ConstraintLayout. The "h," prefix
         // makes the height follow the width, so with type 6 a width of 347dp gives 90dp, type 16
         // gives 44dp, and other types use 170:90.
         if (layoutParams instanceof ConstraintLayout.LayoutParams) {
             ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
             if (item.getType() == 6) {
                 constraintLayoutParams.dimensionRatio = "h,347:90";
             } else if (item.getType() == 16) {
                 constraintLayoutParams.dimensionRatio = "h,347:44";
             } else {
                 constraintLayoutParams.dimensionRatio = "h,170:90";
             }
             img.setLayoutParams(constraintLayoutParams);
         }
         // The background loads at full size in RGB565, which uses two bytes per pixel.
         ImageLoaderUtils.loadUrlFullSizeRgb565(context, item.getBgUrl(), img);
         if (TextUtils.isEmpty(item.getEffectBgUrl())) {
             animation.setVisibility(View.GONE);
         } else {
             animation.setVisibility(View.VISIBLE);
             // Playback starts only when the view is not already loaded with this URL, so rebinding
             // the same holder does not restart it.
             if (!animation.isLoaded() || !item.getEffectBgUrl().equals(animation.getTag(R.id.animation))) {
                 // The URL is stored in the view's tag so that the next bind can compare against
                 // it.
                 animation.setTag(R.id.animation, item.getEffectBgUrl());
                 animation.setUrl(item.getEffectBgUrl()).start();
             }
         }
         if (item.getHelp() != null) {
             help.setVisibility(View.VISIBLE);
             ImageLoaderUtils.loadUrl(context, item.getHelp().getImageUrl(), help);
             // The listener is replaced on each bind, so it always refers to the current item.
             help.setOnClickListener(v -> {
                 onHelpClick(item, v);
             });
         } else {
             help.setVisibility(View.GONE);
         }

         List<String> userIcons = item.getUserIcons();
         if (userIcons != null && userIcons.size() > 0) {
             view.setVisibility(View.VISIBLE);
             // A missing header_one means the row does not yet hold the double header layout, for
             // example after a quick action bind or on first use. The row is cleared and that
             // layout is inflated once, and later binds reuse it.
             if (holder.findView(R.id.header_one) == null ) {
                 view.removeAllViews();
                 view.addView(LayoutInflater.from(context).inflate(R.layout.small_game_quick_double_header, view, false));
             }
             ImageView header_one = (ImageView) holder.findView(R.id.header_one);
             ImageView header_two = (ImageView) holder.findView(R.id.header_two);
             // A single avatar fills only header_one and hides header_two.
             if (userIcons.size() == 1) {
                 header_two.setVisibility(View.GONE);
                 ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(0), header_one);
             } else {
                 header_two.setVisibility(View.VISIBLE);
                 //创建一个被观察者
                 Observable.from(Arrays.asList(pickRandom(0, userIcons.size() - 1, 2)))
                     .filter(new Func1<int[], Boolean>() {
                         @Override
                         public Boolean call(int[] ints) {
                             return ints.length == 2 ? Boolean.TRUE : Boolean.FALSE;
                         }
                     })
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<int[]>() {
                         @Override
                         public void onCompleted() {

                         }

                         @Override
                         public void onError(Throwable e) {

                         }

                         @Override
                         public void onNext(int[] ints) {
                             // The indexes select which two avatars appear. With 5 icons and picks
                             // {3, 0}, header_one shows icon 3 and header_two shows icon 0.
                             ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(ints[0]), header_one);
                             ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(ints[1]), header_two);
                         }
                     });
                 // The holder's position is added to the inherited usedIndexes whenever two or
                 // more avatars are bound.
                 usedIndexes.add(getPosition(holder));
             }
         } else if (item.getQuickActionBean() != null){
             // The quick action row is rebuilt on every bind: any avatars are removed and a fresh
             // 98x34dp image view is added.
             view.setVisibility(View.VISIBLE);
             NewVersionHomeGameBean.GameListBean.ListBean.QuickActionBean quickActionBean = item.getQuickActionBean();
             view.removeAllViews();
             LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 98.0F), ViewUtils.dpToPx(context, 34.0F));
             ImageView imageView = new ImageView(context);
             imageView.setLayoutParams(layoutParams1);
             view.addView(imageView);
             if (item.getQuickActionBean() != null) {
                 ImageLoaderUtils.loadUrl(context , quickActionBean.getImageUrl(), imageView);
             }
             // The 500 ms throttle drops repeat taps. A tap routes via the quick action's opt and
             // tracks its button name.
             RxView.clicks(imageView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                 @Override
                 public void call(Void aVoid) {
                     WBRouter.navigateVia(context, quickActionBean.getOpt(), CoreRouterImpl.getInstance());
                     SensorsAnalyticsUitl.clickPageButton(context, "home", quickActionBean.getButtonName());
                 }
             });
         } else {
             view.setVisibility(View.GONE);
         }
         // The cast relies on game_icon's parent being a RelativeLayout.
         RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) game_icon.getLayoutParams();

         // Type 7 gets an 80dp icon aligned to the parent's bottom end with a 5dp end margin.
         if (item.getType() == 7) {
             layoutParams1.width = ViewUtils.dpToPx(context, 80.0F);
             layoutParams1.height = ViewUtils.dpToPx(context, 80.0F);
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
             ViewUtils.setMargins(layoutParams1, 0, 0, ViewUtils.dpToPx(context, 5.0F), 0);
         }else if (item.getType() == 6) {
             // addRule with 0 removes the bottom alignment a recycled type 7 bind may have left,
             // so types 6 and others place a 100dp icon at the end with a 10dp end margin.
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
             layoutParams1.width = ViewUtils.dpToPx(context, 100.0F);
             layoutParams1.height = ViewUtils.dpToPx(context, 100.0F);
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
             ViewUtils.setMargins(layoutParams1, 0, 0, ViewUtils.dpToPx(context, 10.0F), 0);
         } else {
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
             layoutParams1.width = ViewUtils.dpToPx(context, 100.0F);
             layoutParams1.height = ViewUtils.dpToPx(context, 100.0F);
             layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
             ViewUtils.setMargins(layoutParams1, 0, 0, ViewUtils.dpToPx(context, 10.0F), 0);
         }
         if (!TextUtils.isEmpty(item.getGameIcon())) {
             game_icon.setVisibility(View.VISIBLE);
             ImageLoaderUtils.loadUrlWithDiskCache(context,item.getGameIcon(),game_icon);
         } else {
             game_icon.setVisibility(View.GONE);
         }
         // The edited params are applied even when the icon is hidden, so the next visible bind
         // starts from this type's layout.
         game_icon.setLayoutParams(layoutParams1);
     }

}
