/*
 * Shows board game collection entries in a RecyclerView, with each row drawing a rounded
 * background plus two icons loaded from URLs in its entry. The adapter reads the list given to its
 * constructor directly, so after changing that list the owner must call a notify method for the
 * change to appear. Taps on a row's background area are throttled and passed, with the entry bound
 * to that row, to the listener set through setItemClickListener; when no listener is set, taps are
 * ignored.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.InviteListBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 牌局列表界面适配器
 */

public class BattleClassicCollectionAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; the row count and every position lookup read this list.
     */
    private ArrayList<InviteListBean.BoardGameCollectionList> collectionList;
    private BattleClassicCollectionItemClickListener itemClickListener;
    private Context context;

    public BattleClassicCollectionAdapter(Context context, ArrayList<InviteListBean.BoardGameCollectionList> boardGameCollectionList) {
        this.context = context;
        this.collectionList = boardGameCollectionList;
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor makes this throw.
        return collectionList.size();
    }

    public void setItemClickListener(BattleClassicCollectionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this holder type, so the check holds for every row.
        if (holder instanceof BattleCollectionViewHolder) {
            // Captured as final so that the tap handler reports the entry this row showed when it
            // was bound.
            final InviteListBean.BoardGameCollectionList collection = collectionList.get(position);

            BattleCollectionViewHolder battleCollectionViewHolder = (BattleCollectionViewHolder) holder;
            //背景图
            ImageLoaderUtils.loadRoundedImageWithPlaceholder(context, collection.collectionBgImage, battleCollectionViewHolder.gameBgImage,20, R.drawable.collection_default_bg);
            //按钮左图
            ImageLoaderUtils.loadUrl(context, collection.collectionLeftImage, battleCollectionViewHolder.gameIcon);
            //按钮右图
            ImageLoaderUtils.loadUrl(context, collection.collectionRightImage, battleCollectionViewHolder.gameBeginIcon);
            //设置背景点击事件
            RxView.clicks(battleCollectionViewHolder.gameBgBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // throttleFirst(500 ms) lets the first tap through and drops any further taps
                    // in the next 500 ms; the listener field is read at tap time, so a listener
                    // set after binding still receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onCollectionClick(collection);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the inflater does not apply the layout parameters declared
        // on the row's root.
        View view = View.inflate(context, R.layout.item_battle_classic_collection, null);
        return new BattleCollectionViewHolder(view);
    }

    /**
     * Finds the four row views once per holder, so binding only has to set their content.
     */
    static class BattleCollectionViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout gameBgBtn;
        ImageView gameBgImage;
        ImageView gameIcon;
        ImageView gameBeginIcon;

        public BattleCollectionViewHolder(View itemView) {
            super(itemView);
            gameBgBtn = (RelativeLayout) itemView.findViewById(R.id.game_bg_btn);
            gameBgImage = (ImageView) itemView.findViewById(R.id.game_bg);
            gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
            gameBeginIcon = (ImageView) itemView.findViewById(R.id.game_begin_icon);
        }
    }

    /**
     * Receives the entry of the tapped row.
     */
    public interface BattleClassicCollectionItemClickListener {
        void onCollectionClick(InviteListBean.BoardGameCollectionList collection);
    }

}
