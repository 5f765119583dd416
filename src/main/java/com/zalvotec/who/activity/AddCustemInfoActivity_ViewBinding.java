/*
 * Connects AddCustemInfoActivity's annotated fields and click method to its layout. The
 * constructor looks up each required view by id and stores it in the target's field. It also
 * routes clicks on the save and cancel views through DebouncingOnClickListener to target.onClick.
 * unbind reverses this once: it nulls the target's fields, removes both click listeners, and
 * throws on any later call.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class AddCustemInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already released.
   */
  private AddCustemInfoActivity target;

  /**
   * The cancel view, kept only so unbind can remove its click listener.
   */
  private View view2131362266;

  /**
   * The save view, kept for the same reason.
   */
  private View view2131364825;

  @UiThread
  public AddCustemInfoActivity_ViewBinding(AddCustemInfoActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCustemInfoActivity_ViewBinding(final AddCustemInfoActivity target, View source) {
    this.target = target;

    target.customKey = Utils.findRequiredViewAsType(source, R.id.custom_key, "field 'customKey'", EditText.class);
    target.customValue = Utils.findRequiredViewAsType(source, R.id.custom_value, "field 'customValue'", EditText.class);
    View view;
    // The save view is looked up once and serves both the saveText field and the click binding.
    view = Utils.findRequiredView(source, R.id.save_text, "field 'saveText' and method 'onClick'");
    target.saveText = Utils.castView(view, R.id.save_text, "field 'saveText'", TextView.class);
    view2131364825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recommendRecycler = Utils.findRequiredViewAsType(source, R.id.recommend_recycler, "field 'recommendRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_text, "method 'onClick'");
    view2131362266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    AddCustemInfoActivity target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customKey = null;
    target.customValue = null;
    target.saveText = null;
    target.recommendRecycler = null;

    view2131364825.setOnClickListener(null);
    view2131364825 = null;
    view2131362266.setOnClickListener(null);
    view2131362266 = null;
  }
}
