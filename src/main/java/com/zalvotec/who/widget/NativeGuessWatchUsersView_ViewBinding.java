/*
 * Binds the views of a NativeGuessWatchUsersView to its fields by resource id and routes a
 * debounced click on the watch icon to the target's onClick. The constructor fills the fields and
 * sets the listener, and unbind clears both again. unbind works once per binding.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGuessWatchUsersView_ViewBinding implements Unbinder {
  private NativeGuessWatchUsersView target;

  private View watchUserIconView;

  @UiThread
  public NativeGuessWatchUsersView_ViewBinding(NativeGuessWatchUsersView target) {
    // Uses the target itself as the root view, so the ids are searched inside the target's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public NativeGuessWatchUsersView_ViewBinding(final NativeGuessWatchUsersView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted field and method names go into
    // that error message.
    view = Utils.findRequiredView(source, R.id.watch_user_icon, "field 'selfWatchIcon' and method 'onClick'");
    target.selfWatchIcon = Utils.castView(view, R.id.watch_user_icon, "field 'selfWatchIcon'", ImageView.class);
    // Kept only so unbind can detach the click listener later.
    watchUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selfWatchTv = Utils.findRequiredViewAsType(source, R.id.watch_user_text, "field 'selfWatchTv'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", ImageView.class);
    target.watchUsetsRecyclerView = Utils.findRequiredViewAsType(source, R.id.watch_users_recyclerView, "field 'watchUsetsRecyclerView'", RecyclerView.class);
    target.watchText = Utils.findRequiredViewAsType(source, R.id.watch_text, "field 'watchText'", TextView.class);
    target.selfWatchLayout = Utils.findRequiredViewAsType(source, R.id.watch_user_icon_layout, "field 'selfWatchLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGuessWatchUsersView target = this.target;
    // A second unbind call ends here with an exception, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfWatchIcon = null;
    target.selfWatchTv = null;
    target.line = null;
    target.watchUsetsRecyclerView = null;
    target.watchText = null;
    target.selfWatchLayout = null;

    // Removing the listener drops the anonymous class that holds a reference to the target.
    watchUserIconView.setOnClickListener(null);
    watchUserIconView = null;
  }
}
