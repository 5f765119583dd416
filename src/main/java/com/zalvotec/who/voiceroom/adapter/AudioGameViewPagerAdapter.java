/*
 * Pages over the given list of AudioGameListFragment instances, returning the same instance for a
 * position each time, with a null list giving zero pages.
 */
package com.zalvotec.who.voiceroom.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvotec.who.voiceroom.fragment.AudioGameListFragment;

import java.util.ArrayList;

public class AudioGameViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<AudioGameListFragment> fragments;
    public AudioGameViewPagerAdapter(FragmentManager fm, ArrayList<AudioGameListFragment> audioGameListFragments) {
        super(fm);
        this.fragments = audioGameListFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list getCount is zero, so the pager does not ask for a page.
        if(fragments!=null){
            return fragments.get(position);
        }else{
            return null;
        }
    }

    @Override
    public int getCount() {
        if(fragments!=null){
            return fragments.size();
        }else{
            return 0;
        }
    }
}
