/*
 * Shows a yes/no confirmation dialog for the native games, whose message, styling and yes action
 * depend on a type (quit, clear canvas or submit) and a game type string read from the fragment
 * arguments. initView binds the views, then setupTipAndStyle reads the arguments and styles the
 * dialog before adjustLayoutSize sizes it, since sizing also reads the game type. Yes calls the
 * listener method that matches the type; no always calls paintQuiteNo. Clicks are also reported to
 * the analytics helper.
 */
package com.zalvotec.who.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

public class NativePaintQuiteFragment extends AbstractBaseFragment {
    public static final int TYPE_QUIT = 1;
    public static final int TYPE_CLEAR = 2;
    public static final int TYPE_SUBMIT = 3;
    public static final String KEY_QUITE_TYPE = "quite_type";
    public static final String KEY_GAME_TYPE = "game_type";
    public static final String KEY_IS_SCORE = "is_score";
    public static final String KEY_CURRENT_STAGE = "current_stage";
    public static final String KEY_SUBMIT_CONTENT = "submit_content";

    @BindView(R.id.paint_quite_tip)
    TextView quiteTipText;
    @BindView(R.id.no)
    TextView paintQuiteNO;
    @BindView(R.id.yes)
    TextView paintQuiteYes;
    @BindView(R.id.quite_layout)
    RelativeLayout quiteLayout;

    int screenWidth;
    /**
     * Stays 0 without arguments, which matches none of the types, so the tip text is left unset
     * and yes does nothing.
     */
    int quiteType;
    int currentStage;
    /**
     * Compared as text with "100", "101" and "102"; null matches none of them.
     */
    String gameType;
    String submitContent;
    boolean isScore;

    private Unbinder unbinder;
    private NativeGameOptionListener optionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.paint_quite_fragment_layout;
    }

    @Override
    protected void initView(View contentView) {
        // A click listener makes the root clickable, so taps on the backdrop stop here instead of
        // reaching views behind it; the tap is only reported to analytics.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        unbinder = ButterKnife.bind(this, contentView);

        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        setupTipAndStyle();
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            contentView.setPaddingRelative(0, ViewUtils.dip2px(getActivity(), 130.0f), 0, 0);
        }
        adjustLayoutSize();
    }

    public Rect getQuiteLayoutRect() {
        Rect rect = new Rect();
        quiteLayout.getGlobalVisibleRect(rect);
        return rect;
    }

    public void setupTipAndStyle() {
        Bundle bundle;
        if ((bundle = getArguments()) != null) {
            quiteType = bundle.getInt(KEY_QUITE_TYPE);
            gameType = bundle.getString(KEY_GAME_TYPE);
            currentStage = bundle.getInt(KEY_CURRENT_STAGE);
            isScore = bundle.getBoolean(KEY_IS_SCORE);
        }

        if (quiteType == TYPE_QUIT) {
            if (isGameType102()) {
                if (isScore) {
                    quiteTipText.setText(getResources().getString(R.string.story_score_quite_tips));
                } else {
                    quiteTipText.setText(getResources().getString(R.string.story_quite_tips));
                }
            } else {
                // Greys the text from index 11 to its end; the string resource must be at least 11
                // characters long or setSpan throws.
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.paint_quite_tips));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
                spannableString.setSpan(colorSpan, 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                quiteTipText.setText(spannableString);

            }
        } else if (quiteType == TYPE_CLEAR) {
            quiteTipText.setText(getResources().getString(R.string.paint_quite_clear_tips));

        } else if (quiteType == TYPE_SUBMIT) {
            quiteTipText.setText(getResources().getString(R.string.story_submit_tip));
            // bundle is non-null here, because quiteType can only equal TYPE_SUBMIT after it was
            // read from the arguments.
            submitContent = bundle.getString(KEY_SUBMIT_CONTENT);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) quiteTipText.getLayoutParams();
            layoutParams.bottomMargin = ViewUtils.dip2px(getActivity(), 20.0f);
        }

        // Game types 100 and 102 share the story window background and 30dp vertical padding but
        // differ in button drawables; 101 only changes colours and padding.
        if (isGameType100()) {
            quiteLayout.setBackgroundResource(R.drawable.story_window_bg);
            quiteLayout.setPaddingRelative(0, ViewUtils.dip2px(getActivity(), 30.0f), 0, ViewUtils.dip2px(getActivity(), 30.0f));

            paintQuiteYes.setBackgroundResource(R.drawable.guess_quite_no_d);
            paintQuiteYes.setTextColor(getResources().getColor(R.color.white));
            paintQuiteNO.setBackgroundResource(R.drawable.guess_quite_yes_d);
            quiteTipText.setTextColor(getResources().getColor(R.color.color_32456D));
        }else if(isGameType102()){
            quiteLayout.setBackgroundResource(R.drawable.story_window_bg);
            quiteLayout.setPaddingRelative(0, ViewUtils.dip2px(getActivity(), 30.0f), 0, ViewUtils.dip2px(getActivity(), 30.0f));

            paintQuiteNO.setBackgroundResource(R.drawable.story_cancel_d);
            paintQuiteYes.setTextColor(getResources().getColor(R.color.white));
            paintQuiteYes.setBackgroundResource(R.drawable.story_user_at_d);
            quiteTipText.setTextColor(getResources().getColor(R.color.color_32456D));
        }else if(isGameType101()){
            paintQuiteYes.setTextColor(getResources().getColor(R.color.white));
            quiteTipText.setTextColor(getResources().getColor(R.color.color_333333));
            quiteLayout.setPaddingRelative(0,ViewUtils.dip2px(getActivity(), 30.0f), 0, ViewUtils.dip2px(getActivity(), 30.0f));
        }
    }

    public boolean isGameType100() {
        // TextUtils.equals treats null as unequal to any text, so a missing game type gives false.
        return TextUtils.equals(gameType, "100");
    }

    public boolean isGameType101() {
        return TextUtils.equals(gameType, "101");
    }

    public boolean isGameType102() {
        return TextUtils.equals(gameType, "102");
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void adjustLayoutSize() {
        // The dialog takes 60% of the adjusted width, or 40% on large screens, at a 484:400 ratio:
        // width 1000 gives 600 by (int)(600*400/484f) = 495, a large screen gives 400 by 330.
        int showWidth = (int) (screenWidth * 0.60f);
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            showWidth = (int) (screenWidth * 0.4f);
        }
        int showHeight = (int) (showWidth * 400 / 484f);
        if(isGameType101()){
            // Game type 101 uses a fixed 300dp width and lets the content set the height.
            ViewUtils.setViewSize(quiteLayout, getActivity(), ViewUtils.dip2px(getContext(), 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            ViewUtils.setViewSize(quiteLayout, getActivity(), showWidth, showHeight);
        }
        if(isGameType102()){
            // For 102 each button is the dialog width over 3.5 at a 67:36 ratio: 600 gives 171 by
            // (int)(171*36/67f) = 91.
            int itemWidth = (int) (showWidth / 3.5f);
            int itemHeight = (int) (itemWidth * 36 / 67f);
            ViewUtils.setViewSize(paintQuiteNO, getActivity(),itemWidth , itemHeight);
            ViewUtils.setViewSize(paintQuiteYes, getActivity(),itemWidth , itemHeight);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unbinding here nulls the views and removes the button listeners along with the view.
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.no, R.id.yes})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Yes calls the action that matches quiteType; an unknown type or a missing listener does
        // nothing.
        if (view.getId() == R.id.yes) {
            if (optionListener != null) {
                if (quiteType == TYPE_QUIT) {
                    optionListener.paintQuiteYes();
                } else if (quiteType == TYPE_CLEAR) {
                    optionListener.clearCanvas();
                } else if (quiteType == TYPE_SUBMIT) {
                    optionListener.submitSentenceSure(submitContent);
                }
            }
        } else if (view.getId() == R.id.no) {
            if (optionListener != null) {
                optionListener.paintQuiteNo();;
            }
        }
        // Every click is reported to the analytics helper after the listener call.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
