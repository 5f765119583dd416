/*
 * Connects NativeGameStartDialogFragment to its inflated layout. The constructor looks up
 * tip_text, title and sure as required views, so a missing id or a wrong view type fails at bind
 * time. It stores them on the fragment and sends clicks on sure and cancel to the fragment's
 * onClick. unbind reverses this once: it nulls the fragment's fields and detaches both listeners,
 * and a later call throws.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGameStartDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private NativeGameStartDialogFragment target;

  /**
   * The clickable views are held here only so unbind can remove their listeners.
   */
  private View sureView;

  private View cancelView;

  @UiThread
  public NativeGameStartDialogFragment_ViewBinding(final NativeGameStartDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // One lookup serves both the sure field and its click handler, so the view is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cancel has no field on the fragment; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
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
    NativeGameStartDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the guard above even if
    // clearing stops partway.
    this.target = null;

    target.tipText = null;
    target.title = null;
    target.sure = null;

    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
