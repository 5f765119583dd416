/*
 * Holds references to the views that make up the gift module: containers reached through getters
 * and setters, and child views exposed as public fields. No logic runs here; whoever fills it owns
 * those views, and the bean keeps them alive as long as it is referenced.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.widget.svga.GiftAisleItemTextView;

import java.util.List;

/**
 * 礼物模块存储的ui bean
 */
public class GiftModuleViewBean {


    public LinearLayout getBigGiftViewChannel() {
        return bigGiftViewChannel;
    }

    public FrameLayout getGiftPanel() {
        return giftPanel;
    }

    public ViewGroup getGiftViewChannel() {
        return giftViewChannel;
    }

    public FrameLayout getPlayerImageView() {
        return playerImageView;
    }

    public void setBigGiftViewChannel(LinearLayout bigGiftViewChannel) {
        this.bigGiftViewChannel = bigGiftViewChannel;
    }

    public void setGiftPanel(FrameLayout giftPanel) {
        this.giftPanel = giftPanel;
    }

    public void setGiftViewChannel(ViewGroup giftViewChannel) {
        this.giftViewChannel = giftViewChannel;
    }

    public void setPlayerImageView(FrameLayout playerImageView) {
        this.playerImageView = playerImageView;
    }

    private LinearLayout bigGiftViewChannel;
    private FrameLayout giftPanel;
    private ViewGroup giftViewChannel;
    private FrameLayout playerImageView;

    /**
     * Public fields are read and written directly with no null checks, and start as null until
     * assigned.
     */
    public LinearLayout giftAudio;

    public GiftAisleItemTextView bigGiftView;

    public List<GiftAisleItemTextView> items;

    public List<GiftView> giftViews;

    public View box;
}
