/*
 * Gives the shared room-list base class the attention layout; initViews adds no setup of its own.
 */
package com.zalvotec.who.voiceroom.fragment;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomAttentionFragment extends BaseAudioRoomListFragment {
    @Override
    int getContentLayoutId() {
       return R.layout.layout_fragment_audio_room_attion;
    }

    @Override
    void initViews() {

    }
}
