/*
 * Shows game collections in rows. Each row has a background image, an icon and a quick-start icon
 * that appears only when the collection's fastMatch data allows it. The item list is held by
 * reference and replaced by setCollections. Clicks on the background area and on the begin button
 * each go through an RxView click stream, throttled to the first click in each 500 ms window. They
 * call the listener's onCollectionClick and onBeginClick respectively.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.bean.BattleGameBean.GameCollection;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BattleCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private BattleCollectionItemClickListener itemClickListener;
    /**
     * Held by reference from the constructor or setCollections. getItemCount reads it directly, so
     * it must not be null.
     */
    private List<GameCollection> items;

    public BattleCollectionAdapter(Context context, List<GameCollection> items) {
        this.context = context;
        this.items = items;
    }

    public interface BattleCollectionItemClickListener {
        /**
         * Called for a throttled click on the begin button.
         */
        void onBeginClick(GameCollection gameCollection);

        /**
         * Called for a throttled click on the background area.
         */
        void onCollectionClick(GameCollection gameCollection);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(BattleCollectionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCollections(List<GameCollection> items) {
        // Only swaps the reference and calls no notify method, so the rows change only when the
        // caller notifies the adapter.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only BattleCollectionViewHolder rows are bound; onCreateViewHolder creates nothing else.
        if (holder instanceof BattleCollectionViewHolder) {
            final GameCollection gameCollection = items.get(position);
            final BattleCollectionViewHolder viewHolder = (BattleCollectionViewHolder) holder;
            // The background goes through the resized loader, with the collection default
            // background drawable passed along.
            ImageLoaderUtils.loadUrlResized(context, gameCollection.bgImage, viewHolder.gameBg, 20, R.drawable.collection_default_bg);
            ImageLoaderUtils.loadUrl(context, gameCollection.image, viewHolder.gameIcon);
            // The quick-start icon shows only when fastMatch exists, its icon URL is non-empty and
            // isHide is 0. For example, isHide 1 with an icon set still hides it. Only the icon
            // view's visibility changes here, not the gameBeginButton frame's.
            if (gameCollection.fastMatch == null || TextUtils.isEmpty(gameCollection.fastMatch.icon) || gameCollection.fastMatch.isHide != 0) {
                viewHolder.gameBeginIcon.setVisibility(View.GONE);
            } else {
                viewHolder.gameBeginIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(context, gameCollection.fastMatch.icon, viewHolder.gameBeginIcon);
            }
            // throttleFirst passes the first click and drops any further clicks for the next 500
            // ms. The listener field is read when a click arrives, so a listener set after binding
            // is still used.
            RxView.clicks(viewHolder.gameBgButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (itemClickListener != null) {
                        itemClickListener.onCollectionClick(gameCollection);
                    }
                }
            });
            RxView.clicks(viewHolder.gameBeginButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (itemClickListener != null) {
                        itemClickListener.onBeginClick(gameCollection);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same collection row layout.
        return new BattleCollectionViewHolder(View.inflate(context, R.layout.item_battle_collection, null));
    }

    static class BattleCollectionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout gameBgButton;
        ImageView gameBg, gameIcon;
        FrameLayout gameBeginButton;
        ImageView gameBeginIcon;

        /**
         * Each child is looked up once, when the holder is created, so binding does not repeat
         * findViewById. Each cast must match the view type in item_battle_collection.
         */
        public BattleCollectionViewHolder(View itemView) {
            super(itemView);
            gameBgButton = (RelativeLayout) itemView.findViewById(R.id.game_bg_btn);
            gameBg = (ImageView) itemView.findViewById(R.id.game_bg);
            gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
            gameBeginButton = (FrameLayout) itemView.findViewById(R.id.game_begin_btn);
            gameBeginIcon = (ImageView) itemView.findViewById(R.id.game_begin_icon);
        }
    }
}
