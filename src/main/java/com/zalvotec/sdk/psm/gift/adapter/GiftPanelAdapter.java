/*
 * Builds one gift-selection fragment per tag of a gift panel and serves them to a ViewPager2.
 * Fragments are created eagerly, in the constructor and again in setGiftPanel, and stored by tab
 * position, so createFragment and getFragment hand back the same instances. Each fragment gets its
 * own argument bundle carrying its position, a page size, the skin type and the tag's id and name.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.gift.bean.GiftPanel;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;
import com.zalvotec.sdk.psm.gift.fragment.AbsGiftSelectFragment;
import com.zalvotec.sdk.psm.gift.fragment.ClassicGiftSelectFragment;
import com.zalvotec.sdk.psm.gift.fragment.GiftTicketSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPanelAdapter extends FragmentStateAdapter {
    private SKINTYPE skinType;
    private Bundle args;
    private GiftPanel giftPanel;
    private Map<Integer, AbsGiftSelectFragment> fragments;


    public GiftPanelAdapter(@NonNull Fragment fragment, SKINTYPE skinType, GiftPanel giftPanel, Bundle args) {
        super(fragment);
        this.skinType = skinType;
        this.fragments = new HashMap<>();
        this.giftPanel = giftPanel;
        this.args = args;

        createFragments();
    }

    private void createFragments() {
        for (int i = 0; i < giftPanel.getGiftTag().size(); i++) {
            GiftPanel.GiftTagBean tag = giftPanel.getGiftTag().get(i);
            GiftPanel.GiftType type = GiftPanel.GiftType.valueOf(tag.getId());
            AbsGiftSelectFragment fragment;
            // Tags of type TICKET get the ticket fragment; every other type falls back to the
            // classic fragment.
            switch (type) {
                case TICKET: {
                    fragment = new GiftTicketSelectFragment();
                    break;
                }
                default: {
                    fragment = new ClassicGiftSelectFragment();
                }
            }
            // Copies the shared extras into a fresh bundle, so the per-tab keys put below do not
            // land in the caller's bundle, which every tab would otherwise share.
            Bundle args = this.args == null ? new Bundle() : new Bundle(this.args);
            args.putInt("position", i);
            args.putInt("pageSize", 4);
            args.putSerializable("skintype", skinType);
            args.putInt("giftPanelId", tag.getId());
            args.putString("giftPanelTagName", tag.getName());
            fragment.setArguments(args);
            fragments.put(i, fragment);
        }
    }

    @Override
    public int getItemCount() {
        // A missing panel or a missing tag list counts as zero tabs.
        return giftPanel == null || giftPanel.getGiftTag() == null ? 0 : giftPanel.getGiftTag().size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    public AbsGiftSelectFragment getFragment(int position) {
        return fragments.get(position);
    }

    public List<AbsGiftSelectFragment> getFragments() {
        // Returns a new list, so callers cannot alter the stored map; its order follows HashMap
        // iteration, not tab position.
        return new ArrayList<>(fragments.values());
    }

    public void dispatchHiddenChanged(boolean isHidden) {
        WBLogger.d("onHiddenChanged--itemNormalGiftFragments: " + fragments);
        for (int pos : fragments.keySet()) {
            fragments.get(pos).onHiddenChanged(isHidden);
        }
    }

    public void setGiftPanel(GiftPanel giftPanel) {
        this.giftPanel = giftPanel;
        // Old fragments are dropped before rebuilding, so stale tabs do not outlive a panel with
        // fewer tags.
        fragments.clear();
        if (getItemCount() > 0) {
            createFragments();
        }
    }
}
