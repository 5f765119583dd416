/*
 * Renders recommended-user cards, each with an avatar and headdress, a gender icon, a description,
 * the game being played and an action button that either joins the user's room or adds them as a
 * friend. Data arrives through setData, which replaces the list and refreshes all rows; until then
 * the adapter reports zero items. Each bind attaches three handlers: close and the action button
 * call OnRecUserListener and send analytics, and a tap on the card opens the user's profile page.
 * The playing test (isPlay 1 with a non-empty roomId) is repeated at bind time and on click, so
 * the label shown and the action taken match.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.bean.RecommendUserBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundBorderTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RecommFriendAdapter extends RecyclerView.Adapter<RecommFriendAdapter.ViewHolder> {
    /**
     * Null until setData is called; getItemCount and onBindViewHolder both treat null as empty.
     */
    private ArrayList<RecommendUserBean.RecommendUser> users;
    public Context context;
    private OnRecUserListener listener;

    public RecommFriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (users == null) {
            return;
        }
        // A null entry leaves the row untouched.
        final RecommendUserBean.RecommendUser recommendUser = users.get(position);
        if (recommendUser == null) {
            return;
        }
        // The playing branch uses the join-room style; passing null for the start and end
        // drawables clears the add-friend icon a recycled row may still carry.
        if (recommendUser.isPlay == 1&&!TextUtils.isEmpty(recommendUser.roomId)) {
            holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.m_feed_friend_look_bt));
            Drawable draw = null;
            holder.addText.setCompoundDrawablesRelativeWithIntrinsicBounds(draw, null, draw, null);
            holder.addText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.addText.setText(R.string.app_str_auto_1957);
        } else {
            // The add-friend style places its icon at the start of the label.
            holder.addLayout.setBackground(context.getResources().getDrawable(R.drawable.m_feed_add_recomm_bt));
            Drawable draw = context.getResources().getDrawable(R.drawable.m_feed_add_friend_bt);
            holder.addText.setCompoundDrawablesRelativeWithIntrinsicBounds(draw, null, null, null);
            holder.addText.setTextColor(Color.parseColor("#333333"));
            holder.addText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1958));
        }
        // Only the exact gender "m" gets the man icon; any other value, null included, gets the
        // woman icon, since TextUtils.equals accepts null.
        if (TextUtils.equals("m", recommendUser.gender)) {
            setEndDrawable(holder.titleView, R.drawable.m_feed_man);
        } else {
            setEndDrawable(holder.titleView, R.drawable.m_feed_woman);
        }
        holder.titleView.setText(recommendUser.username);
        // The avatar loads with a border transform and the shared avatar placeholder.
        Glide.with(context).load(recommendUser.iconImage)
                .transform(new RoundBorderTransform(1, Color.parseColor("#f4f4f4")))
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .into(holder.iconView);
        // Loads the user's headdress decoration over the avatar, keyed to this holder.
        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.iconView).setType(1), recommendUser.headDressList, holder);
        holder.contentView.setText(recommendUser.desc);
        holder.nowPlayView.setText(recommendUser.nowPlayGame);
        holder.delArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time; if the list is shorter than
                    // that when the close area is tapped, analytics is skipped and the listener
                    // gets an empty uid, e.g. onItemClick("", 2) after the list drops to two
                    // items.
                    if (position < users.size()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("event_type", "click");
                        map.put("page_name", "friends_playing");
                        map.put("button_name", "close_friendcard");
                        map.put("module_name", "friend_recommend");
                        // recommendType 3 is reported as short_distance and every other value as
                        // played_together; the action-button and card handlers use the same
                        // mapping.
                        map.put("type", recommendUser.recommendType == 3 ? "short_distance" : "played_together");
                        SensorsAnalyticsUitl.trackMap(context, map);
                        listener.onItemClick(recommendUser.uid, position);
                    } else {
                        listener.onItemClick("", position);
                    }
                }
                // Each instrumented onClick ends by passing the view to the analytics auto-track
                // helper after its own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String buttonName;
                // Checks the same condition as the bind step, so a card labelled for joining a
                // room also acts as one.
                if (recommendUser.isPlay == 1&& !TextUtils.isEmpty(recommendUser.roomId)) {
                    if (listener != null) {
                        listener.onJoinRoomClick(recommendUser.uid,recommendUser.roomId, position);
                    }
                    // The enter-room event is reported even when no listener is set.
                    SensorsAnalyticsUitl.enterRoom(context, "friend_recommend", recommendUser.roomId
                            , recommendUser.gameType, recommendUser.gameSubType);
                    buttonName = "friendgame_follow";
                } else {
                    if (listener != null) {
                        listener.onAddFriendClick(recommendUser.uid, recommendUser.username, position);
                    }
                    buttonName = "add_friend";
                }
                new SensorsAnalyticsUitl.Helper().clickEvent()
                        .pageName("friends_playing")
                        .buttonName(buttonName)
                        .moduleName("friend_recommend")
                        .put("type", recommendUser.recommendType == 3 ? "short_distance" : "played_together")
                        .track(context);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // Only the first card tap in each 500 ms window opens a profile; uid and icon URL are
        // escaped with Uri.encode so their characters cannot break the query string.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String sb = URIProtocol.USER_PROFILE +
                        "?uid=" + Uri.encode(recommendUser.uid) +
                        "&url=" + Uri.encode(recommendUser.iconImage) +
                        "&firendContext=" + "profile" +
                        "&entry=" + "friend_recommend";
                WBRouter.navigate(context, sb);
                new SensorsAnalyticsUitl.Helper().clickEvent()
                        .pageName("friends_playing")
                        .buttonName("friend_head")
                        .moduleName("friend_recommend")
                        .put("type", recommendUser.recommendType == 3 ? "short_distance" : "played_together")
                        .track(context);

            }
        });
    }


    @Override
    public RecommFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.m_feed_add_recomm_friend_item, null);
        return new RecommFriendAdapter.ViewHolder(v);
    }


    public void setOnRecUserListener(OnRecUserListener listener) {
        this.listener = listener;
    }


    public interface OnRecUserListener {
        void onItemClick(String uid, int position);

        void onAddFriendClick(String uid, String name, int position);

        void onJoinRoomClick(String uid, String roomId, int position);

    }


    /**
     * Replaces all four compound drawables, leaving only the given one at the end.
     */
    public void setEndDrawable(TextView textview, int draw) {
        textview.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(draw), null);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout delArea;
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private FrameLayout addLayout;
        private TextView addText;
        private TextView nowPlayView;


        ViewHolder(View itemView) {
            super(itemView);
            delArea = (LinearLayout) itemView.findViewById(R.id.m_feed_del_area);

            iconView = (ImageView) itemView.findViewById(R.id.m_feed_recomm_user_icon);

            titleView = (TextView) itemView.findViewById(R.id.m_feed_recomm_user_title);

            contentView = (TextView) itemView.findViewById(R.id.m_feed_recomm_content);

            addLayout = (FrameLayout) itemView.findViewById(R.id.m_feed_recomm_add_layout);
            addText = (TextView) itemView.findViewById(R.id.m_feed_recomm_add);
            nowPlayView = (TextView) itemView.findViewById(R.id.tv_play_now);

        }
    }

    /**
     * Replaces the list reference and rebinds every row; passing null empties the list.
     */
    public void setData(ArrayList<RecommendUserBean.RecommendUser> data) {
        this.users = data;
        notifyDataSetChanged();
    }


}
