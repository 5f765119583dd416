/*
 * Word-choice panel: a two-column grid of candidate words plus a refresh control whose text is the
 * refresh price. initView sizes the panel from the adjusted screen width and fills it from the
 * arguments KEY_WORDS and KEY_PRICE; later stages replace the words and price through updateStage.
 * A word tap and a refresh tap are both forwarded to the NativeGameOptionListener the host sets,
 * and nothing happens here while it is null.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeWordsAdapter;

import java.util.ArrayList;

public class NativeGameChoiceWordDialogFragment extends AbstractBaseFragment {

    @BindView(R.id.word_layout)
    RelativeLayout wordLayout;
    @BindView(R.id.title)
    ImageView dialogTile;
    @BindView(R.id.word_refresh)
    TextView wordRefreshText;
    @BindView(R.id.words_recycle)
    RecyclerView wordRecycle;

    /**
     * Created in initWords, so updateStage must not be called before initView has run.
     */
    NativeWordsAdapter wordsAdapter;

    public static final String KEY_WORDS = "words";
    public static final String KEY_PRICE = "price";

    int screenWidth;
    private NativeGameOptionListener optionListener;

    @Override
    protected void initView(View rootView) {
        // Bind before adjustLayoutSizes and initWords, which both use bound views; screenWidth is
        // also needed before sizing.
        ButterKnife.bind(this, rootView);
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        adjustLayoutSizes();

        initWords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_choice_word_dialog_layout;
    }

    /**
     * Replaces the whole word list and shows priceV1 on the refresh control.
     */
    public void updateStage(NativeGameAction.NativeGameStage stage) {

        wordsAdapter.setData(stage.words);
        wordRefreshText.setText(stage.priceV1);
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void adjustLayoutSizes() {

        // -2 is WRAP_CONTENT, so only widths change. For example, a width of 1080 gives a 648-wide
        // panel and a 540-wide title.
        ViewUtils.setViewSize(wordLayout, getActivity(), (int) (screenWidth * 0.6F), -2);

        ViewUtils.setViewSize(dialogTile, getActivity(), (int) (screenWidth * 0.5F), -2);
    }

    public void initWords() {
        // Expects arguments to be set, since the bundle is used without a null check.
        Bundle bundle = getArguments();
        String price = bundle.getString(KEY_PRICE);
        wordRefreshText.setText(price);
        ArrayList<String> words = bundle.getStringArrayList(KEY_WORDS);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        wordRecycle.setLayoutManager(mLayoutManager);
        wordsAdapter = new NativeWordsAdapter(getActivity());
        wordRecycle.setAdapter(wordsAdapter);
        wordsAdapter.setData(words);

        wordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int position) {

                if (optionListener != null) {
                    // Sends the item's position as a string rather than the word itself; for
                    // example, the third word sends "2".
                    optionListener.selectWord(String.valueOf(position));
                }

            }
        });
    }

    /**
     * The refresh control only asks the listener for new words; the new list arrives later through
     * updateStage.
     */
    @OnClick(R.id.word_refresh)
    public void onClick() {
        if (optionListener != null) {
            optionListener.changeWord();
        }
    }
}
