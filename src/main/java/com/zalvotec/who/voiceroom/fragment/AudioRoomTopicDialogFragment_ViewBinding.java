/*
 * ButterKnife binding for AudioRoomTopicDialogFragment. The constructor assigns the single topic
 * card layout and the card RecyclerView from the inflated view. unbind() clears both fields and
 * drops the target.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.PartyRoomTopicCardLayout;

public class AudioRoomTopicDialogFragment_ViewBinding implements Unbinder {
    private AudioRoomTopicDialogFragment target;

    @UiThread
    public AudioRoomTopicDialogFragment_ViewBinding(AudioRoomTopicDialogFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a PartyRoomTopicCardLayout. The field
        // description names the field in the error.
        target.partyTopicCardLayout = Utils.findRequiredViewAsType(source, R.id.party_topic_card_layout, "field 'partyTopicCardLayout'", PartyRoomTopicCardLayout.class);
        target.topicCardRecycler = Utils.findRequiredViewAsType(source, R.id.topic_card_recycler, "field 'topicCardRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomTopicDialogFragment target = this.target;
        // The target is cleared before the fields, so calling unbind() a second time throws
        // instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.partyTopicCardLayout = null;
        target.topicCardRecycler = null;
    }
}
