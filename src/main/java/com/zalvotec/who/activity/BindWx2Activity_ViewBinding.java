/*
 * Wires BindWx2Activity's avatar and name views and routes clicks on tv_wx_oauth to oauth(). The
 * clicked view is kept in oauthView so unbind can detach its listener.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BindWx2Activity_ViewBinding implements Unbinder {
  private BindWx2Activity target;

  private View oauthView;

  @UiThread
  public BindWx2Activity_ViewBinding(BindWx2Activity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindWx2Activity_ViewBinding(final BindWx2Activity target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    View view;
    // Fails when tv_wx_oauth is absent; the description string names the oauth binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_wx_oauth, "method 'oauth'");
    oauthView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so oauth() is not run several times
    // from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oauth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindWx2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here, before any field or listener is touched.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    oauthView.setOnClickListener(null);
    oauthView = null;
  }
}
