/*
 * Connects an AboutActivity to its layout. The version and protocol TextViews are looked up in a
 * source view and stored on the activity, and clicks on the protocol view call the activity's
 * userProtocol method. unbind reverses all of this and can run only once.
 */
package com.zalvotec.who.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.user.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewUserProtocol;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // For an activity, the whole window's decor view is searched, so the bound ids may sit
    // anywhere in its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.wanbaVersion = Utils.findRequiredViewAsType(source, R.id.wanba_version, "field 'wanbaVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_protocol, "field 'userProtocol' and method 'userProtocol'");
    target.userProtocol = Utils.castView(view, R.id.user_protocol, "field 'userProtocol'", TextView.class);
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userProtocol();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wanbaVersion = null;
    target.userProtocol = null;

    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
  }
}
