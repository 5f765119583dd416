/*
 * Shows the game rules in a panel sized to four fifths of the screen width, switching its three
 * story lines to score-mode strings when the is_score argument is true. onCreateView binds the
 * views, then sizes the panel, then sets the texts. getRuleLayoutBounds lets a caller read where
 * the panel sits inside its parent.
 */
package com.zalvotec.who.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

public class NativeGameRuleFragment extends BaseFragment {

    @BindView(R.id.rule_layout)
    RelativeLayout ruleLayout;

    @BindView(R.id.story_item_tv)
    TextView storyItemTv;

    @BindView(R.id.story_item_tv2)
    TextView storyItemTv2;

    @BindView(R.id.story_item_tv3)
    TextView storyItemTv3;

    public static final String IS_SCORE = "is_score";

    private Unbinder unbinder;

    /**
     * getX and getY are relative to the parent and include translation, so the rect is in parent
     * coordinates; before layout its width and height are zero.
     */
    public Rect getRuleLayoutBounds() {
        Rect rect = new Rect();
        int offsetX = (int) ruleLayout.getX();
        int offsetY = (int) ruleLayout.getY();
        rect.set(offsetX, offsetY, offsetX + ruleLayout.getWidth(), offsetY  + ruleLayout.getHeight());

        return rect;
    }

    int screenWidth ;

    public void setStoryTexts() {

        // getArguments must be non-null here; a missing key reads as false, which leaves the
        // layout's default texts.
        boolean isScoreMode = getArguments().getBoolean(IS_SCORE);

        if (isScoreMode) {
            storyItemTv.setText(getResources().getString(R.string.story_rule_11));
            storyItemTv2.setText(getResources().getString(R.string.story_rule_12));
            storyItemTv3.setText(getResources().getString(R.string.story_rule_13));
        }
    }

    public void adjustLayoutWidth() {

        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // For a 1080 px wide screen: 4 * 1080 / 5 = 864 px, with the height left to wrap its
        // content.
        int width = (int)(4 * screenWidth / 5.0F);

        ViewUtils.setViewSize(ruleLayout, getActivity(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.native_game_rule_layout, null, false);
        unbinder = ButterKnife.bind(this, rootView);

        adjustLayoutWidth();

        setStoryTexts();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // unbind nulls the bound views; an exception from a repeated call is caught and
            // printed.
            if(null!=unbinder)unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
