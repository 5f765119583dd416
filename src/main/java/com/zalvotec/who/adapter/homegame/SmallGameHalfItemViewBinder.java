/*
 * Binds a half-width small game card: title and subtitle, a background image, an optional game
 * icon, and a tap handler. The tap handler records the click under the item's button name and
 * routes to the item's opt link. The base binder's bind runs first, and then this one fills the
 * card's own views, found in the holder by id.
 */
package com.zalvotec.who.adapter.homegame;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SmallGameHalfItemViewBinder extends BaseHomeItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull final NewVersionHomeGameBean.GameListBean.ListBean listBean) {
        // The base bind runs before the card-specific views below are looked up and filled.
        super.onBindViewHolder(holder, listBean);
        RelativeLayout game = (RelativeLayout) holder.findView(R.id.game);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView titleDesc = (TextView) holder.findView(R.id.title_desc);
        ImageView smallGameOne = (ImageView) holder.findView(R.id.small_game_one);
        ImageView gameIcon = (ImageView) holder.findView(R.id.game_icon);


        // Only the first tap in each 500 ms window is handled. It records the click and then
        // navigates.
        RxView.clicks(game)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickPageButton(context, "home", listBean.getButtonName());
                WBLogger.d("SmallGameAdapter");
                WBRouter.navigateVia(context, listBean.getOpt(), CoreRouterImpl.getInstance());
            }
        });

        title.setText(listBean.getTitle());
        titleDesc.setText(listBean.getSubtitle());

        ImageLoaderUtils.loadUrlWithDiskCache(context, listBean.getBgUrl(), smallGameOne);

        // A null or empty icon URL hides the icon, so a recycled card does not leave the previous
        // item's icon visible.
        if (!TextUtils.isEmpty(listBean.getGameIcon())) {
            gameIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrlWithDiskCache(context, listBean.getGameIcon(), gameIcon);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_double_small_game_half;
    }
}
