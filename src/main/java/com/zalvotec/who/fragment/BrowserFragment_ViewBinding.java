/*
 * Butter Knife binding for BrowserFragment. The constructor looks up the empty view, the WebView
 * container and the refresh layout in the inflated view and assigns them to the fragment's fields,
 * and unbind clears them again.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;
import com.zalvotec.who.R;
import com.zalvotec.widget.WBRefreshLayout;

public class BrowserFragment_ViewBinding implements Unbinder {
  private BrowserFragment target;

  @UiThread
  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or has another type, and names the field in
    // the message.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", WebEmptyView.class);
    target.webViewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_layout, "field 'webViewLayout'", FrameLayout.class);
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", WBRefreshLayout.class);
  }

  /**
   * A second call throws because target is already null; clearing the fields drops the fragment's
   * references to the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    BrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.webViewLayout = null;
    target.ptrLayout = null;
  }
}
