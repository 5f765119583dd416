/*
 * Binds a titled row that shows a horizontal strip of friends' player entries from the show map. A
 * non-empty player list binds the title and "more" views and attaches a new FriendPlayingAdapter.
 * A null or empty list hides both the title views and the list.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.adapter.FriendPlayingAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.List;

public class AudioFriendPlayingItemViewBinder extends BaseAudioRoomTitleListItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        super.onBindViewHolder(holder, item);
        List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> players = item.getShowMap().getPlayerList();
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycle_view);
        // The list is made visible up front, because the empty branch below may have hidden it
        // during an earlier binding of this holder.
        recyclerView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // The 12dp top margin is applied through setLayoutParams so that the change is laid out.
        params.topMargin = DisplayUtil.dip2px(holder.getContext(), 12.0f);
        recyclerView.setLayoutParams(params);
        if (players != null && players.size() > 0) {
            bindTitleAndMore(holder, item);
            // A new layout manager and adapter are created on every bind rather than reused.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            FriendPlayingAdapter adapter = new FriendPlayingAdapter(holder.getContext());
            adapter.setPlayers(players);
            recyclerView.setAdapter(adapter);
        } else {
            hideTitleViews(holder);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
