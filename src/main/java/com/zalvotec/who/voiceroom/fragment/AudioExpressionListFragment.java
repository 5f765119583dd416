/*
 * Shows one page of tease expressions, passed in through the fragment arguments, in a four-column
 * grid without a scroll bar. A tap or long press is forwarded to the host activity when it
 * implements VoiceRoomSendMessageListener. onCreateView creates the adapter first and then fills
 * it from the arguments.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioExpressionAdapter;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;

import java.util.ArrayList;

public class AudioExpressionListFragment extends BaseFragment {
    /**
     * Same key string as AudioEmojiListFragment uses; each fragment reads only its own arguments.
     */
    public static final String ARG_EXPRESSION_LIST = "emoji_list";
    @BindView(R2.id.emoji_recycler)
    RecyclerView emojiRcycler;
    AudioExpressionAdapter adapter;

    /**
     * The page's items are stored as a Parcelable list in the arguments, so the page can be
     * rebuilt after recreation.
     */
    public static AudioExpressionListFragment newInstance(ArrayList<AudioRoomExpression.TeaseBean> beans) {
        AudioExpressionListFragment fragment = new AudioExpressionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_EXPRESSION_LIST, beans);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadExpressionsFromArguments() {
        Bundle args = getArguments();
        // Needs the arguments set by newInstance; setupRecyclerView must already have created
        // adapter.
        ArrayList<AudioRoomExpression.TeaseBean> items = args.getParcelableArrayList(ARG_EXPRESSION_LIST);
        adapter.setData(items);
    }

    public void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        emojiRcycler.setLayoutManager(layoutManager);
        adapter = new AudioExpressionAdapter(getActivity());
        emojiRcycler.setAdapter(adapter);
        // Hides the vertical scroll bar on the grid.
        emojiRcycler.setVerticalScrollBarEnabled(false);
        adapter.setOnExpressionClick(new AudioExpressionAdapter.OnExpressionClick() {
            @Override
            public void onClick(AudioRoomExpression.TeaseBean expressionBean) {
                if (getActivity() instanceof VoiceRoomSendMessageListener) {
                    // A tap always sends a count of 1 and writes it into the bean. A long press
                    // forwards the bean with whatever count it already holds.
                    expressionBean.setCount(1);
                    ((VoiceRoomSendMessageListener) getActivity()).onTeaseSelected(expressionBean);
                }
            }

            @Override
            public void onLongPress(AudioRoomExpression.TeaseBean expressionBean) {
                if (getActivity() instanceof VoiceRoomSendMessageListener) {
                    ((VoiceRoomSendMessageListener) getActivity()).onTeaseSelected(expressionBean);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the emoji page layout, which provides the emoji_recycler grid.
        View root = inflater.inflate(R.layout.audio_emoji_layout, null, false);
        ButterKnife.bind(this, root);
        setupRecyclerView();
        loadExpressionsFromArguments();
        return root;
    }
}
