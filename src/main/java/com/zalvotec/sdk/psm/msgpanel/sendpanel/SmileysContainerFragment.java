/*
 * A tabbed container for the emoji picker with two tabs, standard emoji and favorites, each shown
 * by a child fragment in R.id.smileys_layout. The radio buttons are given ids 0 and 1 when the
 * view is created, and switching tabs lazily adds the matching child fragment under a fixed tag,
 * then hides every other child. While its view exists it swaps the activity's open_smiley button
 * to a keyboard icon and puts the emoji icon back when the view is destroyed, using alternate
 * drawables for the Taiwan flavor on a native send panel. The remaining overrides call through and
 * report lifecycle and tab events to the SensorsData tracking helper.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.EmojiFragment;
import com.zalvotec.sdk.psm.msgpanel.FavoriteEmojiFragment;
import com.zalvotec.util.FlavorUtils;

public class SmileysContainerFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    protected String uid;
    /**
     * Passed unchanged to FavoriteEmojiFragment, and also read for the "is_native_send_panel"
     * flag.
     */
    protected Bundle extraBundle;
    private boolean isNativeSendPanel = false;

    /**
     * Packs uid and the extra bundle into the fragment arguments so they survive recreation;
     * onCreate reads them back.
     */
    public static SmileysContainerFragment newInstance(String uid, Bundle extraBundle) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putBundle("bundle", extraBundle);
        SmileysContainerFragment fragment = new SmileysContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Tab ids are the raw values 0 and 1 set in onCreateView; any other id shows nothing new
        // but is still tracked.
        if (checkedId == 0) {
            EmojiFragment emojiFragment = (EmojiFragment) fragmentManager.findFragmentByTag("emoji_smileys");
            // Each child is created once and found by tag afterwards, so returning to a tab reuses
            // its fragment and state.
            if (emojiFragment == null) {
                emojiFragment = new EmojiFragment();
                fragmentManager.beginTransaction().add(R.id.smileys_layout, emojiFragment, "emoji_smileys").commit();
            }
            showOnly(fragmentManager, emojiFragment);
        } else if (checkedId == 1) {
            FavoriteEmojiFragment favoriteEmojiFragment = (FavoriteEmojiFragment) fragmentManager.findFragmentByTag("favorite");
            if (favoriteEmojiFragment == null) {
                favoriteEmojiFragment = FavoriteEmojiFragment.newInstance(uid, extraBundle);
                fragmentManager.beginTransaction().add(R.id.smileys_layout, favoriteEmojiFragment, "favorite").commit();
            }
            showOnly(fragmentManager, favoriteEmojiFragment);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Hides every child fragment except the target in one transaction, then shows the target, so
     * only one tab's content is visible.
     */
    private void showOnly(FragmentManager fragmentManager, Fragment target) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != target) {
                transaction.hide(fragment);
            }
        }
        transaction.show(target).commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            extraBundle = getArguments().getBundle("bundle");
            if (extraBundle != null) {
                // Defaults to false when the key is absent; it only affects which drawables the
                // Taiwan flavor uses.
                isNativeSendPanel = extraBundle.getBoolean("is_native_send_panel");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params do not apply to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_smileys_container, null);
        RadioGroup tab = (RadioGroup) view.findViewById(R.id.tab);
        // tab buttons get the ids that onCheckedChanged switches on
        view.findViewById(R.id.emoji_smileys).setId(0);
        view.findViewById(R.id.emoji_favorite).setId(1);
        tab.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Restores the emoji icon on the activity's open_smiley button, undoing the keyboard icon
        // set in onViewCreated.
        if (getActivity().findViewById(R.id.open_smiley) != null) {
            if (!FlavorUtils.isTaiwanFlavor()) {
                ((ImageView) getActivity().findViewById(R.id.open_smiley)).setImageResource(R.drawable.keyboard_emoji);
            } else {
                ((ImageView) getActivity().findViewById(R.id.open_smiley)).setImageResource(isNativeSendPanel ? R.drawable.native_game_keyboard_emoji : R.drawable.keyboard_emoji);
            }
        }
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RadioGroup) view.findViewById(R.id.tab)).check(0);
        // Shows a keyboard icon on open_smiley while the picker is open; the Taiwan flavor uses a
        // dark variant for the native send panel.
        if (!FlavorUtils.isTaiwanFlavor()) {
            ((ImageView) getActivity().findViewById(R.id.open_smiley)).setImageResource(R.drawable.chat_keyboard);
        } else {
            ((ImageView) getActivity().findViewById(R.id.open_smiley)).setImageResource(isNativeSendPanel ? R.drawable.native_game_chat_keyboard_black : R.drawable.chat_keyboard);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
