package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

/**
 * Fills the recycler and list layout fields of CategoryListDialogFragment.
 */
public class CategoryListDialogFragment_ViewBinding implements Unbinder {
  private CategoryListDialogFragment target;

  @UiThread
  public CategoryListDialogFragment_ViewBinding(CategoryListDialogFragment target, View source) {
    this.target = target;

    // Throws if either required view is missing from the layout or has the wrong type.
    target.categoryRecycler = Utils.findRequiredViewAsType(source, R.id.category_recycler, "field 'categoryRecycler'", RecyclerView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListDialogFragment target = this.target;
    // Unbinding twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the dialog keeps no views after unbind.
    target.categoryRecycler = null;
    target.listLayout = null;
  }
}
