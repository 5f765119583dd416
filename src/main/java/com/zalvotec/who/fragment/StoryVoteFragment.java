/*
 * Shows one story sentence for voting: its text and author, pass and not-pass buttons, a row of
 * vote lights and result artwork, all sized from the screen width. onCreateView must run
 * adjustViewSizes, readArguments and initRecyclerView in that order. readArguments writes into
 * bound views, initRecyclerView needs playerCount from the arguments, and later resizing needs
 * screenWidth. A tap on a vote button swaps the buttons for a waiting image and sends the sentence
 * id with VOTE_PASS or VOTE_NOT_PASS to the option listener. The show*Result methods and
 * setLightList are called from outside to display the outcome.
 */
package com.zalvotec.who.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Sentence;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.VoteLightAdapter;

import java.util.ArrayList;

public class StoryVoteFragment extends BaseFragment {
    @BindView(R.id.story_vote_layout)
    RelativeLayout storyVoteLayout;
    @BindView(R.id.vote_pass)
    ImageView votePassIv;
    @BindView(R.id.vote_not_pass)
    ImageView voteNotPassIv;
    @BindView(R.id.vote_result_image)
    ImageView voteResultImage;
    @BindView(R.id.vote_light_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.story_content)
    TextView contentTv;
    @BindView(R.id.sentence_owner)
    TextView sentenceOwnerTv;
    @BindView(R.id.all_pass_animation)
    ImageView allPassAnimation;

    VoteLightAdapter voteLightAdapter;
    Sentence sentence;
    NativeGameOptionListener optionListener;

    /**
     * True when the sentence's editor is this player; readArguments then hides the vote buttons.
     */
    boolean isEditor = false;
    boolean hasScore = false;
    int playerCount = 0;
    /**
     * Zero until adjustViewSizes runs; resizeVoteResult and showAllPassResult both read it.
     */
    int screenWidth;


    /**
     * Argument keys read by readArguments; a missing int or boolean key reads as 0 or false.
     */
    public final static String SENTENCE_CONTENT_KEY = "sentence_content";
    public final static String SENTENCE_ID_KEY = "sentence_id";
    public final static String SENTENCE_EDITOR_KEY = "sentence_editor";
    public final static String EDITOR_IS_SELF_KEY = "editor_is_slef";
    public final static String IS_HAS_SCORE_KEY = "is_has_score";
    public final static String PLAYER_COUNT_KEY = "player_count";


    public final static int VOTE_PASS = 1;
    public final static int VOTE_NOT_PASS = 0;


    /**
     * getX and getY include translation and are relative to the parent, so the rect is in the
     * parent's coordinates; a 864x684 layout at (108, 300) gives (108, 300, 972, 984).
     */
    public Rect getStoryVoteRect() {
        Rect rect = new Rect();

        int x = (int) storyVoteLayout.getX();
        int y = (int) storyVoteLayout.getY();

        rect.set(x, y, x + storyVoteLayout.getWidth(), y + storyVoteLayout.getHeight());
        return rect;
    }

    public void resetVoteState() {


    }


    /**
     * Expects the arguments to be set and the views bound; an empty content or editor leaves the
     * layout's own text in place.
     */
    public void readArguments() {
        Bundle bundle = getArguments();

        sentence = new Sentence();
        sentence.content = bundle.getString(SENTENCE_CONTENT_KEY);
        sentence.sentenceId = bundle.getInt(SENTENCE_ID_KEY);
        sentence.editor = bundle.getString(SENTENCE_EDITOR_KEY);

        isEditor = bundle.getBoolean(EDITOR_IS_SELF_KEY);
        hasScore = bundle.getBoolean(IS_HAS_SCORE_KEY);
        playerCount = bundle.getInt(PLAYER_COUNT_KEY);

        if(Validator.isNotEmpty(sentence.content)) {
            contentTv.setText(sentence.content);
        }

        if (Validator.isNotEmpty(sentence.editor)) {
            sentenceOwnerTv.setText(sentence.editor);
        }
        // Hides both buttons for the editor and shows them for everyone else; the result image
        // starts hidden either way.
        setVoteButtonsVisible(isEditor);
    }


    public void initRecyclerView() {
        voteLightAdapter = new VoteLightAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(voteLightAdapter);

        // one light per other player, -1 meaning not voted yet
        ArrayList<Integer> data = new ArrayList<>();
        // With playerCount 5 this gives four entries; a playerCount of 0 or 1 leaves the list
        // empty.
        for (int i = 0; i < playerCount - 1; i++) {
            data.add(-1);
        }
        voteLightAdapter.setData(data);
    }


    /**
     * Does nothing before initRecyclerView has created the adapter.
     */
    public void setLightList(ArrayList<Integer> data) {
        if(null != voteLightAdapter) {
            voteLightAdapter.setData(data);
        }
    }


    public void setOptionListener(NativeGameOptionListener l) {
        optionListener = l;
    }

    /**
     * Width is four fifths of the screen divided by scale, and height keeps the
     * original_width:original_height ratio. With screenWidth 1080, scale 3 and 80x36 this gives
     * 288x129, the same size adjustViewSizes gives the vote buttons; scale 2 with 548x70 gives
     * 432x55.
     */
    public void resizeVoteResult(float scale, float original_width, float original_height) {

        int voteRWidth = (int) ((screenWidth * 4.0f / 5.0f));


        voteRWidth = (int) (voteRWidth / scale);

        int voteRHeight = (int) (voteRWidth * original_height/original_width);

        ViewUtils.setViewSize(voteResultImage, getActivity(), voteRWidth, voteRHeight);
    }

    /**
     * Sizes each view from screenWidth and stores that value for later use. On a 1080 px screen
     * the card is 864 wide and 684 tall (ratio 250:198), and each vote button and the result image
     * is 288x129. The all-pass banner spans the card less 30 dp per side at 244:46, and the light
     * row is one fifth of the card width less 35 dp per side.
     */
    public void adjustViewSizes() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());

        int layoutWidth = (int) ((screenWidth * 4.0f / 5.0f));
        int layoutHeight = (int) (layoutWidth * 198 / 250.0f);
        ViewUtils.setViewSize(storyVoteLayout, getActivity(), layoutWidth, layoutHeight);

        int w = (int) (layoutWidth / 3.0f);
        int h = (int) (w * 36 / 80.0f);
        ViewUtils.setViewSize(votePassIv, getActivity(), w, h);
        ViewUtils.setViewSize(voteNotPassIv, getActivity(), w, h);
        ViewUtils.setViewSize(voteResultImage, getActivity(), w, h);

        int animLayoutW = layoutWidth - ViewUtils.dp2px(getActivity(), 30.0f) * 2;
        int animlayoutHeight = (int) (animLayoutW * 46 / 244.0f);
        ViewUtils.setViewSize(allPassAnimation, getActivity(), animLayoutW, animlayoutHeight);

        int listWidth = (int) ((screenWidth * 4.0f / 5.0f) - ViewUtils.dp2px(getActivity(), 35.0f) * 2);
        int listheight = (int) (listWidth / 5.0f);
        // listWidth feeds only the height; the width is passed through as -1.
        ViewUtils.setViewSize(recyclerView, getActivity(), -1, listheight);
    }


    /**
     * Hides the buttons, marks every light as passed, then runs the banner's translation animator;
     * only when it ends is the result image scaled in and the star frame animation started.
     */
    public void showAllPassResult() {
        resizeVoteResult(3.0f, 80, 36);
        voteLightAdapter.setAllPass(true);
        votePassIv.setVisibility(View.GONE);
        voteNotPassIv.setVisibility(View.GONE);
        voteResultImage.setVisibility(View.VISIBLE);
        allPassAnimation.setVisibility(View.VISIBLE);
        voteResultImage.setImageResource(R.drawable.vote_result_all_pass);

        // toX is the screen width less half the banner width, and targetX is the offset that
        // centres the banner on screen; with screenWidth 1080 and an 800 px banner these are 680
        // and 140.
        int toX = (int) (screenWidth - allPassAnimation.getWidth() / 2.0f);
        int targetX = (int) ((screenWidth - allPassAnimation.getWidth()) / 2.0f);
        ObjectAnimator animator = AnimationUtils.translateXRange(allPassAnimation, toX, targetX);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.scaleIn(voteResultImage).start();
                // The cast below assumes all_pass_stars_anima is a frame-animation drawable; any
                // other drawable type would throw ClassCastException.
                allPassAnimation.setImageResource(R.drawable.all_pass_stars_anima);
                AnimationDrawable animationDrawable = (AnimationDrawable) allPassAnimation.getDrawable();
                animationDrawable.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Uses the same button-sized result image as showPassResult and, unlike showAllPassResult,
     * leaves the lights and banner untouched.
     */
    public void showNotPassResult() {
        resizeVoteResult(3.0f, 80, 36);
        votePassIv.setVisibility(View.GONE);
        voteNotPassIv.setVisibility(View.GONE);
        voteResultImage.setVisibility(View.VISIBLE);
        voteResultImage.setImageResource(R.drawable.vote_result_not_pass);
    }


    public void showPassResult() {
        resizeVoteResult(3.0f, 80, 36);
        votePassIv.setVisibility(View.GONE);
        voteNotPassIv.setVisibility(View.GONE);
        voteResultImage.setVisibility(View.VISIBLE);
        voteResultImage.setImageResource(R.drawable.vote_result_pass);
    }

    /**
     * Passing true hides both buttons. The result image is hidden in every case, so any caller
     * that wants it shown must set it visible afterwards.
     */
    public void setVoteButtonsVisible(boolean self) {
        votePassIv.setVisibility(self ? View.GONE : View.VISIBLE);
        voteNotPassIv.setVisibility(self ? View.GONE : View.VISIBLE);
        voteResultImage.setVisibility(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.story_vote_fragment_layout, null,false);
        ButterKnife.bind(this, rootView);

        adjustViewSizes();
        readArguments();
        initRecyclerView();
        return rootView;
    }

    @OnClick({R.id.vote_pass, R.id.vote_not_pass})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_pass:
                // Without a listener the tap changes nothing here, though the resize below still
                // runs.
                if (null != optionListener) {
                    // This also hides the result image, so the next line must come after it to
                    // show the waiting image.
                    setVoteButtonsVisible(true);
                    voteResultImage.setVisibility(View.VISIBLE);
                    voteResultImage.setImageResource(R.drawable.wirt_orther_player);
                    optionListener.voteSententce(sentence.sentenceId, VOTE_PASS);
                }
                break;

            case R.id.vote_not_pass:
                if (null != optionListener) {
                    setVoteButtonsVisible(true);
                    voteResultImage.setVisibility(View.VISIBLE);
                    voteResultImage.setImageResource(R.drawable.wirt_orther_player);
                    optionListener.voteSententce(sentence.sentenceId, VOTE_NOT_PASS);
                }
                break;
        }
        // Runs after either button and gives the waiting image the wider 548:70 shape at half the
        // card width.
        resizeVoteResult(2.0f, 548,70);
        // Reports the tap to the Sensors analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
