/*
 * Binds an untitled row of game tiles in a horizontal list. Each tile is sized from the screen
 * width and loads its icon with a placeholder. A click on a tile sends an analytics click event
 * and then routes to the item's opt target.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioGameItemViewBinder extends BaseAudioRoomTitleListItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        super.onBindViewHolder(holder, item);
        // This row never shows a title, so the title views are hidden on every bind.
        hideTitleViews(holder);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycle_view);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each bind, holding the show map's game list.
        AudioGameItemAdapter adapter = new AudioGameItemAdapter(holder.getContext(), item.getShowMap().getGameList());
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    static class AudioGameItemAdapter extends BaseAdapter<AudioRoomTabListBean.GameListBean> {

        AudioGameItemAdapter(Context context, List<AudioRoomTabListBean.GameListBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final AudioRoomTabListBean.GameListBean item, int position) {
            ImageView itemGameIcon = (ImageView) holder.findView(R.id.item_game_icon);
            // The tile width is 32% of the screen width less 2 × 4dp. For example, a 1080px screen
            // at 3x density gives (1080 − 24) × 0.32 = 337.92, which truncates to 337.
            int width = (int) ((DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 4) * 2) * 0.32f);
            // The height keeps a 116:130 aspect ratio, so a width of 337 gives 337 / 116 × 130 ≈
            // 377.7, which truncates to 377.
            ViewUtils.setViewSize(itemGameIcon, width, (int) ((width / 116f) * 130f));
            ImageLoaderUtils.loadUrlWithIntPlaceholder(holder.getContext(), item.icon, R.drawable.audio_home_game_item_placeholder, itemGameIcon);
            // throttleFirst passes the first click and drops any further clicks within 500 ms, so
            // a quick double tap navigates only once.
            RxView.clicks(itemGameIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The event records the page, the module and the tapped game's type id, and it
                    // is tracked before navigation starts.
                    new SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .pageName("rooms")
                            .moduleName("top_game")
                            .gameTypeId(String.valueOf(item.gameType))
                            .track(getContext());
                    WBRouter.navigate(holder.getContext(), item.opt);
                }
            });
        }

        @Override
        protected int getItemLayoutId(int viewType, AudioRoomTabListBean.GameListBean data) {
            return R.layout.item_audio_room_game_item;
        }
    }
}
