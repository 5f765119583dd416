/*
 * Binds the room container activity's chat list and send panel to its fields through ButterKnife
 * and clears them again on unbind. The constructor looks each view up by id under the source view.
 * unbind may run only once, and afterwards both fields are null.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class RoomContainerActivity_ViewBinding implements Unbinder {
  private RoomContainerActivity target;

  @UiThread
  public RoomContainerActivity_ViewBinding(RoomContainerActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomContainerActivity_ViewBinding(RoomContainerActivity target, View source) {
    this.target = target;

    target.chatView = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", RecyclerView.class);
    target.mSendPanelLayout = Utils.findRequiredViewAsType(source, R.id.send_panel_layout, "field 'mSendPanelLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomContainerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatView = null;
    target.mSendPanelLayout = null;
  }
}
