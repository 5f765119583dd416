/*
 * Connects CategoryFileFragment's recycler and add panel fields to views found in the inflated
 * layout, and clears them on unbind. The constructor fails with an error naming the field if a
 * view is missing or has the wrong type.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class CategoryFileFragment_ViewBinding implements Unbinder {
  private CategoryFileFragment target;

  @UiThread
  public CategoryFileFragment_ViewBinding(CategoryFileFragment target, View source) {
    this.target = target;

    target.categoryRecycler = Utils.findRequiredViewAsType(source, R.id.category_recycler, "field 'categoryRecycler'", RecyclerView.class);
    target.addCategoryLayout = Utils.findRequiredViewAsType(source, R.id.add_category_layout, "field 'addCategoryLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes any second unbind call hit the check
    // above and throw.
    this.target = null;

    target.categoryRecycler = null;
    target.addCategoryLayout = null;
  }
}
