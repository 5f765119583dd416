/*
 * Shows the user's live emojis in a bottom-sheet dialog. It fetches the list from the voice-room
 * API, cuts it into pages of eight, and shows each page as an AudioEmojiListFragment in a
 * ViewPager2 with a dot indicator. onCreateView sets up the pager before it starts the request,
 * because the async callback ends in setEmojiData, which rebuilds emojiPages and notifies the
 * adapter that already reads that list. Each time the dialog resumes, its height is set to a third
 * of the screen.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.util.Log;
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
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;

public class AudioEmojiFragment extends BaseBottomSheetDialogFragment {
    /**
     * Number of emojis on one page: two rows of the four-column grid used by
     * AudioEmojiListFragment.
     */
    public static final int PAGE_SIZE = 8;
    @BindView(R2.id.audio_emoji_viewPager)
    ViewPager2 emojiViewPager;
    @BindView(R2.id.audio_emoji_page_indicator)
    CirclePageIndicator2 audioEmojiPageIndicator;
    View rootView;
    private int screenHeight;

    /**
     * Stays null until the first successful load; the adapter reports zero pages while it is null.
     */
    ArrayList<AudioEmojiListFragment> emojiPages;

    public void loadEmojis() {
        // The subscription is added to the shared compositeSubscription. All three callbacks below
        // run for this one request.
        compositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().getLiveEmojis(UserInfoSPManager.getInstance().getUserId())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<AudioEmojiBean>() {
                            @Override
                            protected void onSuccess(AudioEmojiBean data, String msg) {
                                setEmojiData(data);
                            }

                            @Override
                            protected void onFail(int code, String msg, AudioEmojiBean data) {
                                // On failure, emojiPages is left as it was and the server message
                                // is shown as a toast.
                                Log.w("AudioEmojiFragment", "getLiveEmojis failed: code=" + code + ", msg=" + msg);
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                // Exceptions are only logged, so the user sees no message and the
                                // pager keeps its current pages.
                                Log.e("AudioEmojiFragment", "getLiveEmojis error", e);
                            }
                        }));
    }

    /**
     * A null bean or list keeps the current pages. Otherwise the whole page list is replaced. For
     * example, 19 emojis give full pages at i=7 and i=15, then a tail page of 3.
     */
    public void setEmojiData(AudioEmojiBean emojiBean) {
        if (emojiBean == null || emojiBean.emojis == null) {
            return;
        }
        emojiPages = new ArrayList<>();
        ArrayList<AudioEmojiBean.EmojiItem> emojis = null;
        for (int i = 0; i < emojiBean.emojis.size(); i++) {
            // pos is the slot within the current page: 0 starts a new list and PAGE_SIZE-1 closes
            // it into a page.
            int pos = i % PAGE_SIZE;
            if (pos == 0) {
                emojis = new ArrayList<>();
            }
            emojis.add(emojiBean.emojis.get(i));
            if (pos == PAGE_SIZE - 1) {
                AudioEmojiListFragment emojiListFragment = AudioEmojiListFragment.newInstance(emojis);
                emojiPages.add(emojiListFragment);
            }
        }
        // The last partial chunk still sits in emojis. An exact multiple, including an empty list,
        // adds no tail page, so an empty list yields zero pages.
        if (emojiBean.emojis.size() % PAGE_SIZE != 0) {
            AudioEmojiListFragment emojiListFragment = AudioEmojiListFragment.newInstance(emojis);
            emojiPages.add(emojiListFragment);
        }
        // The whole list was replaced, so a full refresh is used and not per-item notifications.
        pagerAdapter.notifyDataSetChanged();
        // With zero or one page the indicator is hidden.
        if (emojiPages.size() > 1) {
            audioEmojiPageIndicator.setVisibility(View.VISIBLE);
        } else {
            audioEmojiPageIndicator.setVisibility(View.GONE);
        }
    }

    EmojiViewPagerAdapter pagerAdapter;
    /**
     * Must run before loadEmojis, because setEmojiData dereferences pagerAdapter. Saving is turned
     * off on the pager, so it does not restore its own page state and shows only what emojiPages
     * holds.
     */
    public void setupViewPager() {
        pagerAdapter = new EmojiViewPagerAdapter(this);
        emojiViewPager.setAdapter(pagerAdapter);
        emojiViewPager.setSaveEnabled(false);
        audioEmojiPageIndicator.setViewPager(emojiViewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_emoji_fragment_layout, null, false);
        ButterKnife.bind(this, rootView);
        // Cached here for the resize in onResume.
        screenHeight = DisplayUtil.getScreenHeight(getActivity());

        setupViewPager();
        loadEmojis();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Height is a third of the screen, for example 2400 px gives 800; the width argument is
        // passed as -1.
        ViewUtils.setViewSize(rootView, getActivity(), -1, (int) (screenHeight / 3f));
    }

    /**
     * Serves the prebuilt page fragments from emojiPages, not new instances per position.
     */
    public class EmojiViewPagerAdapter extends FragmentStateAdapter {

        public EmojiViewPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            return emojiPages == null?0:emojiPages.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return emojiPages.get(position);
        }
    }

}
