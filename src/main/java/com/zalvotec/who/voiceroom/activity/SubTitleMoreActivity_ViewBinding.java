/*
 * Binds SubTitleMoreActivity's views from a source view. It looks up the required RecyclerView
 * into the activity's subtitleRecycler field, and it wires the toolbar back view so that clicks
 * reach the activity's onClick through a debouncing listener. The one-argument constructor uses
 * the window's decor view as the source. unbind clears the field and detaches the listener.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class SubTitleMoreActivity_ViewBinding implements Unbinder {
  private SubTitleMoreActivity target;

  /**
   * Kept so that unbind can detach its click listener later.
   */
  private View viewToolbarBack;

  @UiThread
  public SubTitleMoreActivity_ViewBinding(SubTitleMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubTitleMoreActivity_ViewBinding(final SubTitleMoreActivity target, View source) {
    this.target = target;

    View view;
    target.subtitleRecycler = Utils.findRequiredViewAsType(source, R.id.subtitle_recycler, "field 'subtitleRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
    viewToolbarBack = view;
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
    SubTitleMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind call finds null and throws above.
    this.target = null;

    target.subtitleRecycler = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
