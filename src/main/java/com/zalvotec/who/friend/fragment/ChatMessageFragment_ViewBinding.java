/*
 * Binds ChatMessageFragment's notification layout and recycler view by id in the constructor and
 * clears both fields in unbind, which throws IllegalStateException if called twice.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class ChatMessageFragment_ViewBinding implements Unbinder {
  private ChatMessageFragment target;

  @UiThread
  public ChatMessageFragment_ViewBinding(ChatMessageFragment target, View source) {
    this.target = target;

    target.mNotificationLayout = Utils.findRequiredViewAsType(source, R.id.notification_permission_item, "field 'mNotificationLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageFragment target = this.target;
    // The target field doubles as the bound flag; it is nulled before the view fields, so a repeat
    // call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationLayout = null;
    target.mRecyclerView = null;
  }
}
