/*
 * Binds the honor list item layout. The constructor has mapBindings walk the inflated tree once,
 * putting the root in slot 0 and the eight views with ids in slots 1 to 8. It then hands slots 1
 * to 8 to the superclass in the order that constructor lists them. mDirtyFlags drives the base
 * class's rebind cycle: it starts at -1, invalidateAll sets it to 1 and requests a rebind, and
 * executeBindings clears it to 0 under the same lock.
 */
package com.zalvotec.business.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

/**
 * This layout declares no variables: HonorRvItem fills the views itself, so the binding only
 * exposes them and keeps the dirty-flag cycle of the base class.
 */
public class ItemHonorBindingImpl extends ItemHonorBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to a slot in the bindings array. Slot 0 is the root, so 8 views plus the
   * root give the 9 passed to mapBindings.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.bg_honor, 1);
    sViewsWithIds.put(R.id.honor_content_icon, 2);
    sViewsWithIds.put(R.id.honor_content_layout, 3);
    sViewsWithIds.put(R.id.honor_content_left_tv, 4);
    sViewsWithIds.put(R.id.honor_content_right_tv, 5);
    sViewsWithIds.put(R.id.honor_icon_tv, 6);
    sViewsWithIds.put(R.id.honor_title_tv, 7);
    sViewsWithIds.put(R.id.level_progress_bar, 8);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  private long mDirtyFlags = -1L;

  public ItemHonorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ItemHonorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast follows the slot number given in sViewsWithIds, so if a slot number and the view
    // type behind that id disagree, the cast throws ClassCastException here.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2],
        (LinearLayout) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (ProgressBar) bindings[8]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root's tag is cleared first; setRootTag then attaches this binding to the root view so
    // DataBindingUtil can return it from that view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Because no variable is ever bound, a pending binding means only that an invalidate has not
      // yet been followed by executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
