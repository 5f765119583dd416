/*
 * Binds the dialog's five view fields from a source view by id and clears them again on unbind.
 * Each lookup is required, so a missing id fails at bind time. Unbind may run only once, since a
 * second call finds the target cleared and throws.
 */
package com.zalvotec.who.fragment.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.WebEmptyView;

public class WeexFragmentDialog_ViewBinding implements Unbinder {
  private WeexFragmentDialog target;

  @UiThread
  public WeexFragmentDialog_ViewBinding(WeexFragmentDialog target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.web_root, "field 'root'", CardView.class);
    target.weexLayout = Utils.findRequiredViewAsType(source, R.id.weex_view_layout, "field 'weexLayout'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", WebEmptyView.class);
    target.stubTitleViewStub = Utils.findRequiredViewAsType(source, R.id.stub_title, "field 'stubTitleViewStub'", ViewStub.class);
    // The divider line is bound as a plain View, so no type cast is checked.
    target.stubTitleLine = Utils.findRequiredView(source, R.id.stub_title_line, "field 'stubTitleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WeexFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above rejects a repeated unbind.
    this.target = null;

    target.root = null;
    target.weexLayout = null;
    target.emptyView = null;
    target.stubTitleViewStub = null;
    target.stubTitleLine = null;
  }
}
