/*
 * Shows a list of players, each row with an avatar, an optional location, a name, a gender icon, a
 * game name and, for play type 1 only, an order button. Each bind attaches click streams throttled
 * to 500 ms. The avatar opens the player's profile. The game name launches the player's room. The
 * order button sends the player's order text as a chat message. Every click path also records
 * analytics events.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.NewVersionHomeGameBean;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FriendPlayingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the caller's list without copying it, and setPlayers does not notify the adapter, so
     * the caller has to refresh the view after changing it.
     */
    private List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> players;

    public FriendPlayingAdapter(Context context){
        this.context = context;
    }

    public void setPlayers( List<NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean> players){
        this.players = players;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the adapter is a raw type, holders arrive untyped; the cast holds because
        // createItemViewHolder creates every holder.
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies the layout's own LayoutParams.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_playing_layout_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_layout)
        FrameLayout rootLayout;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.location_layout)
        LinearLayout locationLayout;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_sex)
        ImageView ivSex;
        @BindView(R.id.tv_game)
        TextView tvGame;
        @BindView(R.id.order)
        TextView order;

        ViewHolder(View itemView) {
            super(itemView);
            // The @BindView fields are filled only once this returns, through
            // FriendPlayingAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);

        }
    }

    public void bindViewHolder(ViewHolder holder, int position){
        // Both branches set all four margins because a recycled holder keeps the previous row's
        // margins. Position 0 gets 14dp on both sides, and every later row gets only 15dp on the
        // right.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
        if(position == 0){
            params.setMargins(ViewUtils.dip2px(context, 14f), 0, ViewUtils.dip2px(context, 14f), 0);
        }else{
            params.setMargins(0, 0, ViewUtils.dip2px(context, 15f), 0);
        }

        // Reached only with a non-null list, since getItemCount returns 0 while players is null.
        NewVersionHomeGameBean.GameListBean.ListBean.PlayerBean player = players.get(position);

        Glide.with(context)
                .load(player.getIcon())
.into(holder.iv);

        // throttleFirst keeps the first click and drops any more within 500 ms, so a double tap
        // opens the profile only once.
        RxView.clicks(holder.iv)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AppRuntimeUtils.openUserInfo(
                                context, player.getUid());
                        SensorsAnalyticsUitl.clickPageIndex(context, "home",
                                "friend_head",
                                "click", null, -1, null);
                        // 增加神策
                        SensorsAnalyticsUitl.enterProfileEvent(context,
                                "click",
                                "home",
                                "friend_head",
                                "friends_playing",
                                player.getUid());
                    }
                });


        // GONE rather than INVISIBLE makes the location row take no space when lbs is empty. The
        // visible branch restores it for recycled holders.
        if(!TextUtils.isEmpty(player.getLbs())){
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.tvLocation.setText(player.getLbs());
        }else{
            holder.locationLayout.setVisibility(View.GONE);
        }

        holder.tvName.setText(player.getName());
        if(player.getGender() ==1){//1:女
            holder.ivSex.setImageResource(R.drawable.woman);
        }else{
            // Any gender value other than 1, including an unset one, shows the man icon.
            holder.ivSex.setImageResource(R.drawable.man);
        }

        holder.tvGame.setText(player.getGame());

        RxView.clicks(holder.tvGame)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Rows with play type 1 use the order button instead, so tapping their
                        // game name does nothing. The instanceof check guards the FragmentActivity
                        // cast below. The room entrance is stored before the launch.
                        if(player.getPlayGameType() != 1 && context instanceof FragmentActivity){
                            UserInfoSPManager.getInstance().setRoomEntrance("home_friendplay");
                            SensorsAnalyticsUitl.clickPageIndex(context,
                                    "home",
                                    "friend_follow",
                                    "click", null, -1, null);
                            WBCommonGameLauncher.launchRoomWithSource((FragmentActivity)context, player.getRoomId(), "home_friendplay", player.getUid());
                        }
                    }
                });

        // The button's text, colour and clickability are reset on every bind, because a recycled
        // holder may still show the ordered state.
        if(player.getPlayGameType() == 1){
            holder.order.setVisibility(View.VISIBLE);
            holder.order.setText(R.string.friend_playing_order);
            holder.order.setTextColor(context.getResources().getColor(R.color.global_link_text_color));
            holder.order.setClickable(true);

            RxView.clicks(holder.order)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The ordered state lives only on the view. Turning off clickability
                            // stops repeat sends from this row until it is bound again, and
                            // rebinding makes it orderable again.
                            holder.order.setText(R.string.friend_playing_has_order);
                            holder.order.setTextColor(context.getResources().getColor(R.color.color_999999));
                            holder.order.setClickable(false);

                            sendOrderMessage(player.getOrderMsg(), player.getUid());
                            SensorsAnalyticsUitl.clickPageIndex(context, "home","friend_order","click", null, -1, null);
                        }
                    });
        } else {
            holder.order.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before setPlayers supplies data.
        return players == null ? 0 : players.size();
    }

    /**
     * Sends msg as a text chat message addressed to uid. Nothing is sent unless
     * Validator.isNotEmpty accepts msg.
     */
    public void sendOrderMessage(String msg, String uid) {
        if (Validator.isNotEmpty(msg)) {
            TextInfo textInfo = new TextInfo();
            textInfo.message = msg;
            textInfo.op_by = "os";
            // The recipient is set on the created message before it is handed to the ChatMsgMgr
            // singleton.
            WBMessage message = WBMessage.createMessage(textInfo);
            message.setTo(uid);
            ChatMsgMgr.getInstance().send(message);
        }
    }
}
