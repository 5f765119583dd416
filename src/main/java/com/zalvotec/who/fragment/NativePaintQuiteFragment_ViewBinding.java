/*
 * Binds the confirmation fragment's four views and routes clicks on the yes and no buttons to its
 * onClick. Each button is looked up once, cast to TextView for its field and kept in yesView or
 * noView so unbind can remove its listener. unbind clears the fields, detaches both listeners and
 * drops the target, so calling it twice throws IllegalStateException.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativePaintQuiteFragment_ViewBinding implements Unbinder {
  private NativePaintQuiteFragment target;

  private View yesView;

  private View noView;

  @UiThread
  public NativePaintQuiteFragment_ViewBinding(final NativePaintQuiteFragment target, View source) {
    this.target = target;

    target.quiteLayout = Utils.findRequiredViewAsType(source, R.id.quite_layout, "field 'quiteLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yes, "field 'paintQuiteYes' and method 'onClick'");
    target.paintQuiteYes = Utils.castView(view, R.id.yes, "field 'paintQuiteYes'", TextView.class);
    yesView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread; both buttons share onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "field 'paintQuiteNO' and method 'onClick'");
    target.paintQuiteNO = Utils.castView(view, R.id.no, "field 'paintQuiteNO'", TextView.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.quiteTipText = Utils.findRequiredViewAsType(source, R.id.paint_quite_tip, "field 'quiteTipText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintQuiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quiteLayout = null;
    target.paintQuiteYes = null;
    target.paintQuiteNO = null;
    target.quiteTipText = null;

    // Removing the listeners keeps the buttons from calling into a fragment whose fields are
    // already cleared.
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
