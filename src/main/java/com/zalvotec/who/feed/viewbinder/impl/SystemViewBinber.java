/*
 * Binds a system-style feed card: a top header with the poster's avatar, head dress, name, time
 * and description, an optional quoted message from the featured user, and then either a one-user
 * panel or a two-user relation panel. onBindViewHolder fills the header and quote block, sets the
 * height of the bottom separator, and then calls bindNormalItem when relationUserInfo is null or
 * bindRelationItem otherwise. Each of those two methods shows its own layout and hides the other
 * one, so a recycled row never shows both. setContext must be called before any binding, because
 * every image load, dp conversion and profile opening uses that context. Avatar taps go through
 * throttled click handlers to IntentManager.openUserProfile.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class SystemViewBinber extends ItemViewBinder<FeedModel, SystemViewBinber.ViewHolder> {

    /**
     * Caches every child view the card needs, in three groups: the shared header and quote block,
     * the one-user layout, and the two-user relation layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView createdAtView;
        private TextView descView;
        private TextView hostContentView;
        private TextView hostBottomNicknameView;
        private ImageView flowerIconView;
        private View bottomLineView;

        private View normalLayout;// 通用部分
        private ImageView hostAvatarView;
        private ImageView hostBgView;
        private TextView hostNicknameView;
        private ImageView sexView;
        private TextView hostDescView;
        private ImageView hostDescIconView;

        private View relationLayout;// 双人关系部分
        private ImageView hostRelationBgView;
        private ImageView leftAvatarView;
        private ImageView rightAvatarView;
        private TextView leftUsernameView;
        private TextView rightUsernameView;
        private CPRingSvgaView ringSvgaView;
        private TextView descView1;
        private TextView descView2;
        private TextView descView3;
        private TextView descView4;

        /**
         * All lookups run once per inflated row, so rebinding a recycled row does no view
         * searches. bottomLineView is looked up through itemView, which super(view) has just set
         * to the same root.
         */
        ViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
            nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
            createdAtView = (TextView) view.findViewById(R.id.created_at_tv);
            descView = (TextView) view.findViewById(R.id.desc_tv);
            hostContentView = (TextView) view.findViewById(R.id.host_content_tv);
            hostBottomNicknameView = (TextView) view.findViewById(R.id.host_bottom_nickname_tv);
            flowerIconView = (ImageView) view.findViewById(R.id.system_view_flower_icon);
            bottomLineView = itemView.findViewById(R.id.bottom_line);

            normalLayout = view.findViewById(R.id.normal_layout);
            hostAvatarView = (ImageView) view.findViewById(R.id.host_avatar_iv);
            hostBgView = (ImageView) view.findViewById(R.id.host_bg_iv);
            hostNicknameView = (TextView) view.findViewById(R.id.host_nickname_tv);
            sexView = (ImageView) view.findViewById(R.id.sex);
            hostDescView = (TextView) view.findViewById(R.id.host_desc_tv);
            hostDescIconView = (ImageView) view.findViewById(R.id.host_desc_tv_icon);

            relationLayout = view.findViewById(R.id.relation_layout);
            hostRelationBgView = (ImageView) view.findViewById(R.id.host_relation_bg_iv);
            leftAvatarView = (ImageView) view.findViewById(R.id.left_avatar_iv);
            rightAvatarView = (ImageView) view.findViewById(R.id.right_avatar_iv);
            leftUsernameView = (TextView) view.findViewById(R.id.left_username_tv);
            rightUsernameView = (TextView) view.findViewById(R.id.right_username_tv);
            ringSvgaView = (CPRingSvgaView) view.findViewById(R.id.relation_token_icon);
            descView1 = (TextView) view.findViewById(R.id.desc_tv1);
            descView2 = (TextView) view.findViewById(R.id.desc_tv2);
            descView3 = (TextView) view.findViewById(R.id.desc_tv3);
            descView4 = (TextView) view.findViewById(R.id.desc_tv4);
        }
    }

    private boolean enabled;
    /**
     * Set through setContext. It is read by every image load, dp conversion and profile opening in
     * this binder.
     */
    private Context context;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FeedModel data) {

        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, data.userIcon, holder.avatarView);
        // Lays the poster's head dress over the same avatar view and plays it once. The holder is
        // passed along with the dress list.
        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.avatarView).setLoops(1), data.headDressList, holder);
        holder.nicknameView.setText(data.username);
        holder.createdAtView.setText(data.getCreatedAtAsFeedTimeStringNew(context));
        holder.descView.setText(data.desc);

        // Visibility is set in both branches because rows are recycled. The quote shows only when
        // the message has non-blank text, so a message of "   " hides both the quote and its
        // signature.
        if (data.userInfo != null) {
            if (data.userInfo.message == null || data.userInfo.message.trim().length() == 0) {
                holder.hostContentView.setVisibility(View.GONE);
                holder.hostBottomNicknameView.setVisibility(View.GONE);
            } else {
                holder.hostContentView.setVisibility(View.VISIBLE);
                holder.hostBottomNicknameView.setVisibility(View.VISIBLE);
            }
            holder.hostContentView.setText(data.userInfo.message);
            // The signature is an em dash and a space before the name, for example "— Ann".
            holder.hostBottomNicknameView.setText("— " + data.userInfo.getUsername());
            ImageLoaderUtils.loadUrl(context, data.userInfo.championTypeImg, holder.flowerIconView);
        } else {
            holder.hostContentView.setVisibility(View.GONE);
            holder.hostBottomNicknameView.setVisibility(View.GONE);
        }
        // A throttled tap on the header avatar opens the profile for data.uid.
        RxUtil.throttleClicksDefault(holder.avatarView, v -> openFeedUser(data, v));

        // A value of 1 gives a 1dp hairline, and any other value gives an 8dp gap. The cast
        // requires the separator's parent to be a LinearLayout.
        if (1 == data.showFeedBottomLine) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLineView.getLayoutParams();
            params.height = DensityUtil.dip2px(context,1);
            holder.bottomLineView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLineView.getLayoutParams();
            params.height = DensityUtil.dip2px(context,8);
            holder.bottomLineView.setLayoutParams(params);
        }

        // Whether relationUserInfo is present decides which of the two panels the row shows.
        if (data.relationUserInfo == null) {
            bindNormalItem(holder, data.userInfo);
        } else {
            bindRelationItem(holder, data);
        }
    }

    /**
     * Fills the two-user panel, with userInfo on the left and relationUserInfo on the right, plus
     * a ring animation and two label-value pairs that share one text color.
     */
    private void bindRelationItem(ViewHolder holder, FeedModel data) {
        holder.normalLayout.setVisibility(View.GONE);
        holder.relationLayout.setVisibility(View.VISIBLE);

        if (data.userInfo == null && data.relationUserInfo == null) {
            return;
        }

        // When userInfo is missing, the left avatar image, tap handler and name are cleared so
        // that a recycled row does not keep the previous pair's left user.
        if (data.userInfo != null) {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, data.userInfo.userIcon, holder.leftAvatarView);
            // Distinct tags keep the left and right dress overlays apart, since both are loaded
            // for the same holder.
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.leftAvatarView).setLoops(1).setTag("left_head_dress_view"), data.userInfo.headDressList, holder);
            RxUtil.throttleClicksDefault(holder.leftAvatarView, v -> openMainUser(data, v));
            // The panel background comes from the left user's championBgImg, with m_feed_floral as
            // the fallback resource.
            ImageLoaderUtils.loadUrlWithResource(context, data.userInfo.championBgImg, holder.hostRelationBgView, R.drawable.m_feed_floral);
            holder.leftUsernameView.setText(data.userInfo.getUsername());
        } else {
            holder.leftAvatarView.setImageDrawable(null);
            holder.leftAvatarView.setOnClickListener(null);
            holder.leftUsernameView.setText(null);
        }

        if (data.relationUserInfo != null) {
            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, data.relationUserInfo.userIcon, holder.rightAvatarView);
            HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTarget(holder.rightAvatarView).setLoops(1).setTag("right_head_dress_view"), data.relationUserInfo.headDressList, holder);
            RxUtil.throttleClicksDefault(holder.rightAvatarView, v -> openRelationUser(data, v));
            holder.rightUsernameView.setText(data.relationUserInfo.getUsername());
        }

        // The ring animation is set from ringImg and started on every bind. It is then linked to
        // ringOpt with a fixed source name and the relation name.
        holder.ringSvgaView.setUrl(data.ringImg).start();
        holder.ringSvgaView.jumpWithRelation(data.ringOpt, "billboard_combine_relation", data.relationName);
        // Defaults to opaque white. If parseColor throws, for example on a malformed string, all
        // four labels keep white. A value such as "#80FFFFFF" gives half-transparent white.
        int color = 0xFFFFFFFF;
        try {
            color = Color.parseColor(data.descColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.descView1.setTextColor(color);
        holder.descView2.setTextColor(color);
        holder.descView3.setTextColor(color);
        holder.descView4.setTextColor(color);
        // descView1 and descView3 hold the labels, each ending in a colon, and descView2 and
        // descView4 hold their values.
        holder.descView1.setText(withColon(data.countName));
        holder.descView2.setText(data.count);
        holder.descView3.setText(withColon(data.relationName));
        holder.descView4.setText(data.relationDesc);
    }

    /**
     * Appends a full-width colon, so "Days" becomes "Days：".
     */
    private String withColon(String str) {
        return str + "：";
    }

    /**
     * The Void argument matches what throttleClicksDefault passes to its callback, and it is
     * ignored.
     */
    private void openFeedUser(FeedModel data, Void aVoid) {
        IntentManager.openUserProfile(context, data.uid);
    }

    private void openUserInfo(UserInfo userInfo, Void aVoid) {
        IntentManager.openUserProfile(context, userInfo.uid);
    }

    /**
     * userInfo is read at tap time. This handler is only attached when userInfo was non-null at
     * bind time.
     */
    private void openMainUser(FeedModel data, Void aVoid) {
        IntentManager.openUserProfile(context, data.userInfo.uid);
    }

    /**
     * relationUserInfo is read at tap time. This handler is only attached when relationUserInfo
     * was non-null at bind time.
     */
    private void openRelationUser(FeedModel data, Void aVoid) {
        IntentManager.openUserProfile(context, data.relationUserInfo.uid);
    }

    /**
     * Fills the one-user panel from userInfo: avatar, background, name, description and gender
     * icon.
     */
    private void bindNormalItem(ViewHolder holder, UserInfo userInfo) {
        holder.normalLayout.setVisibility(View.VISIBLE);
        holder.relationLayout.setVisibility(View.GONE);

        // With no user, the avatar image, its tap handler, the name and the description are
        // cleared so that recycled content does not show, and the method returns early.
        if (userInfo == null) {
            holder.hostAvatarView.setImageDrawable(null);
            holder.hostAvatarView.setOnClickListener(null);
            holder.hostNicknameView.setText(null);
            holder.hostDescView.setText(null);
            return;
        }

        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, userInfo.userIcon, holder.hostAvatarView);
        RxUtil.throttleClicksDefault(holder.hostAvatarView, v -> openUserInfo(userInfo, v));
        ImageLoaderUtils.loadUrlWithResource(context, userInfo.championBgImg, holder.hostBgView, R.drawable.m_feed_floral);
        holder.hostNicknameView.setText(userInfo.getUsername());
        holder.hostDescView.setText(userInfo.desc);
        // The description icon is cleared on every bind with a user.
        holder.hostDescIconView.setImageDrawable(null);
        // Only the exact value "m" picks the man icon. Null, empty or any other value picks the
        // woman icon.
        if (TextUtils.isEmpty(userInfo.gender) || !userInfo.gender.equals("m")) {
            holder.sexView.setImageResource(R.drawable.m_feed_woman);
        } else {
            holder.sexView.setImageResource(R.drawable.m_feed_man);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is passed so the root gets the correct layout params, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_timeline_system, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Returns this so the call can be chained where the binder is built.
     */
    public SystemViewBinber setContext(Context context) {
        this.context = context;
        return this;
    }
}
