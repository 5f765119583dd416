/*
 * Serves a caller-supplied list of fragments as the pages of a classic ViewPager, one page per
 * list entry.
 */
package com.zalvotec.who.voiceroom.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;

import java.util.ArrayList;

public class AudioRoomUserListVPAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list reference itself, not a copy.
     */
    ArrayList<BaseFragment> fragments;

    public AudioRoomUserListVPAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager then never asks getItem for a position.
        return this.fragments != null ? fragments.size() : 0;
    }


}
