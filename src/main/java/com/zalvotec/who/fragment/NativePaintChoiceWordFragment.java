/*
 * Shows a list of words the player can choose from, plus a button that asks for a new set, and
 * reports both actions to a NativeGameOptionListener. initView binds the views, sizes the word
 * panel to a share of the adjusted screen width and adds top padding on large screens. It then
 * fills the list from the fragment arguments, which must hold WORDS_ARG and PRICE_ARG before the
 * view is created. showStage later replaces the words and the price from a game stage. If no
 * listener has been set, taps do nothing.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeWordsAdapter;

import java.util.ArrayList;

public class NativePaintChoiceWordFragment extends AbstractBaseFragment {

    /**
     * Bundle keys read by initWordList. WORDS_ARG holds a string ArrayList of words, and PRICE_ARG
     * holds the text shown on the refresh button.
     */
    public static final String WORDS_ARG = "words";
    public static final String PRICE_ARG = "price";

    @BindView(R.id.title)
    TextView dialogTile;
    @BindView(R.id.choice_word_tip)
    TextView choiceWordTip;
    @BindView(R.id.words_recycle)
    RecyclerView wordRecycle;
    @BindView(R.id.word_refresh_icon)
    TextView wordRefreshText;
    @BindView(R.id.word_layout)
    ViewGroup wordLayout;

    private Unbinder unbinder;
    NativeWordsAdapter wordsAdapter;
    private NativeGameOptionListener optionListener;
    /**
     * Filled in initView before updateWordLayoutWidth runs, because that method reads it.
     */
    int screenWidth;

    @Override
    protected void initView(View rootView) {
        // Binding comes first, because every later step in initView uses the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        updateWordLayoutWidth();
        // 130dp is converted to pixels for the current display and applied only as top padding.
        if (AppRuntimeManager.getInstance().isLargeScreen()){
            rootView.setPaddingRelative(0, ViewUtils.dipToPx(getActivity(), 130f), 0, 0);
        }
        initWordList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paint_choice_word_layout;
    }

    /**
     * Valid only after initView, which creates wordsAdapter and binds wordRefreshText.
     * stage.priceV1 replaces the price text taken from the arguments.
     */
    public void showStage(NativeGameAction.NativeGameStage stage){
        wordsAdapter.setData(stage.words);
        wordRefreshText.setText(stage.priceV1);
    }

    public void setOptionListener(NativeGameOptionListener listener){
        this.optionListener = listener;
    }

    /**
     * The panel width is a fraction of screenWidth, truncated to int. For a 1000px width that
     * gives 700px on a known flavor and 600px otherwise. The -2 height equals Android's
     * WRAP_CONTENT.
     */
    public void updateWordLayoutWidth(){
        if (FlavorUtils.isKnownFlavor()){
            ViewUtils.setLayoutSize(wordLayout, getActivity(), (int)(screenWidth * .7f), -2);
        }else {
            ViewUtils.setLayoutSize(wordLayout, getActivity(), (int)(screenWidth * .6f), -2);
        }

    }

    public void initWordList(){
        // getArguments() must be non-null here, since both keys are read from it without a check.
        Bundle bundle = getArguments();
        String price = bundle.getString(PRICE_ARG);
        wordRefreshText.setText(price);
        ArrayList<String> words = bundle.getStringArrayList(WORDS_ARG);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        wordRecycle.setLayoutManager(manager);
        wordsAdapter = new NativeWordsAdapter(getActivity());
        wordsAdapter.selected = true;
        wordRecycle.setAdapter(wordsAdapter);
        wordsAdapter.setData(words);
        wordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if (optionListener != null){
                    optionListener.selectWord(String.valueOf(position));
                }
            }
        });
    }

    @OnClick(R.id.word_refresh_icon)
    public void onClick() {
        if (optionListener != null){
            optionListener.changeWord();
        }
    }

    @Override
    public void onDestroyView() {
        // unbind throws if the bindings were already cleared. The catch logs that or any other
        // failure so teardown of the view still finishes.
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
