/*
 * Binds the friends-playing row on the home screen. Each holder owns a horizontal RecyclerView
 * with a single FriendPlayingAdapter created once in its constructor. Every bind makes the row
 * visible, replaces the adapter's players with the item's player list, signals a full data change
 * and scrolls back to the start.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.widget.adapter.FriendPlayingAdapter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

/**
 * 显示好友游戏列表适配器
 */
public class FriendPlayingViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean, FriendPlayingViewBinder.FriendPlayingViewHolder> {
    private int position = -1;

    public int getPosition() {
        return position;
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendPlayingViewHolder holder, @NonNull NewVersionHomeGameBean.GameListBean.ListBean item) {
        // Visibility is reset on each bind so the row shows even if its recycled view was left
        // hidden.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.bindPlayers(item);
    }

    @NonNull
    @Override
    protected FriendPlayingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_friendplaying_layout, parent, false);
        return new FriendPlayingViewHolder(view, parent.getContext());
    }

    public static class FriendPlayingViewHolder extends BaseViewHolder {
        @BindView(R.id.rv_playing)
        RecyclerView rvPlaying;
        private final FriendPlayingAdapter adapter;

        public FriendPlayingViewHolder(View itemView, final Context context) {
            super(itemView, context);
            // Binding must run before rvPlaying is used, because it assigns the field from the
            // item view.
            ButterKnife.bind(this, itemView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvPlaying.setLayoutManager(layoutManager);
            // One adapter per holder, reused across binds; only its data changes.
            adapter = new FriendPlayingAdapter(context);
            rvPlaying.setAdapter(adapter);
        }

        public void bindPlayers(NewVersionHomeGameBean.GameListBean.ListBean listBean) {
            adapter.setPlayers(listBean.getPlayerList());
            // A full data-set change is signalled after the players are replaced, and scrolling to
            // 0 clears any horizontal offset a recycled holder kept.
            adapter.notifyDataSetChanged();
            rvPlaying.scrollToPosition(0);
        }

    }
}
