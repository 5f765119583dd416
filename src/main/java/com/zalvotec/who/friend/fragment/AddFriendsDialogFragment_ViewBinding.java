/*
 * Binds AddFriendsDialogFragment to its inflated layout. The constructor looks up the required
 * EditText and confirm view and attaches a debouncing listener that forwards clicks to
 * target.onClick; unbind clears both.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class AddFriendsDialogFragment_ViewBinding implements Unbinder {
  private AddFriendsDialogFragment target;

  private View sureAddView;

  @UiThread
  public AddFriendsDialogFragment_ViewBinding(final AddFriendsDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // EditText.
    target.numEdite = Utils.findRequiredViewAsType(source, R.id.wanba_num_et, "field 'numEdite'", EditText.class);
    sureAddView = Utils.findRequiredView(source, R.id.sure_add, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that arrive in a quick burst, so onClick, which
    // dismisses the dialog, runs once per burst.
    sureAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendsDialogFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numEdite = null;

    sureAddView.setOnClickListener(null);
    sureAddView = null;
  }
}
