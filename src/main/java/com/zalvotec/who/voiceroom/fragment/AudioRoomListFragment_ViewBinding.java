/*
 * Binds a RefreshRecyclerView and a TextView from the source view onto an AudioRoomListFragment,
 * and unbind nulls both fields again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class AudioRoomListFragment_ViewBinding implements Unbinder {
  private AudioRoomListFragment target;

  @UiThread
  public AudioRoomListFragment_ViewBinding(AudioRoomListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'recyclerView'", RefreshRecyclerView.class);
    target.switchBt = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'switchBt'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AudioRoomListFragment target = this.target;
    // The target reference is cleared first, so calling unbind a second time throws instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.switchBt = null;
  }
}
