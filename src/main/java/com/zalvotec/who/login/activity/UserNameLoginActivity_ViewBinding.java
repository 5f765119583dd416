/*
 * Assigns the sign-in screen's views and wires the complete view to call complete() through a
 * debouncing listener. unbind clears both the fields and that listener.
 */
package com.zalvotec.who.login.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.login.R;
import com.zalvotec.who.login.widget.MaterialEditText;

public class UserNameLoginActivity_ViewBinding implements Unbinder {
  private UserNameLoginActivity target;

  private View completeView;

  @UiThread
  public UserNameLoginActivity_ViewBinding(UserNameLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserNameLoginActivity_ViewBinding(final UserNameLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mUserName'", MaterialEditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.complete, "field 'mComplete' and method 'complete'");
    target.mComplete = Utils.castView(view, R.id.complete, "field 'mComplete'", TextView.class);
    completeView = view;
    // ButterKnife's debouncing listener ignores further clicks until the next frame, so a quick
    // double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
    target.tvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tvSecondTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNameLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mPassword = null;
    target.mComplete = null;
    target.tvSecondTitle = null;

    // completeView is kept only so the listener, which holds target, can be removed here.
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
