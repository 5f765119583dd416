/*
 * Fills EmptyView's text and icon fields by looking up the views with ids empty_text and
 * label_background. findRequiredViewAsType throws if either view is absent or of the wrong type.
 * unbind nulls both fields and can run only once.
 */
package com.zalvotec.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peng.one.push.core.R;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  @UiThread
  public EmptyView_ViewBinding(EmptyView target) {
    // Uses the view itself as the root for the lookup, which matches EmptyView inflating its
    // layout into itself.
    this(target, target);
  }

  @UiThread
  public EmptyView_ViewBinding(EmptyView target, View source) {
    this.target = target;

    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.labelIconIv = Utils.findRequiredViewAsType(source, R.id.label_background, "field 'labelIconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyView target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of failing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
    target.labelIconIv = null;
  }
}
