/*
 * Shows one page of emojis, passed in through the fragment arguments, in a four-column grid. A
 * tapped emoji is forwarded to the host activity when it implements VoiceRoomSendMessageListener.
 * onCreateView creates the adapter first and then fills it from the arguments.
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

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioEmojiAdapter;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;

import java.util.ArrayList;

public class AudioEmojiListFragment extends BaseFragment {
    public static final String ARG_EMOJI_LIST = "emoji_list";
    @BindView(R2.id.emoji_recycler)
    RecyclerView emojiRcycler;
    AudioEmojiAdapter adapter;

    /**
     * The list goes into the arguments, so a recreated fragment rebuilds the same page; the items
     * must be Parcelable for putParcelableArrayList.
     */
    public static AudioEmojiListFragment newInstance(ArrayList<AudioEmojiBean.EmojiItem> items) {
        AudioEmojiListFragment fragment = new AudioEmojiListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_EMOJI_LIST, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    public void loadEmojisFromArguments() {
        Bundle args = getArguments();
        // Needs the arguments set by newInstance; a fragment created another way has none and
        // fails here.
        ArrayList<AudioEmojiBean.EmojiItem> items = args.getParcelableArrayList(ARG_EMOJI_LIST);
        // adapter must already exist, which is why setupRecyclerView runs first in onCreateView.
        adapter.setData(items);
    }

    public void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        emojiRcycler.setLayoutManager(layoutManager);
        adapter = new AudioEmojiAdapter(getActivity());
        emojiRcycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioEmojiBean.EmojiItem>() {
            @Override
            public void onItemClick(View view, AudioEmojiBean.EmojiItem data, int position) {
                // If the host is not a VoiceRoomSendMessageListener, taps are ignored.
                if (getActivity() instanceof VoiceRoomSendMessageListener) {
                    ((VoiceRoomSendMessageListener) getActivity()).onEmojiSelected(data);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.audio_emoji_layout, null, false);
        ButterKnife.bind(this, root);
        setupRecyclerView();
        loadEmojisFromArguments();
        return root;
    }
}
