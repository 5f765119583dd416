/*
 * Finds the expression grid in AudioExpressionListFragment's view, assigns it to its field, and
 * clears that field on unbind.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioExpressionListFragment_ViewBinding implements Unbinder {
  private AudioExpressionListFragment target;

  @UiThread
  public AudioExpressionListFragment_ViewBinding(AudioExpressionListFragment target,
      View source) {
    this.target = target;

    // Throws if the layout has no emoji_recycler view of type RecyclerView.
    target.emojiRcycler = Utils.findRequiredViewAsType(source, R.id.emoji_recycler, "field 'emojiRcycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioExpressionListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiRcycler = null;
  }
}
