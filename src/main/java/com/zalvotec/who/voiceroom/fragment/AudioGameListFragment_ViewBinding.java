/*
 * Binds the game grid RecyclerView of an AudioGameListFragment layout to its field, and throws if
 * it is missing or not a RecyclerView. unbind clears the field and throws if called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioGameListFragment_ViewBinding implements Unbinder {
  private AudioGameListFragment target;

  @UiThread
  public AudioGameListFragment_ViewBinding(AudioGameListFragment target, View source) {
    this.target = target;

    target.audioGameRecycler = Utils.findRequiredViewAsType(source, R.id.audio_game_recycler, "field 'audioGameRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioGameListFragment target = this.target;
    // A repeated unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioGameRecycler = null;
  }
}
