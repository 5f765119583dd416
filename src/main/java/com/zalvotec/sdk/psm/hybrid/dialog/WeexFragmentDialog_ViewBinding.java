/*
 * Binds the dialog's five layout views by id when constructed with the inflated root view, and on
 * unbind clears those same fields so the dialog no longer holds them.
 */
package com.zalvotec.sdk.psm.hybrid.dialog;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;

public class WeexFragmentDialog_ViewBinding implements Unbinder {
  private WeexFragmentDialog target;

  @UiThread
  public WeexFragmentDialog_ViewBinding(WeexFragmentDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has the wrong type, naming
    // the field, so a layout lacking one of these views fails here.
    target.root = Utils.findRequiredViewAsType(source, R.id.web_root, "field 'root'", CardView.class);
    target.weexLayout = Utils.findRequiredViewAsType(source, R.id.weex_view_layout, "field 'weexLayout'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", WebEmptyView.class);
    target.stubTitleViewStub = Utils.findRequiredViewAsType(source, R.id.stub_title, "field 'stubTitleViewStub'", ViewStub.class);
    target.stubTitleLine = Utils.findRequiredView(source, R.id.stub_title_line, "field 'stubTitleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WeexFragmentDialog target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.weexLayout = null;
    target.emptyView = null;
    target.stubTitleViewStub = null;
    target.stubTitleLine = null;
  }
}
