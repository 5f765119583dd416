/*
 * A list of players shown on the home page, each with an avatar, name, location, game icon and a
 * lock and club tag. Each bind wires throttled click handlers to the avatar, the whole item and an
 * order button. The avatar opens the player's profile. The item enters the player's room unless
 * the play type is 1. The order button, shown only for play type 1, sends the player's order
 * message. Every action also records an analytics click through `trackClick`.
 */
package com.zalvotec.sdk.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class FriendPlayingAdapter extends RecyclerView.Adapter<FriendPlayingAdapter.ViewHolder> {

    private List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> players;

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The inflater comes from this context, and room launches later need the same context to be a
     * `FragmentActivity`.
     */
    public FriendPlayingAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Fields are filled by `ButterKnife.bind` in the constructor, through the matching binding
     * class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.root_layout)
        FrameLayout rootLayout;

        @BindView(R.id.root_card)
        CardView cardView;

        @BindView(R.id.iv)
        ImageView iv;

        @BindView(R.id.tv_location)
        TextView tvLocation;

        @BindView(R.id.location_layout)
        LinearLayout locationLayout;

        @BindView(R.id.tv_name)
        ShimmerTextView tvName;
        @BindView(R.id.tv_game)
        TextView tvGame;

        @BindView(R.id.order)
        TextView order;

        @BindView(R.id.playing_game_icon)
        ImageView playingGameIcon;

        @BindView(R.id.lock_iv)
        ImageView lockIv;

        // 标记标签
        @BindView(R.id.tag_tv)
        TextView tagTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * 记录神策数据
     */
    private void trackClick(String element, NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean player) {
        // Nothing is recorded for an empty element name or a null player.
        if (TextUtils.isEmpty(element) || player == null) {
            return;
        }
        new SensorsAnalyticsUitl.Helper()
                .clickEvent().pageName("home")
                .put("element_name", element)
                .moduleName("friends_playing")
                .put("pool_type", player.isClubMember()?"people_family":"people_friend")
                .put("detail", player.getDetail())
                .track(context);
    }

    @Override
    public int getItemCount() {
        return players == null ? 0 : players.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The first item gets 14 dp on both sides; later items get 15 dp on the right only. For
        // example, items 0 and 1 sit 15 dp apart, and item 0 starts 14 dp from the edge.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
        if (position == 0) {
            ViewUtils.setMargins(lp, ViewUtils.dpToPx(context, 14), 0, ViewUtils.dpToPx(context, 14), 0);
        } else {
            ViewUtils.setMargins(lp, 0, 0, ViewUtils.dpToPx(context, 15), 0);
        }

        final NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean player = players.get(position);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, player.getIcon(), holder.iv);
        // `throttleFirst` passes the first click and ignores any further click for the next 500
        // ms, so a double tap opens the profile once.
        RxView.clicks(holder.iv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IntentManager.openUserProfile(context, player.getUid());
                trackClick("friend_head", player);
                SensorsAnalyticsUitl.enterProfileEvent(context, "click", "home", "friend_head", "friends_playing", player.getUid());
            }
        });

        if (!TextUtils.isEmpty(player.getLbs())) {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.tvLocation.setText(player.getLbs());
        } else {
            holder.locationLayout.setVisibility(View.GONE);
        }

        // Both markers are reset on every bind, so a recycled holder shows no leftover lock or
        // tag.
        holder.lockIv.setVisibility(player.isLocked() ? View.VISIBLE : View.GONE);

        holder.tagTv.setVisibility(player.isClubMember() ? View.VISIBLE : View.GONE);

        holder.tvName.setText(player.getName());
        holder.tvName.setShimmerColorInfo(player.getColorfulUsernameInfo());

        Drawable bgDrawable;
        // Gender 0 gets the man background; any other value gets the woman one.
        if (player.getGender() == 0) {
            bgDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_friend_playing_man, null);
        } else {
            bgDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_friend_playing_woman, null);
        }
        holder.cardView.setBackground(bgDrawable);
        holder.tvGame.setText(player.getGame());
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Play type 1 entries are joined through the order button instead. The room is
                // also skipped when the context is not a `FragmentActivity`, since the launcher
                // needs one.
                if (player.getPlayGameType() != 1) {
                    if (context instanceof FragmentActivity) {
                        // The entrance source is stored before `VoiceRoomStart` starts and the
                        // room is launched.
                        UserInfoSPManager.getInstance().setRoomEntrance("home_friendplay");
                        trackClick("friend_follow", player);
                        VoiceRoomStart.getInstance().start();
                        WBCommonGameLauncher.launchRoomWithSource((FragmentActivity) context, player.getRoomId(), "home_friendplay", null);
                    }
                }
            }
        });

        int playGameType = player.getPlayGameType();
        // Every setting the click handler below changes is set again here. A holder rebound after
        // an order shows the button fresh and clickable.
        if (playGameType == 1) {
            holder.order.setVisibility(View.VISIBLE);
            holder.order.setText(R.string.friend_playing_order);
            holder.order.setBackgroundResource(R.drawable.friendplaying_order);
            holder.order.setTextColor(context.getResources().getColor(R.color.black));
            holder.order.setClickable(true);
            RxView.clicks(holder.order).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The button is changed to its done state before the message is sent, and made
                    // unclickable so the same order is not sent again from this view.
                    holder.order.setText(R.string.friend_playing_has_order);
                    holder.order.setTextColor(context.getResources().getColor(R.color.black_30bg));
                    holder.order.setClickable(false);
                    holder.order.setBackgroundResource(0);
                    BattleGameUtil.sendTextMessage(player.getOrderMsg(), player.getUid());
                    trackClick("friend_order", player);
                }
            });
        } else {
            holder.order.setVisibility(View.GONE);
        }
        ImageLoaderUtils.loadUrl(context, player.getGameIcon(), holder.playingGameIcon);
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_friend_playing_layout_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does not notify the adapter; the caller refreshes the list after setting it.
     */
    public void setPlayers(List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> players) {
        this.players = players;
    }
}
