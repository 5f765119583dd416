/*
 * Shows a game-center row of up to two image buttons, left and right, from one list item, and
 * routes a tap on either through WBRouter. Each button is hidden when its image URL is empty.
 * Otherwise the image is loaded, and on large screens it is resized to a share of the screen
 * width. A tap also sends a click event carrying that side's button name and the item's page name.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.GameCenterList;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GameSecondInviteViewBinder extends ItemViewBinder<GameCenterList.DataBean.ListBean,MainViewHolder> {


    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final GameCenterList.DataBean.ListBean item) {
        ImageView left = holder.findView(R.id.invite);
        ImageView right = holder.findView(R.id.start);
        // Every bind sets visibility on both branches, so a recycled holder never keeps the
        // previous item's state.
        if(TextUtils.isEmpty(item.getLeftImage())){
            left.setVisibility(View.GONE);
        }else {
            // Without this the layout's own size is kept. With a 1080 px screen the left image
            // becomes round(237.6) = 238 px wide and round(237.6 / 1.7) = 140 px high.
            if (AppRuntimeManager.getInstance().isLargeScreen()) {
                int screenWidth = DisplayUtil.getScreenWidth(holder.getContext());
                ViewUtils.setViewSize(left, holder.getContext(), Math.round(screenWidth * 0.22f), Math.round(screenWidth * 0.22f / 1.7f));
            }
            left.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(holder.getContext(),item.getLeftImage(),left);
        }
        if(TextUtils.isEmpty(item.getRightImage())){
            right.setVisibility(View.GONE);
        }else {
            if (AppRuntimeManager.getInstance().isLargeScreen()) {
                int screenWidth = DisplayUtil.getScreenWidth(holder.getContext());
                // With a 1080 px screen the right image becomes round(719.28) = 719 px wide and
                // round(719.28 / 5) = 144 px high.
                ViewUtils.setViewSize(right, holder.getContext(), Math.round(screenWidth * 0.666f), Math.round(screenWidth * 0.666f/5));
            }
            right.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(holder.getContext(),item.getRightImage(),right);
        }
        // throttleFirst lets the first click through and drops any others within 500 ms, so a
        // quick double tap opens the route once.
        RxView.clicks(left)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Navigation runs before the analytics call.
                        WBRouter.navigateVia(holder.getContext(),item.getLeftOption(), CoreRouterImpl.getInstance());
                        SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(),item.getLeftButtonName(),item.getPageName());
                    }
                });
        RxView.clicks(right)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigateVia(holder.getContext(),item.getRightOption(), CoreRouterImpl.getInstance());
                        SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(),item.getRightButtonName(),item.getPageName());
                    }
                });

    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MainViewHolder(inflater.inflate(R.layout.layout_game_center_invite, parent, false));
    }
}
