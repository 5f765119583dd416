/*
 * Shows the home page's top row of entries as a horizontal list inside one multi-type list cell.
 * onBindViewHolder hides the row when the stored banner-hide flag equals 1. Otherwise it records
 * the adapter position and passes the bean to the holder's bind. bind builds a fresh
 * TopItemAdapter over the bean's enters and a matching spacing decoration. The binder keeps the
 * last created holder and the last bound position so other code can reach them. The holder's
 * refresh methods find an entry whose opt contains a given substring and redraw only that cell, so
 * they depend on bind having stored the bean and adapter first.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.adapter.viewbinder.TopItemAdapter;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class TopItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean, TopItemViewBinder.TopItemViewHolder> {

    /**
     * Stays -1 until the first bind that shows the row. A hidden bind leaves the previous value in
     * place.
     */
    private int lastPosition = -1;

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Only the most recently created holder is kept; a newer holder replaces it here.
     */
    private TopItemViewHolder currentHolder;

    public TopItemViewHolder getCurrentHolder() {
        return currentHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull TopItemViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean.ListBean item) {
        // The hidden branch returns before bind runs, so lastPosition and the holder's item and
        // adapter keep their earlier values.
        if (1 == AppInfoSPManager.getInstance().getHomeBannerHide()) {
            holder.rvTop.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            return;
        } else {
            holder.rvTop.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.VISIBLE);
        }
        lastPosition = getPosition(holder);
        holder.bind(item);
        
    }

    @NonNull
    @Override
    protected TopItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_homegame_top_enter, parent, false);
        currentHolder = new TopItemViewHolder(view, parent.getContext());
        return currentHolder;
    }

    public static class TopItemViewHolder extends BaseViewHolder {

        @BindView(R.id.rv_top)
        RecyclerView rvTop;

        @BindView(R.id.more)
        RelativeLayout more;
        
        @BindView(R.id.more_gradual_bg)
        View moreGradualBg;


        private Context context;
        private NewVersionHomeGameBean.GameListBean.ListBean item;
        private TopItemAdapter adapter;

        public TopItemViewHolder(View itemView, Context context) {
            super(itemView, context);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * A negative index (no match in findEnterIndex) is ignored. So is a holder that has not
         * been bound yet, whose adapter is still null.
         */
        private void refreshItem(int index) {
            if (index >= 0) {
                if (null != adapter) {
                    adapter.notifyItemChanged(index);
                }
            }
        }

        /**
         * find index by opt
         */
        public int findEnterIndex(String str) {
            // The first enter whose opt contains str wins, even if later ones also match. A null
            // bean, null or empty enters, or no match returns -1. Example: str "room" against the
            // opts "a", "x/room" and "room" returns 1.
            if (item != null && item.getEnters() != null && item.getEnters().size() != 0) {
                for (int i = 0; i < item.getEnters().size(); i++) {
                    if (item.getEnters().get(i).getOpt() != null && item.getEnters().get(i).getOpt().contains(str)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public void refreshFriendEnter() {
            String str = "friend";
            int index = findEnterIndex(str);
            refreshItem(index);
        }

        public void refreshRoomEnter() {
            String str = "room";
            int index = findEnterIndex(str);
            refreshItem(index);
        }

        public void refreshSigninEnter() {
            String str = "signin";
            int index = findEnterIndex(str);
            refreshItem(index);
        }

        public void refreshSlaveEnter() {
            String str = "slave";
            int index = findEnterIndex(str);
            refreshItem(index);
        }

        public void refreshWelfareEnter() {
            String str = "welfare/enter";
            int index = findEnterIndex(str);
            refreshItem(index);
        }

        private RecyclerView.ItemDecoration itemDecoration;

        /**
         * A null bean or empty enters returns before any change. The previous item, adapter,
         * decoration and more-button state all stay as they were.
         */
        public void bind(final NewVersionHomeGameBean.GameListBean.ListBean item) {

            if (item == null) {
                return;
            }

            if (item.getEnters() == null || item.getEnters().size() == 0) {
                return;
            }

            this.item = item;

            // With more than five enters, the more button and its gradient are shown. A click,
            // throttled to the first tap in each 500 ms, opens the popup when the context is a
            // MainActivity, and every click is logged for analytics.
            if (item.getEnters().size() > 5) {
                more.setVisibility(View.VISIBLE);
                moreGradualBg.setVisibility(View.VISIBLE);

                RxView.clicks(more).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).showTopWelfarePopup(context, itemView, 4, item.getEnters());
                        }
                        SensorsAnalyticsUitl.clickPageIndex(context,
                                "home", "more", null, "top_fc", -1, null);
                    }
                });
            } else {
                more.setVisibility(View.GONE);
                moreGradualBg.setVisibility(View.GONE);
            }

            // A new layout manager and adapter are set on every bind. This is why refreshItem
            // always notifies the adapter that holds the latest enters.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvTop.setLayoutManager(layoutManager);
            adapter = new TopItemAdapter(getContext(), item.getEnters(), false);
            rvTop.setAdapter(adapter);

            // Screen width is read once per bind and captured by the decoration below.
            final int screenWidth = ScreenUtil.getScreenWidth(context);
            // The previous bind's decoration is removed first; without this, offsets from each
            // rebind would add up.
            if (itemDecoration != null) {
                rvTop.removeItemDecoration(itemDecoration);
            }

            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // With five or fewer enters, the screen width minus 28 dp is shared equally
                    // among them. With more, the width minus 78 dp is split into four slots. Each
                    // side then gets half of whatever the slot has left beyond 60 dp. Example: at
                    // 1080 px where 28 dp is 84 px and 60 dp is 180 px, five enters give (1080 −
                    // 84) / 5 = 199, minus 180 is 19, halved is 9 px per side.
                    if(item.getEnters().size() <= 5) {
                        outRect.right = outRect.left = ((screenWidth - DisplayUtil.dip2px(context, 28.0f)) / item.getEnters().size() - DisplayUtil.dip2px(context, 60.0f)) / 2;
                    } else {
                        outRect.right = outRect.left = ((screenWidth - DisplayUtil.dip2px(context, 78.0f)) / 4 - DisplayUtil.dip2px(context, 60.0f)) / 2;
                    }
                    LayoutUtils.flipRect(outRect);
                }
            };

            rvTop.addItemDecoration(itemDecoration);
        }
    }
}
