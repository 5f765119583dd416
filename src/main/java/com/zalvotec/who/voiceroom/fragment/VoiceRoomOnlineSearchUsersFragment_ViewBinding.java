/*
 * Binds the four views of the online user search screen into a VoiceRoomOnlineSearchUsersFragment
 * when constructed, and nulls them again on unbind. No click listeners are attached. unbind throws
 * if it is called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.WBRecyclerView;

public class VoiceRoomOnlineSearchUsersFragment_ViewBinding implements Unbinder {
  private VoiceRoomOnlineSearchUsersFragment target;

  @UiThread
  public VoiceRoomOnlineSearchUsersFragment_ViewBinding(VoiceRoomOnlineSearchUsersFragment target,
      View source) {
    this.target = target;

    // Construction throws if any of the four ids is missing from source or has a different type,
    // and any fields assigned before the failure stay set.
    target.onlineRecycler = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'onlineRecycler'", WBRecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.emptyBtn = Utils.findRequiredViewAsType(source, R.id.action_empty_btn, "field 'emptyBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before nulling the fields makes a repeated unbind fail fast at the null
    // check.
    VoiceRoomOnlineSearchUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineRecycler = null;
    target.search = null;
    target.cancel = null;
    target.emptyBtn = null;
  }
}
