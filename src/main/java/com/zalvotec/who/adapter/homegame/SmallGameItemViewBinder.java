/*
 * Binds a small game card whose right side shows one of two things. It shows up to two user
 * avatars when the item has user icons, or a quick-action image when it has none but carries a
 * quick action. With neither, the right side is hidden, and avatars take priority when both are
 * present. Because rows are recycled, the right container is rebuilt whenever it holds the wrong
 * kind of content.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmallGameItemViewBinder extends BaseHomeItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull final NewVersionHomeGameBean.GameListBean.ListBean listBean) {
        super.onBindViewHolder(holder, listBean);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView titleDesc = (TextView) holder.findView(R.id.title_desc);
        ImageView smallGameOne = (ImageView) holder.findView(R.id.small_game_one);

        title.setText(listBean.getTitle());
        titleDesc.setText(listBean.getSubtitle());

        ImageLoaderUtils.loadUrlWithDiskCache(context, listBean.getBgUrl(), smallGameOne);
        LinearLayout rightContent = (LinearLayout) holder.itemView.findViewById(R.id.right_content);
        // Both values are read once and captured as finals by the load and click callbacks below.
        final List<String> userIcons = listBean.getUserIcons();
        final NewVersionHomeGameBean.GameListBean.ListBean.QuickActionBean quickActionBean = listBean.getQuickActionBean();
        // A null or empty icon list falls through to the quick-action check.
        if (userIcons != null && userIcons.size() > 0) {
            rightContent.setVisibility(View.VISIBLE);
            ImageView one = (ImageView) holder.findView(R.id.header_one);
            // the recycled container may hold the quick action image instead of the avatar header
            if (one == null) {
                // The quick-action image is cleared before the two-avatar layout is inflated, so
                // the two layouts never appear side by side.
                rightContent.removeAllViews();
                rightContent.addView(LayoutInflater.from(context).inflate(R.layout.small_game_quick_double_header, null, false));
            }
            // The views are looked up again because they may have just been inflated into the
            // container.
            final ImageView headerOne = (ImageView) holder.findView(R.id.header_one);
            final ImageView headerTwo = (ImageView) holder.findView(R.id.header_two);

            // With two or more icons, two indexes are drawn from 0 to size - 1 and both avatars
            // are loaded. For example, five icons give a range of 0 to 4.
            if (userIcons.size() > 1) {
                headerTwo.setVisibility(View.VISIBLE);
                int[] rd = pickRandom(0, userIcons.size() - 1, 2);
                // The array is emitted once and passes on only if it holds exactly two indexes.
                // The image loads then run on the main thread.
                Observable.from(Arrays.asList(rd))
                        .filter(new Func1<int[], Boolean>() {
                            @Override
                            public Boolean call(int[] ints) {
                                if (ints.length == 2) {
                                    return true;
                                }
                                return false;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<int[]>() {
                            @Override
                            public void call(int[] r) {
                                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(r[0]), headerOne);
                                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(r[1]), headerTwo);
                            }
                        });
                usedIndexes.add(getPosition(holder));
            } else {
                // With exactly one icon, that icon fills the first avatar and the second avatar is
                // hidden.
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userIcons.get(0), headerOne);
                headerTwo.setVisibility(View.GONE);
            }
        } else if (quickActionBean != null) {
            rightContent.setVisibility(View.VISIBLE);
            ImageView quickStartImage;
            // An empty container, or one whose first child is not an image view, gets a new
            // 84 x 34 dp image view; otherwise its first child is reused as the quick-action image.
            if (rightContent.getChildCount() == 0 || !(rightContent.getChildAt(0) instanceof ImageView)) {
                rightContent.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 84f),
                        ViewUtils.dip2px(context, 34f));
                quickStartImage = new ImageView(context);
                quickStartImage.setLayoutParams(layoutParams);
                rightContent.addView(quickStartImage);
            } else {
                quickStartImage = (ImageView) rightContent.getChildAt(0);
            }
            // The quick-action image is reloaded on every bind, whether it was just created or
            // reused.
            ImageLoaderUtils.loadUrl(context, quickActionBean.getImageUrl(), quickStartImage);
            // Taps are throttled to one per 500 ms. This handler navigates first and then records
            // the click.
            RxView.clicks(quickStartImage)
                    .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    WBRouter.navigateVia(context, quickActionBean.getOpt(), CoreRouterImpl.getInstance());
                    SensorsAnalyticsUitl.clickPageButton(context, "home", quickActionBean.getButtonName());
                }
            });
        } else {
            // With neither avatars nor a quick action, the right side is hidden, but its child
            // views are left in place for the next bind.
            rightContent.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_double_small_game;
    }
}
