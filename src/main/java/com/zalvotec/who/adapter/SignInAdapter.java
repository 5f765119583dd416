/*
 * Feeds a ViewPager2 with one sign-in page per month in the given sign-in data. setSignData stores
 * the data, the item count follows its list of months, and each page fragment gets that month
 * along with the shared reward text and the count of consecutive login days.
 */
package com.zalvotec.who.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zalvotec.bean.SignData;
import com.zalvotec.who.fragment.SignInFragment;

/**
 * @ClassName SignInAdapter
 * @Description 签到页面适配器
 */

public class SignInAdapter extends FragmentStateAdapter {

    private SignData signData;

    public SignInAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setSignData(SignData signData) {
        this.signData = signData;
    }

    @Override
    public int getItemCount() {
        // The count stays 0 until data is set, so no page is created before setSignData. The
        // months list must be non-null once data is set.
        return signData == null ? 0 : signData.getMonths().size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position indexes the months list, so page 0 shows the first month in that list.
        SignData.MonthsBean bean = signData.getMonths().get(position);
        return SignInFragment.newInstance(bean, signData.getRewardStr(),signData.getContinueLoginDays());
    }
}
