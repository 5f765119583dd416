/*
 * Binds the required empty_text TextView of a WebEmptyView into its emptyText field through Butter
 * Knife, and sets that field back to null when unbind runs.
 */
package com.zalvotec.who.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class WebEmptyView_ViewBinding implements Unbinder {
  private WebEmptyView target;

  @UiThread
  public WebEmptyView_ViewBinding(WebEmptyView target) {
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
    // unbind works only once: the first call drops target, so a second call on the same binding
    // fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
  }
}
