/*
 * Hosts ranking pages in a ViewPager2 under a segmented tab bar. The "type" argument picks two
 * pages (day and week common contribution) or three pages (day, week and month anchor
 * contribution). newInstance packs every input into the arguments bundle, and onCreateView finds
 * the tab bar and pager. onActivityCreated then reads the bundle, builds the pages and links tabs
 * and pager both ways, so selecting either one moves the other. Each page change also sends an
 * analytics event whose period and page name depend on type and position. The start page is the
 * first page whose own arguments hold a matching inner type.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SegmentTabLayout;
import com.zalvotec.who.voiceroom.R;

import java.util.ArrayList;

/**
 * 贡献榜 主播榜 fragment
 */
public class AudioRoomAttributeContainerFragment extends BaseFragment {
    private static final String KEY_TYPE = "type";
    public static final String TYPE_COMMON = "type_common";
    public static final String TYPE_ANCHOR = "type_anchor";
    public static final String KEY_ANCHOR_TYPE = "anchor_type";
    public static final String ANCHOR_ATTRIBUTE = "anchor_attribute";
    public static final String ANCHOR_CHARM = "anchor_charm";
    private static final String KEY_TAB_TITLES = "tab_titles";
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_ROOM_UID = "roomUid";
    public static final String KEY_OUTER_TYPE = "outerType";
    /**
     * The value stored under this key is compared with the same key in each page's arguments to
     * pick the start page.
     */
    public static final String KEY_INNER_TYPE = "innerType";
    /**
     * DAY, WEEK and MONTH are passed to the pages together with their index 0, 1 or 2.
     */
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    private ViewPager2 viewPager;

    /**
     * Values are stored as given. onActivityCreated later does nothing if type, roomId or roomUid
     * is empty, or if tabTitles is null or empty.
     */
    public static AudioRoomAttributeContainerFragment newInstance(String[] tabTitles, String type, String anchorType, String roomId, String roomUid, String outerType, String innerType) {
        AudioRoomAttributeContainerFragment fragment = new AudioRoomAttributeContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_TAB_TITLES, tabTitles);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_ANCHOR_TYPE, anchorType);
        bundle.putString(KEY_ROOM_ID, roomId);
        bundle.putString(KEY_ROOM_UID, roomUid);
        bundle.putString(KEY_OUTER_TYPE, outerType);
        bundle.putString(KEY_INNER_TYPE, innerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SegmentTabLayout segmentTabLayout;

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        String[] tabTitles = getArguments().getStringArray(KEY_TAB_TITLES);
        String type = getArguments().getString(KEY_TYPE);
        String anchorType = getArguments().getString(KEY_ANCHOR_TYPE);
        String roomId = getArguments().getString(KEY_ROOM_ID);
        String roomUid = getArguments().getString(KEY_ROOM_UID);
        String innerType = getArguments().getString(KEY_INNER_TYPE);
        // Any missing required input returns before the adapter and tab data are set, so the pager
        // stays empty.
        if (TextUtils.isEmpty(type) || tabTitles == null || tabTitles.length <= 0 || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(roomUid)) {
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        // A type matching neither constant leaves the list empty, and the adapter below then
        // reports zero pages.
        if (TYPE_COMMON.equals(type)) {
            AudioRoomCommonContributeFragment commonFragment0 = AudioRoomCommonContributeFragment.newInstance(roomId, roomUid,0, DAY);
            AudioRoomCommonContributeFragment commonFragment1 = AudioRoomCommonContributeFragment.newInstance(roomId, roomUid,1, WEEK);
            fragments.add(commonFragment0);
            fragments.add(commonFragment1);
        } else if (TYPE_ANCHOR.equals(type)) {
            AudioRoomAnchorContributeFragment anchorFragment0 = AudioRoomAnchorContributeFragment.newInstance(roomId, roomUid,anchorType,0, DAY);
            AudioRoomAnchorContributeFragment anchorFragment1 = AudioRoomAnchorContributeFragment.newInstance(roomId, roomUid,anchorType,1, WEEK);
            AudioRoomAnchorContributeFragment anchorFragment2 = AudioRoomAnchorContributeFragment.newInstance(roomId, roomUid,anchorType,2, MONTH);
            fragments.add(anchorFragment0);
            fragments.add(anchorFragment1);
            fragments.add(anchorFragment2);
        }
        // The adapter copies this list. Pages are therefore the instances built here, keyed by
        // position.
        viewPager.setAdapter(new MyContainerFragmentAdapter(this, fragments));
        // With saving disabled the pager does not restore its own state, so pages come only from
        // the arguments read in this method.
        viewPager.setSaveEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes the pager.
                segmentTabLayout.setCurrentTab(position);
                if (TYPE_COMMON.equals(type)) {
                    // Only positions 0 and 1 exist for the common type. Any other position would
                    // send an empty button name.
                    String timePeriod = "";
                    if (position == 0) {
                        timePeriod = "realtime";
                    } else if (position == 1) {
                        timePeriod = "weekly";
                    }
                    new SensorsAnalyticsUitl.Helper().buttonName(timePeriod)
                            .pageName("live_room_devote_billboard")
                            .put("detail","normal")
                            .track(getContext());
                } else if (TYPE_ANCHOR.equals(type)) {
                    String timePeriod = "";
                    if (position == 0) {
                        timePeriod = "realtime";
                    } else if (position == 1) {
                        timePeriod = "weekly";
                    }else {
                        timePeriod = "monthly";
                    }
                    new SensorsAnalyticsUitl.Helper().buttonName(timePeriod)
                            .pageName(ANCHOR_ATTRIBUTE.equals(anchorType)? "live_room_devote_billboard":"live_room_charm_billboard")
                            .put("detail","guild")
                            .track(getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //设置 tab 和 viewpager 的绑定
        segmentTabLayout.setTabData(tabTitles);
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager. The page callback above then sets the tab back to the
                // same index.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Example: with innerType "week" and page 1's arguments holding "week", the loop stops at
        // i = 1. With no match, or an empty innerType, the start page is 0.
        int initPostion=0;
        if(!TextUtils.isEmpty(innerType)){
            for(int i=0;i<fragments.size();i++){
                if(fragments.get(i)!=null&&fragments.get(i).getArguments()!=null&&innerType.equals(fragments.get(i).getArguments().getString(KEY_INNER_TYPE))){
                    initPostion=i;
                    break;
                }
            }
        }
        // The tab and the pager are set to the same start index so they agree from the first
        // frame.
        segmentTabLayout.setCurrentTab(initPostion);
        viewPager.setCurrentItem(initPostion);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_* attributes are not applied
        // from a container.
        View view = inflater.inflate(R.layout.layout_common_attribute_container, null);
        segmentTabLayout = view.findViewById(R.id.layout_segment);
        viewPager = view.findViewById(R.id.vp_container);
        return view;
    }

    /**
     * Returns the fragment instances built up front instead of creating new ones in
     * createFragment.
     */
    public static class MyContainerFragmentAdapter extends FragmentStateAdapter {
        private ArrayList<Fragment> items = new ArrayList<>();
        public MyContainerFragmentAdapter(@NonNull Fragment fragment, ArrayList<Fragment> fragments) {
            super(fragment);
            items.clear();
            // A null list gives an adapter with zero pages.
            if(fragments!=null){
                items.addAll(fragments);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return items.get(position);
        }

    }
}
