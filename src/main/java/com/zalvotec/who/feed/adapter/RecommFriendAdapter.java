/*
 * Shows a list of recommended users, each with an avatar, a name, a reason line, a remove area and
 * an add-friend button. The button style comes from a local friend lookup made at bind time. The
 * list comes only from setRecUsers, which rebinds every row. Remove and add taps are passed to the
 * registered OnRecUserListener with the user's uid and bound position, and tapping the row itself
 * opens that user's profile through WBRouter.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.widget.transformations.RoundBorderTransform;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RecommFriendAdapter extends RecyclerView.Adapter<RecommFriendAdapter.ViewHolder> {

    /**
     * Null until setRecUsers is called; the caller's list is kept by reference, so changes to it
     * show only after another setRecUsers or notify call.
     */
    private ArrayList<FeedModel.RecUser> recUsers;
    /**
     * May stay null; remove and add taps then do nothing beyond the analytics tracking.
     */
    private RecommFriendAdapter.OnRecUserListener listener;
    public Context context;

    public RecommFriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return null==recUsers?0:recUsers.size();
    }

    /**
     * Binds row position: the button state first, then the avatar, name and reason, then three
     * click handlers that all read recUsers at this same captured position when they fire.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //判断是否是好友
        if (FriendService.getInstance().isFriend(recUsers.get(position).uid)) {
            // Both branches set background, text color, enabled state and text, so a recycled
            // holder last bound in the other state never keeps its old look.
            holder.addButton.setBackground(context.getResources().getDrawable(R.drawable.m_feed_friend_recomm_bt));
            holder.addButton.setTextColor(Color.parseColor("#C8C8C8"));
            // A disabled button gets no clicks, so onAddFriend is never fired for someone who is
            // already a friend.
            holder.addButton.setEnabled(false);
            holder.addButton.setText(R.string.m_biz_feed_str_auto_1688);
        } else {
            holder.addButton.setBackground(context.getResources().getDrawable(R.drawable.m_feed_add_recomm_bt));
            holder.addButton.setTextColor(Color.parseColor("#333333"));
            holder.addButton.setEnabled(true);
            holder.addButton.setText(R.string.m_biz_feed_str_auto_1689);
        }

        holder.userName.setText(recUsers.get(position).userName);
        // The shared avatar placeholder shows until the load finishes; the transform draws a
        // 1-unit border in a light gray.
        Glide.with(context).load(recUsers.get(position).userIcon)
                .transform(new RoundBorderTransform(1, Color.parseColor("#f4f4f4")))
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .into(holder.userIcon);
        holder.recReason.setText(recUsers.get(position).recReason);

        holder.delArea.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if(null != listener){
                    // Passes the position captured at bind time along with the uid, so the
                    // listener can drop that row itself.
                    listener.onRemoveRecUser(recUsers.get(position).uid, position);
                }
                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // throttleFirst lets the first tap through and drops any more taps for 500 ms; taps at 0,
        // 200 and 600 ms fire the handler at 0 and 600 only.
        RxView.clicks(holder.addButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickButton(WBContext.getAppContext(),"add_friend");
                if(null != listener){
                    listener.onAddFriend(recUsers.get(position).uid, position);
                }

            }
        });

        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The route is the profile path plus a query string, for example PATH_USER_PROFILE
                // + "?uid=42&url=<encoded icon>&firendContext=profile&entry=momentRecommend".
                StringBuffer sb = new StringBuffer(URIProtocol.PATH_USER_PROFILE);
                 // Uri.encode escapes the icon URL so its own "?", "&" or "=" cannot split the
                 // outer query.
                 sb.append("?uid=").append(recUsers.get(position).uid).append("&url=")
                        .append(Uri.encode(recUsers.get(position).userIcon)).append("&firendContext=").append("profile")
                         .append("&entry=").append("momentRecommend");
                WBRouter.navigate(context, sb.toString());


            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_feed_recomm_friend_item, null);
        return new ViewHolder(view);
    }

    public void setOnRecUserListener(RecommFriendAdapter.OnRecUserListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list and rebinds every visible row; passing null empties the list through
     * getItemCount.
     */
    public void setRecUsers(ArrayList<FeedModel.RecUser> users){
        recUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout delArea;
        private ImageView userIcon;
        private TextView userName;
        private TextView recReason;
        private Button addButton;
        private ImageView delButton;

        ViewHolder(View itemView) {
            super(itemView);
            delArea = (LinearLayout) itemView.findViewById(R.id.m_feed_del_area);
            userIcon = (ImageView) itemView.findViewById(R.id.m_feed_recomm_user_icon);
            userName = (TextView) itemView.findViewById(R.id.m_feed_recomm_user_title);
            recReason = (TextView) itemView.findViewById(R.id.m_feed_recomm_content);
            addButton = (Button) itemView.findViewById(R.id.m_feed_recomm_add);
            delButton = (ImageView) itemView.findViewById(R.id.m_feed_del_recom_user);
        }
    }

    /**
     * Each callback gets the recommended user's uid and the adapter position that was bound when
     * the tap handler was set.
     */
    public interface OnRecUserListener {

        void onRemoveRecUser(String uid, int position);
        void onAddFriend(String uid, int position);
    }
}
