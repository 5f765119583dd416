/*
 * Binds the configurable home game card. After the base class wires the card click, it fills the
 * title and subtitle and loads a background image and an optional SVGA effect. It also shows an
 * optional help icon with its own route, and a content strip. The strip shows one or two user
 * avatars when icons exist, otherwise a quick-action image button, otherwise it is hidden.
 * Finally, the game icon is sized and placed by item type: type 7 gets 80 dp anchored to the
 * parent's end and bottom, and every other type gets 100 dp anchored to the end only.
 */
package com.zalvotec.who.adapter.homegame;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConfigItemViewBinder extends BaseHomeItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final NewVersionHomeGameBean.GameListBean.ListBean item) {

        // The base bind attaches the game-view click handling, which this class keeps.
        super.onBindViewHolder(holder, item);

        TextView title = holder.findView(R.id.title);
        TextView titleDesc = holder.findView(R.id.title_desc);
        final ImageView smallGameOne = holder.findView(R.id.small_game_one);
        ImageView gameIcon = holder.findView(R.id.game_icon);
        ImageView help = holder.findView(R.id.help);
        LinearLayout content = holder.findView(R.id.content);
        SVGAPlayerImageView mSvgaAnimation = holder.findView(R.id.animation);

        title.setText(item.getTitle());
        titleDesc.setText(item.getSubtitle());

        // 背景设置
        ImageLoaderUtils.loadUrlWithDiskCache(context, item.getBgUrl(),smallGameOne);

        // The effect view is hidden when the effect URL is null or empty.
        if (TextUtils.isEmpty(item.getEffectBgUrl())){
            mSvgaAnimation.setVisibility(View.GONE);
        }else {
            mSvgaAnimation.setVisibility(View.VISIBLE);
            // A view that already reports loaded with the same URL gets no new URL, so rebinding
            // does not restart playback.
            if (!mSvgaAnimation.isLoaded() || !item.getEffectBgUrl().equals(mSvgaAnimation.getTag(R.id.animation))){
                mSvgaAnimation.setTag(R.id.animation, item.getEffectBgUrl());
                mSvgaAnimation.setUrl(item.getEffectBgUrl())
                        .start();
            }
        }

        // 区分是否需要显示帮助
        if (item.getHelp() != null) {
            help.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, item.getHelp().getImageUrl(),help);
            // The help click routes through the help object's own opt, separate from the card's
            // instruction; the auto-track call records the click for Sensors analytics.
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                 @SensorsDataInstrumented
                public void onClick(View v) {
                    WBRouter.navigateVia(context,item.getHelp().getOpt(), CoreRouterImpl.getInstance());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            help.setVisibility(View.GONE);
        }

        //判断是否需要显示用户头像
        final List<String> userIcons = item.getUserIcons();


        // Avatars take priority over the quick action: an item with both shows only the avatars.
        if (userIcons != null && userIcons.size() > 0) {
            content.setVisibility(View.VISIBLE);
            ImageView headerOne = holder.findView(R.id.header_one);
            // A missing header_one means the strip does not hold the avatar layout, for example
            // after a quick-action bind replaced its children. In that case the strip is cleared
            // and the two-avatar layout is inflated; otherwise the existing headers are reused.
            if (headerOne == null) {
                content.removeAllViews();
                content.addView(LayoutInflater.from(context).inflate(R.layout.small_game_quick_double_header, content, false));
            }
            // Looked up again because the inflate above may have just created it.
            headerOne = holder.findView(R.id.header_one);
            final ImageView headerOneF = headerOne;
            final ImageView headerTwo = holder.findView(R.id.header_two);

            //需要区分长度是否为1
            if (userIcons.size() == 1) {
                // With exactly one icon, only the first header is loaded and the second is hidden.
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(0), headerOne);
                headerTwo.setVisibility(View.GONE);
            } else {
                // With two or more icons, two distinct random indexes are drawn. Arrays.asList
                // wraps that single int[] into a one-element list, so the observable below emits
                // the pair once and loads both avatars on the main thread.
                headerTwo.setVisibility(View.VISIBLE);
                /**
                 * 随机取两个不重复下标
                 */
                List<int[]> checkDuplicateData = Arrays.asList(pickRandom(0, userIcons.size() - 1, 2));

                /**
                 * 取到两个下标后加载头像
                 */
                Observable.from(checkDuplicateData)
                        .filter(new Func1<int[], Boolean>() {
                            @Override
                            public Boolean call(int[] ints) {
                                // pickRandom(0, size-1, 2) yields two distinct indexes whenever
                                // there are at least two icons; for example, five icons might give
                                // [3, 0].
                                if (ints.length == 2) {
                                    return true;
                                } else {
                                    return false;
                                }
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
                            public void onNext(int[] s) {
                                /**
                                 * 界面刷新
                                 */
                                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(s[0]), headerOneF);
                                // onNext is delivered through observeOn(mainThread), so both
                                // avatars start loading after this bind has returned.
                                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(s[1]), headerTwo);
                            }
                        });
                /**
                 * 添加到去重集合中
                 */
                usedIndexes.add(getPosition(holder));



            }

        } else if (item.getQuickActionBean() != null) {
            // Quick-action mode rebuilds the strip on every bind: old children are removed and one
            // 98x34 dp image view is added. Its clicks are throttled to one per 500 ms and routed
            // through the quick action's opt.
            content.setVisibility(View.VISIBLE);
            final NewVersionHomeGameBean.GameListBean.ListBean.QuickActionBean quickActionBean = item.getQuickActionBean();
            content.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 98), ViewUtils.dp2px(context, 34));
            ImageView quickActionView = new ImageView(context);
            quickActionView.setLayoutParams(params);
            content.addView(quickActionView);
            if (item.getQuickActionBean() != null) {
                ImageLoaderUtils.loadUrl(context, quickActionBean.getImageUrl(), quickActionView);
            }
            RxView.clicks(quickActionView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    WBRouter.navigateVia(context,quickActionBean.getOpt(), CoreRouterImpl.getInstance());
                                }
                            }
                    );
        } else {
            // With neither avatars nor a quick action, the strip is hidden, but its children stay
            // in place for a later bind.
            content.setVisibility(View.GONE);
        }

        /**
         * 根据类型调整游戏图标的大小和位置
         */
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameIcon.getLayoutParams();
        // Rules are set in every branch because the params object is reused across binds. Type 7
        // adds ALIGN_PARENT_BOTTOM, while other types clear it with 0 so a recycled view does not
        // keep it. The margin value is 5 dp for type 7 and 10 dp otherwise.
        if (item.getType() == 7) {
            layoutParams.width = ViewUtils.dp2px(context, 80);
            layoutParams.height = ViewUtils.dp2px(context, 80);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ViewUtils.setMargins(layoutParams, 0, 0, ViewUtils.dp2px(context, 5), 0);
        } else if (item.getType() == 6) {
            layoutParams.width = ViewUtils.dp2px(context, 100);
            layoutParams.height = ViewUtils.dp2px(context, 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            ViewUtils.setMargins(layoutParams, 0, 0, ViewUtils.dp2px(context, 10), 0);
        } else {
            layoutParams.width = ViewUtils.dp2px(context, 100);
            layoutParams.height = ViewUtils.dp2px(context, 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            ViewUtils.setMargins(layoutParams, 0, 0, ViewUtils.dp2px(context, 10), 0);
        }
        ImageLoaderUtils.loadUrlWithDiskCache(context, item.getGameIcon(),gameIcon);
        // Reapplying the mutated params makes the size, rule and margin changes take effect.
        gameIcon.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_config_item;
    }
}
