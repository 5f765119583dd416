/*
 * ButterKnife binding that connects the two tutorial buttons to HelpSlaveDialogFragment.onClick
 * through debouncing listeners. It keeps both views so that unbind can detach them later.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class HelpSlaveDialogFragment_ViewBinding implements Unbinder {
  private HelpSlaveDialogFragment target;

  private View getSlaveButtonView;

  private View notInterestedView;

  @UiThread
  public HelpSlaveDialogFragment_ViewBinding(final HelpSlaveDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.get_slave_but, "method 'onClick'");
    getSlaveButtonView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so onClick runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.slave_not_intrinsting, "method 'onClick'");
    notInterestedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only one unbind is allowed, and a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    getSlaveButtonView.setOnClickListener(null);
    getSlaveButtonView = null;
    notInterestedView.setOnClickListener(null);
    notInterestedView = null;
  }
}
