package com.zalvotec.who.adapter.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ReddotUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.BadgeView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class TopItemAdapter extends RecyclerView.Adapter<TopItemAdapter.ViewHolder> {
    private final List<NewVersionHomeGameBean.GameListBean.ListBean.TopList> topList;
    private final Context context;
    /**
     * Picks a wider last cell and the analytics call used on tap.
     */
    private final boolean isPopWin;
    private BadgeView badgeView;

    public TopItemAdapter(Context context, List<NewVersionHomeGameBean.GameListBean.ListBean.TopList> topList, boolean isPopWin) {
        this.context = context;
        this.topList = topList;
        this.isPopWin = isPopWin;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than an exception.
        return topList == null ? 0 : topList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With 6 items outside the pop window, the cell at position 5 is 120 dp wide and the
        // others 60 dp. With 5 or fewer, or in the pop window, every cell is 60 dp. The else
        // branch resets recycled cells.
        if (!isPopWin && getItemCount() > 5 && position == getItemCount() - 1) {
            holder.welfareLayout.getLayoutParams().width = DisplayUtil.dpToPx(context, 120);
        } else {
            holder.welfareLayout.getLayoutParams().width = DisplayUtil.dpToPx(context, 60);
        }
        String finalOpt = topList.get(position).getOpt();
        // A null or empty opt becomes "", so the startsWith and contains checks below cannot
        // throw.
        if (TextUtils.isEmpty(finalOpt)) {
            finalOpt = "";
        }
        holder.welfareText.setText(topList.get(position).getTitle());
        // The tag keeps the opt string on the title view.
        holder.welfareText.setTag(finalOpt);
        ImageLoaderUtils.loadUrl(context,topList.get(position).getIcon(),holder.icon);
        // A final copy is needed for the anonymous click action.
        final String finalOpt1 = finalOpt;
        RxView.clicks(holder.welfareLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigateVia(context, finalOpt1, CoreRouterImpl.getInstance());

                        if (finalOpt1.startsWith("wanba://slave")) {
                            UserInfoSPManager.getInstance().markPushContentUnread("1001");
                        }

                        // Outside the pop window a plain page-button event is sent; inside it, a
                        // page-index event with the "top_fc_full" label and -1 is sent.
                        if (!isPopWin) {
                            SensorsAnalyticsUitl.clickPageButton(context, "home", topList.get(position).getButtonName());

                        } else {
                            SensorsAnalyticsUitl.clickPageIndex(context, "home", topList.get(position).getButtonName(), null, "top_fc_full", -1, null);
                        }
                    }
                });
        // The avatar shows only when the item asks for it (hasIcon == 1) and a friend-play URL is
        // stored.
        if (topList.get(position).getHasIcon() == 1
                && !TextUtils.isEmpty(UserInfoSPManager.getInstance().getFriendPlay())) {
            holder.iconHeader.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, UserInfoSPManager.getInstance().getFriendPlay(), holder.iconHeader);
        } else {
            holder.iconHeader.setVisibility(View.GONE);
        }
        // The count badge starts hidden on every bind; only the "enter" branch below shows it.
        holder.redDotCount.setVisibility(View.GONE);
        // Sets the first dot state. For a welfare opt this always yields GONE, and the block below
        // may override it.
        if (finalOpt.startsWith("wanba://slave") && UserInfoSPManager.getInstance().isPushContentRead("1001")) {
            holder.red.setVisibility(View.VISIBLE);
        } else {
            holder.red.setVisibility(View.GONE);
        }
        if (finalOpt.startsWith("wanba://welfare")) {
            // The sign-in dot needs a positive red count and isPunch() false; for example, 2
            // unread but already punched hides it.
            if (finalOpt.contains("signin")) {
                int unreadNum = UserInfoSPManager.getInstance().getRed();
                if (unreadNum > 0 && !UserInfoSPManager.getInstance().isPunch()) {
                    holder.red.setVisibility(View.VISIBLE);
                } else {
                    holder.red.setVisibility(View.GONE);
                }
            } else if (finalOpt.contains("enter")) {
                // A positive finish count shows a capped number in place of the dot. With 0, the
                // dot follows getTaskRed() == 1.
                int hotCount = UserInfoSPManager.getInstance().getMissionFinishCount();
                if (hotCount > 0) {
                    holder.red.setVisibility(View.GONE);
                    holder.redDotCount.setVisibility(View.VISIBLE);
                    ReddotUtil.setUnreadBadgeCapped(holder.redDotCount, hotCount);
                } else {
                    int hasRed = UserInfoSPManager.getInstance().getTaskRed();
                    if (hasRed == 1) {
                        holder.red.setVisibility(View.VISIBLE);
                    } else {
                        holder.red.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homegame_top_enter_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The fields are package-visible so the generated binding class can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.icon_header)
        ImageView iconHeader;
        @BindView(R.id.red)
        ImageView red;
        @BindView(R.id.red_dot_count)
        TextView redDotCount;
        @BindView(R.id.icon_group)
        RelativeLayout iconGroup;

        @BindView(R.id.welfare_text)
        TextView welfareText;
        @BindView(R.id.welfare_layout)
        FrameLayout welfareLayout;

        @BindView(R.id.icon_layout)
        RelativeLayout iconLayout;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from the inflated cell, through
            // TopItemAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
