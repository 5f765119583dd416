/*
 * Shows tease expressions in a bottom-sheet dialog that also shows the receiving user's avatar and
 * name. Both values come from the arguments, which onCreateView reads before setupViews uses them.
 * A FragmentStatePagerAdapter on the child fragment manager slices the tease list into pages of
 * eight and creates a new AudioExpressionListFragment for each requested page. After the view is
 * created, the dialog height is set to the screen height divided by 2.5.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.databinding.AudioExpreesionFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class AudioExpressionFragment extends BaseBottomSheetDialogFragment {
    AudioRoomExpression expression;
    AudioExpreesionFragmentLayoutBinding binding;
    UserInfo userInfo;

    public static final String TAG = "AudioExpressionFragment";
    public static final int PAGE_SIZE = 8;

    /**
     * Both values go into the arguments, so a dialog the system recreates has them too; onCreateView
     * reads them back into the fields. expression and userInfo must be non-null, because the
     * adapter and setupViews read them without checks.
     */
    public static AudioExpressionFragment newInstance(AudioRoomExpression expression,
                                                      UserInfo userInfo) {
        AudioExpressionFragment fragment = new AudioExpressionFragment();
        Bundle args = new Bundle();
        args.putSerializable("expression", expression);
        args.putSerializable("user_info", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public class EmojiViewPagerAdapter extends FragmentStatePagerAdapter {
        public EmojiViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Slices one page from the full list. With 19 items, position 1 gives subList(8,16) and
         * position 2 gives subList(16,19), so the last page can be short.
         */
        private ArrayList<AudioRoomExpression.TeaseBean> getPageItems(int position) {
            List<AudioRoomExpression.TeaseBean> expressions = expression.getTease();
            ArrayList<AudioRoomExpression.TeaseBean> expressionBeans = new ArrayList<>();
            // A null or empty tease list gives an empty page.
            if (expressions != null && expressions.size() > 0) {
                expressionBeans.addAll(expressions.subList(position * PAGE_SIZE, Math.min((position + 1) * PAGE_SIZE,
                        expressions.size())));
            }
            return expressionBeans;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new page fragment is built each time the pager asks for a position.
            AudioExpressionListFragment emojiListFragment = AudioExpressionListFragment.newInstance(getPageItems(position));
            return emojiListFragment;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (expression.getTease() != null && expression.getTease().size() > 0) {
                // Float division and ceil round a partial page up: 19/8 = 2.375 gives 3 pages.
                count = (int) Math.ceil(1.0f * expression.getTease().size() / PAGE_SIZE);
            }
            return count;
        }
    }

    public void setupViews() {
        // Child fragment manager, so the page fragments belong to this dialog.
        binding.audioEmojiViewPager.setAdapter(new EmojiViewPagerAdapter(getChildFragmentManager()));
        binding.audioEmojiPageIndicator.setViewPager(binding.audioEmojiViewPager);
        // At most one page: the indicator's fill and stroke are both set to white. getTease() is
        // not null-checked here.
        if (expression != null && expression.getTease().size() <= PAGE_SIZE) {
            binding.audioEmojiPageIndicator.setFillColor(Color.WHITE);
            binding.audioEmojiPageIndicator.setStrokeColor(Color.WHITE);
        }
        ImageLoaderUtils.loadUrl(getContext(), userInfo.avatarUrl, binding.iconImage);
        binding.receiveNameText.setText(userInfo.name);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields must be set before setupViews, which reads both through the adapter and the
        // avatar lines.
        expression = (AudioRoomExpression) getArguments().getSerializable("expression");
        userInfo = (UserInfo) getArguments().getSerializable("user_info");
        binding = AudioExpreesionFragmentLayoutBinding.inflate(inflater, null, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Height is the screen height divided by 2.5, for example 2400 px gives 960; the width
        // argument is passed as -1.
        ViewUtils.setViewLayoutSize(binding.getRoot(), -1, (int) (DisplayUtil.getScreenHeight(getContext()) / 2.5f));
    }
}
