/*
 * Renders one broadcast ("shout") card in the feed list from a FeedModel. onBindViewHolder always
 * fills the owner side first through bindBroadcast: text, name or stored remark, gender icon,
 * avatar with head dress, background, the combo counter and the click handlers. It then takes the
 * love layout when isLove is "1" and the normal layout otherwise. The love branch shows a second
 * user and relation rings. The normal branch hides those views again, because recycled holders
 * keep whatever the previous item left visible. Every bind step reads the shared context field,
 * which onCreateViewHolder sets from the parent, so it is ready before any holder is bound.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.BroadCastShoutModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.BroadCastWorshipView;
import com.zalvotec.who.feed.widget.GradientTextView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BroadcastViewBinder extends ItemViewBinder<FeedModel, BroadcastViewBinder.ViewHolder> {

    /**
     * Shared by every holder this binder binds. It is set by setContext and overwritten by each
     * onCreateViewHolder call with the parent's context.
     */
    private Context context;
    private boolean enabled = true;

    /**
     * Returns this so the call can be chained during setup. A later onCreateViewHolder replaces
     * the value given here.
     */
    public BroadcastViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        bindBroadcast(holder, item);
        // TextUtils.equals handles null, so a missing isLove flag falls through to the normal
        // layout.
        if (TextUtils.equals(item.isLove, "1")) {
            bindLoveItem(holder, item);
        } else {
            bindNormalItem(holder, item);
        }
    }

    private void bindBroadcast(@NonNull ViewHolder holder, @NonNull final FeedModel item) {
        holder.contentText.setText(item.broadcastContent);
        // Looks up a stored remark for the owner by uid and username. A found remark, formatted by
        // Utils.formatRemark, is shown in place of the username.
        RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(item.uid, item.username);
        if (result != null && result.found) {
            WBLogger.w(result.remark);
            WBLogger.w(Utils.formatRemark(result.remark));
            holder.ownerName.setText(Utils.formatRemark(result.remark));
        } else {
            holder.ownerName.setText(item.username);
        }
        holder.ownerName.setShimmerColorInfo(item.colorfulUsernameInfo);
        // line1 is hidden and line is shown on every bind, so a recycled holder always ends in the
        // same state.
        holder.line1.setVisibility(View.GONE);
        holder.line.setVisibility(View.VISIBLE);
        Drawable drawable;
        if (item.userIsMale()) {
            drawable = context.getResources().getDrawable(R.drawable.m_feed_man);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.m_feed_woman);
        }
        // setCompoundDrawablesRelative draws with the drawable's current bounds, so the bounds
        // must be set first or the icon may not appear. For example, 10dp at a density of 3 gives
        // a 30 by 30 px square.
        if (drawable != null) {
            int size = DensityUtil.dp2px(context, 10.0F);
            drawable.setBounds(0, 0, size, size);
        }
        holder.ownerName.setCompoundDrawablesRelative(null, null, drawable, null);

        ImageLoaderUtils.loadUrl(context, item.user_icon, holder.ownerIcon);
        // The head dress is anchored to the owner avatar under the tag "owner". Its return value
        // is not kept here, while the target's head dress in bindLoveItem is stored on the holder.
        HeaderDressManager.loadForHolder(
                HeaderDressView
                        .builder(context)
                        .setTag("owner")
                        .setTargetAt(holder.ownerIcon, 1),
                item.headDressList,
                holder
        );

        ImageLoaderUtils.loadUrl(context, item.bgUrl, holder.bgImage);
        bindCombo(holder, item);
        // throttleFirst lets only the first click in each 500 ms window through, so a quick double
        // tap opens the profile once. The cast needs context to be an Activity.
        RxView.clicks(holder.ownerIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = item.uid;
                userInfo.imgUrlSmall = item.user_icon;
                IntentManager.openUserProfile((Activity) context, userInfo, "broadcast");
            }
        });
        // A tap anywhere on the card logs a "shout" entrance click and then opens the broadcast
        // screen built by IntentManager.
        holder.broadcastItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.bannerClickEntrance(context, "shout", 0, null, null);
                context.startActivity(IntentManager.createBroadCastIntent(context));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.bgSvga.setUrl("m_feed_bc_timeline_bg.svga").load();
        // With a jump target the live-room entry is shown and wired. Without one it becomes
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (!TextUtils.isEmpty(item.streamingJump)) {
            holder.streamingLayout.setVisibility(View.VISIBLE);
            RxView.clicks(holder.streamingLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The room entrance source is stored before routing, and the click event is
                    // tracked after it.
                    UserInfoSPManager.getInstance().setRoomEntrance("annouce_card");
                    WBRouter.navigateVia(context, item.streamingJump, CoreRouterImpl.getInstance());
                    new SensorsAnalyticsUitl.Helper().clickEvent().pageName("moment").buttonName("announce_live_room").track(context);

                }
            });
        } else {
            holder.streamingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every view the tiers below can change is first put back to its default: counter shown only
     * above 1, the colours captured in ViewHolder, and the gradient text and animation hidden.
     * Without this reset a recycled holder would keep the previous item's tier styling.
     */
    private void bindCombo(@NonNull ViewHolder holder, @NonNull FeedModel item) {
        holder.comboCountText.setVisibility(item.comboCount > 1 ? View.VISIBLE : View.GONE);
        holder.comboCountText.setTextColor(holder.defaultComboColors);
        holder.moreShoutText.setVisibility(View.GONE);
        holder.comboSvga.setVisibility(View.GONE);
        // The text is set even when the counter is hidden, so a later visibility change shows the
        // current count.
        holder.comboCountText.setText(context.getResources().getString(R.string.m_feed_str_combo, String.valueOf(item.comboCount)));
        int comboCount = item.comboCount;
        if (comboCount > 1) {
            // Colour tiers and the animation for large combos come from the stored JSON config
            String hitCountStr = AppInfoSPManager.getInstance().getBroadcastDoubleHit();
            Gson json = new Gson();
            if (!TextUtils.isEmpty(hitCountStr)) {
                BroadCastShoutModel hitCount = json.fromJson(hitCountStr, BroadCastShoutModel.class);
                if (hitCount != null) {
                    // The tiers are checked in ascending order, so each branch covers the range
                    // above the previous bound. For example, a count of 45 fails the 9 and 29
                    // checks and takes its colour from get_$59. Counts of 100 or more reach the
                    // last branch.
                    if (comboCount <= 9) {
                        holder.comboCountText.setVisibility(View.VISIBLE);
                        holder.moreShoutText.setVisibility(View.GONE);
                        holder.comboSvga.setVisibility(View.GONE);
                        String _$0colour = hitCount.get_$9().getColor();
                        holder.comboCountText.setTextColor(Color.parseColor(_$0colour));
                    } else if (comboCount <= 29) {
                        holder.comboCountText.setVisibility(View.VISIBLE);
                        holder.moreShoutText.setVisibility(View.GONE);
                        holder.comboSvga.setVisibility(View.GONE);
                        String _$0colour = hitCount.get_$29().getColor();
                        holder.comboCountText.setTextColor(Color.parseColor(_$0colour));
                    } else if (comboCount <= 59) {
                        holder.comboCountText.setVisibility(View.VISIBLE);
                        holder.moreShoutText.setVisibility(View.GONE);
                        holder.comboSvga.setVisibility(View.GONE);
                        String _$0colour = hitCount.get_$59().getColor();
                        holder.comboCountText.setTextColor(Color.parseColor(_$0colour));
                    } else if (comboCount <= 99) {
                        holder.comboCountText.setVisibility(View.VISIBLE);
                        holder.moreShoutText.setVisibility(View.GONE);
                        holder.comboSvga.setVisibility(View.GONE);
                        String _$0colour = hitCount.get_$99().getColor();
                        holder.comboCountText.setTextColor(Color.parseColor(_$0colour));
                    } else {
                        // Counts of 100 or more swap the plain counter for the gradient text and
                        // play the animation whose URL comes from the config's getInfinite entry.
                        holder.comboCountText.setVisibility(View.GONE);
                        holder.moreShoutText.setVisibility(View.VISIBLE);
                        holder.comboSvga.setVisibility(View.VISIBLE);
                        holder.moreShoutText.setText(context.getResources().getString(R.string.m_feed_str_combo, String.valueOf(item.comboCount)));
                        String show = hitCount.getInfinite().getShow();
                        holder.comboSvga.setUrl(show).start();
                    }
                }
            }
        }
    }

    /**
     * Shows the second user of a love broadcast. The description comes from the message-gift
     * string when fromMsgGift is 1 and from a fixed string otherwise.
     */
    private void bindLoveItem(@NonNull ViewHolder holder, @NonNull final FeedModel item) {
        holder.descText.setText(item.fromMsgGift == 1 ? R.string.str_feed_broadcast_msg_gift : R.string.m_biz_feed_str_auto_1686);
        holder.targetName.setVisibility(View.VISIBLE);
        holder.targetIcon.setVisibility(View.VISIBLE);

        holder.worshipView.setTypeAndData(BroadCastWorshipView.BroadCastType.LOVE, BroadCastWorshipView.FromPage.COMMENT, item);

        // The same remark lookup as for the owner, keyed on the friend's uid and name.
        RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(item.friendUid, item.friendName);
        if (result != null && result.found) {
            holder.targetName.setText(Utils.formatRemark(result.remark));
        } else {
            holder.targetName.setText(item.friendName);
        }
        holder.targetName.setShimmerColorInfo(item.friendColorfulUsernameInfo);
        Drawable drawable;
        // Only the exact value "m" selects the male icon. null and any other value get the female
        // icon.
        if ("m".equals(item.friendGender)) {
            drawable = context.getResources().getDrawable(R.drawable.m_feed_man);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.m_feed_woman);
        }
        if (drawable != null) {
            int size = DensityUtil.dp2px(context, 10.0F);
            drawable.setBounds(0, 0, size, size);
        }
        holder.targetName.setCompoundDrawablesRelative(null, null, drawable, null);

        ImageLoaderUtils.loadUrl(context, item.friendIcon, holder.targetIcon);
        // Kept on the holder so that bindNormalItem can clear this head dress when the holder is
        // reused for a normal item.
        holder.headDressView = HeaderDressManager.loadForHolder(
                HeaderDressView
                        .builder(context)
                        .setTag("target")
                        .setTargetAt(holder.targetIcon, 1),
                item.friendHeadDressList,
                holder
        );

        RxView.clicks(holder.targetIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = item.friendUid;
                userInfo.imgUrlSmall = item.friendIcon;
                IntentManager.openUserProfile((Activity) context, userInfo, "broadcast");

            }
        });
        // Must run after the target views are shown above, since it sets the target icon's margin
        // and the ring views that sit around it.
        bindRelation(holder, item);
    }

    /**
     * Both relation rings use the same icon pair and are shown or hidden together, depending only
     * on relationIcon. The ring animation and the intimate-space entry each depend on their own
     * field.
     */
    private void bindRelation(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        if (TextUtils.isEmpty(item.relationIcon)) {
            holder.ownerLinkRing.setVisibility(View.GONE);
            holder.targetLinkRing.setVisibility(View.GONE);
        } else {
            holder.ownerLinkRing.setVisibility(View.VISIBLE);
            holder.targetLinkRing.setVisibility(View.VISIBLE);
            holder.ownerLinkRing.setUrls(item.relationIcon, item.relationIconSvga);
            holder.targetLinkRing.setUrls(item.relationIcon, item.relationIconSvga);
        }
        boolean hasRing = !TextUtils.isEmpty(item.ringIcon);
        if (hasRing) {
            holder.ringSvga.setVisibility(View.VISIBLE);
            holder.ringSvga.setUrl(item.ringIcon).start();
            // The ring is given both user ids and its jump target, tagged "moment", only when a
            // ring icon exists.
            holder.ringSvga.setRingOwner(item.uid, item.friendUid);
            holder.ringSvga.jump(item.ringJump, "moment");
        } else {
            holder.ringSvga.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.targetIcon.getLayoutParams();
        // With a ring the target avatar sits 8dp after the preceding view. Without one, a -14dp
        // start margin pulls it 14dp back toward the owner side.
        lp.setMarginStart(DisplayUtil.dip2px(context,  hasRing ? 8.0F : -14.0F));

        if (!TextUtils.isEmpty(item.intimacyJump)) {
            holder.intimateSpaceLayout.setVisibility(View.VISIBLE);
            RxView.clicks(holder.intimateSpaceLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    WBRouter.navigate(context, item.intimacyJump);
                }
            });
        } else {
            holder.intimateSpaceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes what bindLoveItem may have shown on a recycled holder: target views, both rings, the
     * ring animation and the intimate-space entry. It also clears any stored head dress with null
     * data.
     */
    private void bindNormalItem(@NonNull ViewHolder holder, @NonNull FeedModel item) {
        // Unlike the love branch, the non-gift text here comes from item.desc rather than a fixed
        // string.
        holder.descText.setText(item.fromMsgGift == 1 ? context.getString(R.string.str_feed_broadcast_msg_gift) : item.desc);
        holder.targetName.setVisibility(View.GONE);
        holder.targetIcon.setVisibility(View.GONE);
        holder.ownerLinkRing.setVisibility(View.GONE);
        holder.targetLinkRing.setVisibility(View.GONE);
        holder.ringSvga.setVisibility(View.GONE);
        holder.intimateSpaceLayout.setVisibility(View.GONE);
        holder.worshipView.setTypeAndData(BroadCastWorshipView.BroadCastType.NORMAL, BroadCastWorshipView.FromPage.COMMENT, item);
        if (holder.headDressView != null) {
            holder.headDressView.setData(null, holder);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_timeline_broadcast, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    /**
     * Caches the card's child views once per inflated row, so binds do no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView bgImage;
        private SVGAPlayerImageView bgSvga;
        private TextView comboCountText;
        private ColorStateList defaultComboColors;
        private TextView descText, contentText;
        private View line, line1;
        private ImageView ownerIcon;
        private RelationRingView ownerLinkRing;
        private ShimmerTextView ownerName;
        private ImageView targetIcon;
        private RelationRingView targetLinkRing;
        private ShimmerTextView targetName;
        private FrameLayout broadcastItem;
        private SVGAPlayerImageView comboSvga;
        private GradientTextView moreShoutText;
        private BroadCastWorshipView worshipView;
        private RelativeLayout intimateSpaceLayout;
        private RelativeLayout streamingLayout;
        private HeaderDressView headDressView;
        private CPRingSvgaView ringSvga;

        ViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.bg_iv);
            bgSvga = itemView.findViewById(R.id.svga_bg);
            comboCountText = (TextView) itemView.findViewById(R.id.combo_count_tv);
            // Read straight after inflation, before any bind recolours the counter, so bindCombo
            // can always restore the layout's own colours.
            defaultComboColors = comboCountText.getTextColors();
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            line = itemView.findViewById(R.id.line);
            line1 = itemView.findViewById(R.id.line1);

            ownerIcon = (ImageView) itemView.findViewById(R.id.lb_owner_icon);
            ownerLinkRing = itemView.findViewById(R.id.lb_owner_link);
            // Both relation rings get their loop count once here, at creation, rather than on each
            // bind.
            ownerLinkRing.setLoopCount(-1);
            ownerName = (ShimmerTextView) itemView.findViewById(R.id.lb_owner_name);

            targetIcon = (ImageView) itemView.findViewById(R.id.lb_target_icon);
            targetLinkRing = itemView.findViewById(R.id.lb_target_link);
            targetLinkRing.setLoopCount(-1);
            targetName = (ShimmerTextView) itemView.findViewById(R.id.lb_target_name);
            broadcastItem = (FrameLayout) itemView.findViewById(R.id.broadcast_item);

            comboSvga = itemView.findViewById(R.id.combo_svga);
            moreShoutText = (GradientTextView) itemView.findViewById(R.id.tv_more_shout);
            worshipView = (BroadCastWorshipView) itemView.findViewById(R.id.bc_worship_view);
            intimateSpaceLayout = (RelativeLayout) itemView.findViewById(R.id.intimate_space_ll);
            streamingLayout = itemView.findViewById(R.id.streaming_layout);

            ringSvga = itemView.findViewById(R.id.iv_ring);
        }
    }
}
