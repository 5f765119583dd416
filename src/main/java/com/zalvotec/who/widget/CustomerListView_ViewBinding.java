/*
 * Binds CustomerListView's listView and scrollView fields to views found by id in a source view,
 * which by default is the target itself. ButterKnife.bind(this) in the list view creates it.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.FixedListView;
import com.zalvotec.who.R;

public class CustomerListView_ViewBinding implements Unbinder {
  private CustomerListView target;

  @UiThread
  public CustomerListView_ViewBinding(CustomerListView target) {
    this(target, target);
  }

  @UiThread
  public CustomerListView_ViewBinding(CustomerListView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has the wrong type, naming
    // the field in its message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FixedListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerListView target = this.target;
    // A second unbind call throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.scrollView = null;
  }
}
