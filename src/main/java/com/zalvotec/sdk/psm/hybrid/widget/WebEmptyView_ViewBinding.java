/*
 * A ButterKnife binding that sets WebEmptyView.emptyText from the view's empty_text child and
 * fails if that child is missing. unbind clears the field; calling it a second time throws
 * IllegalStateException.
 */
package com.zalvotec.sdk.psm.hybrid.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class WebEmptyView_ViewBinding implements Unbinder {
  private WebEmptyView target;

  @UiThread
  public WebEmptyView_ViewBinding(WebEmptyView target) {
    // The one-argument form searches the target view itself for empty_text.
    this(target, target);
  }

  @UiThread
  public WebEmptyView_ViewBinding(WebEmptyView target, View source) {
    this.target = target;

    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
  }
}
