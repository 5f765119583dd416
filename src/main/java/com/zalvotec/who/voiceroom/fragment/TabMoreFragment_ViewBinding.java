/*
 * Binds TabMoreFragment's grid field and wires the close icon's click to its onClick, and unbind
 * undoes both. unbind throws if it is called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class TabMoreFragment_ViewBinding implements Unbinder {
  private TabMoreFragment target;

  /**
   * Kept so unbind can detach the listener from the close icon, which has no field of its own in
   * the fragment.
   */
  private View closeMoreIconView;

  @UiThread
  public TabMoreFragment_ViewBinding(final TabMoreFragment target, View source) {
    this.target = target;

    target.tabRecycler = Utils.findRequiredViewAsType(source, R.id.tab_recycler, "field 'tabRecycler'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_more_icon, "method 'onClick'");
    closeMoreIconView = view;
    // Debounced listener; the fragment's onClick then checks the view id itself.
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
    TabMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabRecycler = null;

    closeMoreIconView.setOnClickListener(null);
    closeMoreIconView = null;
  }
}
