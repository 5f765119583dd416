/*
 * Serves fragments as the pages of a ViewPager2 through FragmentStateAdapter, hosted either by an
 * activity or by a parent fragment. Both constructors copy the given list into the adapter's own
 * list, so later changes to the caller's list do not change the pages.
 */
package com.zalvotec.who.voiceroom.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;

import java.util.ArrayList;

public class AudioRoomUserListViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Owned list filled once by a constructor; a null argument leaves it empty, which gives zero
     * pages.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();

    public AudioRoomUserListViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments.clear();
        if (fragments != null)
            this.fragments.addAll(fragments);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for the position rather than building a new fragment.
        return fragments.get(position);
    }

    public AudioRoomUserListViewPagerAdapter(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments.clear();
        if (fragments != null)
            this.fragments.addAll(fragments);
    }
}
