/*
 * Feeds a fragment pager from two parallel lists held by reference. The fragment at each position
 * is the page, and the string at the same position is its tab title. The page count comes from the
 * fragment list alone.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class GiftDetailAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    List<String> titles;

    public GiftDetailAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
