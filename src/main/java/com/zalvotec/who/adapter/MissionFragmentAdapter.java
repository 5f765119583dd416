/*
 * Supplies mission list fragments to a ViewPager along with tab titles and badge counts, and
 * builds the custom view for each tab. Fragments are copied into the adapter's own list, while
 * titles and badge counts are kept by reference and edited in place by the setters, so position i
 * must line up across all three lists. None of the setters notify the pager. Because
 * getItemPosition answers POSITION_NONE, a later notifyDataSetChanged recreates every page from
 * the current fragment list.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.MissionListFragment;
import com.zalvotec.who.widget.BadgeView;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import java.util.ArrayList;
import java.util.List;

public class MissionFragmentAdapter extends FragmentStatePagerAdapter {
    protected List<MissionListFragment> fragments = new ArrayList<>();
    private List<String> titles;
    private List<Integer> badgeCounts;
    private Context context;

    public MissionFragmentAdapter(Context context, FragmentManager fm, List<MissionListFragment> fragments, List<String> titles, List<Integer> badgeCounts) {
        super(fm);
        this.context = context;
        this.fragments.addAll(fragments);
        this.titles = titles;
        this.badgeCounts = badgeCounts;
    }

    public boolean isEmpty() {
        return fragments == null;
    }

    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 刷新时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Clears and refills the list held since construction, so the caller's original titles list
     * changes as well.
     */
    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
    }
    /**
     * Uses the same in-place refill for badge counts. Tab views already built keep their old badge
     * until createTabView is called again.
     */
    public void setBadgeCounts(List<Integer> badgeCount) {
        badgeCounts.clear();
        badgeCounts.addAll(badgeCount);
    }
    /**
     * Swaps the page fragments in place; the pager picks them up only after it is notified.
     */
    public void setFragments(List<MissionListFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        // With four or more tabs, the label shrinks to 12sp and gets 8dp side margins and 10dp top
        // and bottom margins so it fits.
        if (titles.size() >= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            FrameLayout.LayoutParams paramsTv = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtils.setMargins(paramsTv,
                    DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 10),
                    DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 10));
            textView.setLayoutParams(paramsTv);
        }
        textView.setText(new Spanny().appendSpan(titles.get(position), new FakeBoldSpan()));
        BadgeView badgeView = (BadgeView) view.findViewById(R.id.badgeview);
        // A count of zero or less yields null from formatBadgeCount, and that null is what the
        // badge receives.
        badgeView.setText(formatBadgeCount(badgeCounts.get(position)));
        return view;
    }

    public void decreaseBadgeCount(int index, int finishCount) {
        // Subtracts with no lower bound, and only the stored count changes. For example, a count
        // of 3 with 5 finished becomes -2, which formatBadgeCount turns into null.
        badgeCounts.set(index, badgeCounts.get(index) - finishCount);
    }

    /**
     * For example, 7 gives "7", 99 gives "99", 100 or more gives "99+", and zero or a negative
     * count gives null.
     */
    public static String formatBadgeCount(int count) {
        String formatted = null;
        if (count > 0) {
            if (count < 100) {
                formatted = Integer.toString(count);
            } else {
                formatted = "99+";
            }
        }
        return formatted;
    }
}
