/*
 * Binds six views from the BrowserActivity layout into fields of that activity through
 * Butterknife, and clears them again on unbind.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    this.target = target;

    // Butterknife throws if a view with this ID is missing or is not of the given type. The string
    // names the field in that error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'progressBar'", ProgressBar.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", TextView.class);
    target.functionBtn = Utils.findRequiredViewAsType(source, R.id.function_btn, "field 'functionBtn'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.web_empty_view, "field 'emptyView'", WebEmptyView.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.shareBtn = null;
    target.functionBtn = null;
    target.closeBtn = null;
    target.emptyView = null;
    target.rootLl = null;
  }
}
