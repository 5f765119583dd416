/*
 * Loads the room's sound effect list and splits it into pages of nine, one AudioEffectFragment per
 * page, shown in a ViewPager2 with a dot indicator. onCreateView binds the views, creates the page
 * list and pager adapter, then reads the room ids from the arguments, which starts the network
 * request. On success the pages are built and the pager is refreshed. As every page's listener, it
 * clears the selection on all pages whenever any page starts an effect. Its height is set in
 * onResume from the screen width.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;

import rx.Subscription;

public class AudioEffectListFragment extends BaseBottomSheetDialogFragment implements AudioEffectFragment.SelectedEffectListener {
    public static final String ROOM_ID_KEY = "room_id";
    public static final String ROOM_UID_KEY = "room_uid";
    /**
     * Effects per page.
     */
    public static final int PAGE_SIZE = 9;

    @BindView(R2.id.audio_effect_viewPager)
    ViewPager2 audioEffectViewPager;
    @BindView(R2.id.audio_effect_page_indicator)
    CirclePageIndicator2 circlePageIndicator;
    /**
     * Built once in onCreateView; the pager adapter reads this list directly.
     */
    ArrayList<AudioEffectFragment> pages;
    String roomId;
    String roomUid;
    private int screenWidth;
    View rootView;
    AudioEffectFragmentAdapter pagerAdapter;

    /**
     * Starts a new list at every multiple of PAGE_SIZE and closes a page when one fills. Then it
     * adds the partial last list if the count is not a multiple. E.g. 20 effects give pages of 9,
     * 9 and 2, while 18 give exactly two pages. It always returns 0.
     */
    public int splitIntoPages(AudioEffectBean effectBean) {
        //当前接口中返回的所有音效数量
        int totalEffectCount = effectBean.soundList.size();
        ArrayList<AudioEffectBean.AudioEffect> pageEffects = null;
        for (int i = 0; i < effectBean.soundList.size(); i++) {
            int position = i % PAGE_SIZE;
            if (position == 0) {
                pageEffects = new ArrayList<>();
            }
            pageEffects.add(effectBean.soundList.get(i));
            if (position == PAGE_SIZE - 1) {
                AudioEffectFragment fragment = AudioEffectFragment.newInstance(pageEffects);
                fragment.setSelectedListener(this);
                pages.add(fragment);
            }
        }
        //当所有的音效数量不能被每页所能支持的音效整除时，就要特殊对待最后一页
        if (totalEffectCount % PAGE_SIZE != 0) {
            AudioEffectFragment fragment = AudioEffectFragment.newInstance(pageEffects);
            fragment.setSelectedListener(this);
            pages.add(fragment);
        }
        // The pager only shows the new pages after this notification.
        pagerAdapter.notifyDataSetChanged();
        return 0;
    }

    public void loadEffects() {
        Subscription subscription = VoiceRoomApiServiceProvider.getApiService()
                .getSoundList(roomId, roomUid, 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioEffectBean>() {
                    @Override
                    protected void onFail(int code, String reason, AudioEffectBean data) {
                        ToastManager.show(reason);
                    }

                    @Override
                    protected void onSuccess(AudioEffectBean data, String msg) {
                        // A null body or list leaves the pager empty.
                        if (data == null || data.soundList == null) {
                            return;
                        }
                        splitIntoPages(data);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Falls back to toString when the exception has no message.
                        ToastManager.show(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                });
        compositeSubscription.add(subscription);
    }

    public void readArguments() {
        Bundle args = getArguments();
        // Arguments must be supplied with both room keys; loading starts immediately after they
        // are read.
        roomId = args.getString(ROOM_ID_KEY);
        roomUid = args.getString(ROOM_UID_KEY);
        loadEffects();
    }

    /**
     * 刷新所有页面上所有的音效状态
     */
    public void refreshPages() {
        if (pages == null) {
            return;
        }
        // Pages whose views are not created yet skip the refresh, because their adapters are still
        // null.
        for (int i = 0; i < pages.size(); i++) {
            AudioEffectFragment fragment = pages.get(i);
            fragment.refreshSelection();
        }
    }

    @Override
    public void onEffectSelected() {
        refreshPages();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_effect_list_fragment_layout, null, false);
        ButterKnife.bind(this, rootView);
        // The list must exist before the adapter is attached, since getItemCount reads it.
        pages = new ArrayList<>();
        pagerAdapter = new AudioEffectFragmentAdapter(this);
        audioEffectViewPager.setAdapter(pagerAdapter);
        // The pager does not save its own state; the page list is built again from a new request.
        audioEffectViewPager.setSaveEnabled(false);
        circlePageIndicator.setViewPager(audioEffectViewPager);
        // Called last so the request result finds the pager adapter in place.
        readArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Height is screen width divided by 2.8, e.g. a 1080 px screen gives 385 px after the
        // cast.
        ViewUtils.setViewSize(rootView, getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.8f));
    }

    public class AudioEffectFragmentAdapter extends FragmentStateAdapter {

        public AudioEffectFragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {

            return pages == null ? 0 : pages.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Hands back the instance built in splitIntoPages.
            return pages.get(position);
        }
    }
}
