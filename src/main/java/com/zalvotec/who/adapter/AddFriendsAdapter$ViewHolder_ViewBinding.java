/*
 * Fills the four row views of an AddFriendsAdapter.ViewHolder from an inflated row by id, throwing
 * if an id is missing or has another type, and nulls them again on unbind.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class AddFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddFriendsAdapter.ViewHolder target;

  @UiThread
  public AddFriendsAdapter$ViewHolder_ViewBinding(AddFriendsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.userNick = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'userNick'", TextView.class);
    target.resource = Utils.findRequiredViewAsType(source, R.id.source, "field 'resource'", TextView.class);
    target.roseCount = Utils.findRequiredViewAsType(source, R.id.rose_count, "field 'roseCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.userNick = null;
    target.resource = null;
    target.roseCount = null;
  }
}
