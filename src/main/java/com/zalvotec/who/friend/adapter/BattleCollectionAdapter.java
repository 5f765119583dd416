/*
 * Lists game collections in a RecyclerView, with each row drawing a rounded background, a game
 * icon and an optional start icon taken from the entry's fastMatch data. Each row has two tap
 * areas, the background and the start button, which report to separate listener methods. Each area
 * lets through one tap per 500 ms and passes the bound entry. setGameCollections swaps the backing
 * list without telling the RecyclerView, so the caller has to call a notify method afterwards for
 * the rows to match the new list.
 */
package com.zalvotec.who.friend.adapter;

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
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 牌局列表界面适配器
 */

public class BattleCollectionAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced as a whole by setGameCollections; the row count and every position lookup read
     * whichever list is current.
     */
    private List<BattleGameBean.GameCollection> gameCollections;
    private BattleCollectionItemClickListener itemClickListener;
    private Context context;

    public BattleCollectionAdapter(Context context, List<BattleGameBean.GameCollection> gameCollections) {
        this.context = context;
        this.gameCollections = gameCollections;
    }

    @Override
    public int getItemCount() {
        // A null list from either the constructor or the setter makes this throw.
        return gameCollections.size();//根据这个列表创建列表项
    }

    public void setItemClickListener(BattleCollectionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setGameCollections(List<BattleGameBean.GameCollection> gameCollections) {
        // Only the reference changes; until a notify call follows, positions the RecyclerView
        // already holds can point past the end of a shorter new list in onBindViewHolder.
        this.gameCollections = gameCollections;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BattleCollectionViewHolder) {
            final BattleGameBean.GameCollection gameCollection = gameCollections.get(position);

            BattleCollectionViewHolder battleCollectionViewHolder = (BattleCollectionViewHolder) holder;
            //背景图
            ImageLoaderUtils.loadRoundedImageWithPlaceholder(context, gameCollection.bgImage, battleCollectionViewHolder.gameBgImage,20, R.drawable.m_friend_collection_default_bg);
            //按钮左图
            ImageLoaderUtils.loadUrl(context, gameCollection.image, battleCollectionViewHolder.gameIcon);
            //按钮右图
            if (gameCollection.fastMatch != null && !TextUtils.isEmpty(gameCollection.fastMatch.icon) && gameCollection.fastMatch.isHide == 0) {
                // Shown only when fastMatch exists, its icon is non-empty and isHide is 0; any
                // other isHide value, or a missing or empty icon, hides it.
                battleCollectionViewHolder.gameBeginIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(context, gameCollection.fastMatch.icon, battleCollectionViewHolder.gameBeginIcon);
            } else {
                // GONE is set explicitly because holders are reused; without it, a row that once
                // showed the icon would keep showing it.
                battleCollectionViewHolder.gameBeginIcon.setVisibility(View.GONE);
            }

            //设置背景点击事件
            RxView.clicks(battleCollectionViewHolder.gameBgBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (itemClickListener != null) {
                        // The background and the start button throttle separately: on each one the
                        // first tap passes and taps in the next 500 ms are dropped.
                        itemClickListener.onBgClick(gameCollection);
                    }
                }
            });

            //设置开始按钮点击事件
            RxView.clicks(battleCollectionViewHolder.gameBeginBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (itemClickListener != null) {
                        // The start button still reports taps when its icon is hidden, because
                        // visibility is changed on gameBeginIcon and never on gameBeginBtn.
                        itemClickListener.onBeginClick(gameCollection);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Built with no parent view, as in the classic collection adapter, so the row's root
        // layout parameters are not applied.
        View view = View.inflate(context, R.layout.m_friend_item_battle_collection, null);
        return new BattleCollectionViewHolder(view);
    }

    static class BattleCollectionViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout gameBgBtn;
        ImageView gameBgImage;
        ImageView gameIcon;
        FrameLayout gameBeginBtn;
        ImageView gameBeginIcon;

        public BattleCollectionViewHolder(View itemView) {
            super(itemView);
            gameBgBtn = (RelativeLayout) itemView.findViewById(R.id.game_bg_btn);
            gameBgImage = (ImageView) itemView.findViewById(R.id.game_bg);
            gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
            // gameBeginBtn receives taps; gameBeginIcon is the view whose visibility is toggled.
            gameBeginBtn = (FrameLayout) itemView.findViewById(R.id.game_begin_btn);
            gameBeginIcon = (ImageView) itemView.findViewById(R.id.game_begin_icon);
        }
    }

    /**
     * Both methods receive the same entry object, and the tapped area decides which one is called.
     */
    public interface BattleCollectionItemClickListener {
        void onBgClick(BattleGameBean.GameCollection gameCollection);

        void onBeginClick(BattleGameBean.GameCollection gameCollection);
    }

}
