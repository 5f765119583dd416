/*
 * Feeds a ViewPager2 with one UserDetailHeaderFragment per header image entry, and rebuilds the
 * pages whenever a new list is set.
 */
package com.zalvotec.who.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.fragment.UserDetailHeaderFragment;

import java.util.ArrayList;

public class HeadImageItemAdapter extends FragmentStateAdapter {
    private ArrayList<UserInfo.IconImgInfos> iconImgInfos;

    public HeadImageItemAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setIconImgInfos(ArrayList<UserInfo.IconImgInfos> iconImgInfos) {
        this.iconImgInfos = iconImgInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero pages until setIconImgInfos supplies a list, so no page is created before
        // then.
        return iconImgInfos == null ? 0 : iconImgInfos.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return UserDetailHeaderFragment.newInstance(iconImgInfos.get(position));
    }
}
