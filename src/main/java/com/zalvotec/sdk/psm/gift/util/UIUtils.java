/*
 * Builds the gift display layer from the batter_gift_passage layout, and an avatar wrapper from
 * avatar_layout. Each one either moves the window's current content inside the inflated layout or
 * inserts the layout into a given parent. Both gift builders follow the same steps: inflate, look
 * up the channel, big-gift and panel containers, attach the layout, then add one GiftView per
 * channel to channel_layout and one GiftView of index 4 to big_gift. The returned
 * GiftModuleViewBean holds the channel views in order followed by the big view, plus the panel
 * container and the box view.
 */
package com.zalvotec.sdk.psm.gift.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftModuleViewBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UIUtils {

    /**
     * Height of each channel row in dp, turned into pixels through DisplayUtil with the activity's
     * context.
     */
    public static final int GIFT_VIEW_HEIGHT_DP = 66;

    @NotNull
    private static GiftView createGiftView(Activity activity, int giftViewHeight, int i) {
        // -1 is MATCH_PARENT, so each channel row fills the width of channel_layout at a fixed
        // pixel height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, giftViewHeight);
        GiftView giftView = new GiftView(activity, i);
        giftView.setLayoutParams(layoutParams);
        return giftView;
    }


    /**
     * Requires the decor view's first child to be a ViewGroup, or the cast fails. The original
     * content ends up inside old_view, and the caller gets avatar_root_view from inside the
     * wrapper, not the wrapper itself.
     */
    public static ViewGroup wrapContentInAvatarLayout(Activity activity){
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorView.getChildAt(0);
        // The content must leave the decor view before it is added to old_view, because a view
        // that still has a parent cannot be added to another one.
        decorView.removeViewAt(0);
        ViewGroup avatarLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.avatar_layout, null);
        FrameLayout oldView = avatarLayout.findViewById(R.id.old_view);
        oldView.addView(child);
        decorView.addView(avatarLayout,0);
        return avatarLayout.findViewById(R.id.avatar_root_view);
    }

    /**
     * Leaves the existing content in place and returns the wrapper's root. Index 0 makes it the
     * parent's first child, so it is drawn before the other children.
     */
    public static ViewGroup addAvatarLayout(Activity activity,ViewGroup contentView){
        ViewGroup avatarLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.avatar_layout, null);
        contentView.addView(avatarLayout,0);
        return avatarLayout;
    }

    /**
     * Wraps the window content the same way as wrapContentInAvatarLayout, but with the gift
     * layout. Example: giftChannelNumber 2 gives a list of three views, indices 0 and 1 from the
     * channel rows and index 4 last. A count of 0 or less gives only the big view.
     */
    public static GiftModuleViewBean createGiftModuleInDecor(Activity activity, int giftChannelNumber) {
        List<GiftView> giftViewList = new ArrayList<>();
        GiftModuleViewBean giftModuleViewBean = new GiftModuleViewBean();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorView.getChildAt(0);
        decorView.removeViewAt(0);

        View giftContent = LayoutInflater.from(activity).inflate(R.layout.batter_gift_passage, null);
        View box = giftContent.findViewById(R.id.box);

        FrameLayout oldView = giftContent.findViewById(R.id.old_view);
        FrameLayout giftPanelContainer = giftContent.findViewById(R.id.gift_panel);

        FrameLayout bigGiftContainer = giftContent.findViewById(R.id.big_gift);
        LinearLayout channelLayout = giftContent.findViewById(R.id.channel_layout);

        oldView.addView(child);
        decorView.addView(giftContent, 0);

        // 添加礼物频道
        for (int i = 0; i < giftChannelNumber; i++) {

            int giftViewHeight = DisplayUtil.dip2px(activity, GIFT_VIEW_HEIGHT_DP);

            GiftView giftView = createGiftView(activity, giftViewHeight, i);
            giftViewList.add(giftView);

            channelLayout.addView(giftView);

        }

        // 添加大礼物显示控件
        GiftView bigGiftView = new GiftView(activity, 4);

        bigGiftContainer.addView(bigGiftView);

        giftViewList.add(bigGiftView);

        giftModuleViewBean.giftViews = giftViewList;

        giftModuleViewBean.setGiftPanel(giftPanelContainer);

        giftModuleViewBean.box = box;

        return giftModuleViewBean;

    }

    /**
     * Leaves the activity's content untouched and inserts the gift layout as contentView's first
     * child, so old_view stays empty here.
     */
    public static GiftModuleViewBean createGiftModuleInParent(Activity activity, ViewGroup contentView, int giftChannelNumber) {
        List<GiftView> giftViewList = new ArrayList<>();
        GiftModuleViewBean giftModuleViewBean = new GiftModuleViewBean();
        View giftContent = LayoutInflater.from(activity).inflate(R.layout.batter_gift_passage, null);
        FrameLayout giftPanelContainer = giftContent.findViewById(R.id.gift_panel);

        View box = giftContent.findViewById(R.id.box);

        FrameLayout bigGiftContainer = giftContent.findViewById(R.id.big_gift);
        LinearLayout channelLayout = giftContent.findViewById(R.id.channel_layout);

        contentView.addView(giftContent,0);

        // 添加礼物频道
        for (int i = 0; i < giftChannelNumber; i++) {

            int giftViewHeight = DisplayUtil.dip2px(activity, GIFT_VIEW_HEIGHT_DP);

            GiftView giftView = createGiftView(activity, giftViewHeight, i);
            giftViewList.add(giftView);

            channelLayout.addView(giftView);

        }

        // 添加大礼物显示控件
        GiftView bigGiftView = new GiftView(activity, 4);

        bigGiftContainer.addView(bigGiftView);

        giftViewList.add(bigGiftView);

        giftModuleViewBean.giftViews = giftViewList;

        giftModuleViewBean.setGiftPanel(giftPanelContainer);
        giftModuleViewBean.box = box;

        return giftModuleViewBean;
    }
}
