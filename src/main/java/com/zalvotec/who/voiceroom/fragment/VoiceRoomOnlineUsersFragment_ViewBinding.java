/*
 * Binds the online user list, its count label and its empty-state layout into a
 * VoiceRoomOnlineUsersFragment, and unbind nulls those three fields. unbind may run only once,
 * since it throws when target is already cleared.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class VoiceRoomOnlineUsersFragment_ViewBinding implements Unbinder {
  private VoiceRoomOnlineUsersFragment target;

  @UiThread
  public VoiceRoomOnlineUsersFragment_ViewBinding(VoiceRoomOnlineUsersFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing from source
    // or the view is not the expected type.
    target.onlineRecycler = Utils.findRequiredViewAsType(source, R.id.online_recycler, "field 'onlineRecycler'", RefreshRecyclerView.class);
    target.onLineCountTv = Utils.findRequiredViewAsType(source, R.id.online_count_tv, "field 'onLineCountTv'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceRoomOnlineUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineRecycler = null;
    target.onLineCountTv = null;
    target.emptyView = null;
  }
}
