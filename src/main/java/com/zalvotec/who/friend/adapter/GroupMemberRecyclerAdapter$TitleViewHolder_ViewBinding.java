/*
 * Binds the key_view TextView of a GroupMemberRecyclerAdapter.TitleViewHolder when the binding is
 * constructed, and clears that field again on unbind.
 */
package com.zalvotec.who.friend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class GroupMemberRecyclerAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private GroupMemberRecyclerAdapter.TitleViewHolder target;

  @UiThread
  public GroupMemberRecyclerAdapter$TitleViewHolder_ViewBinding(
      GroupMemberRecyclerAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.keyView = Utils.findRequiredViewAsType(source, R.id.key_view, "field 'keyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberRecyclerAdapter.TitleViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call on the same binding throws
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyView = null;
  }
}
