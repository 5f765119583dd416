/*
 * Fills in the item_nft_guide binding by mapping the icon, title and subtitle views in one pass
 * over the hierarchy. The layout has no variables, so its bind cycle keeps a single dirty bit.
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reads it. setVariable keeps nothing, and onFieldChange never reports a change, so the binding
 * serves only as a holder of view references.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public class ItemNftGuideBindingImpl extends ItemNftGuideBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 0 is the root ConstraintLayout; guide_icon, title_tv and sub_title_tv take 1, 2 and 3,
   * giving the array size of 4 used below.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.guide_icon, 1);
    sViewsWithIds.put(R.id.title_tv, 2);
    sViewsWithIds.put(R.id.sub_title_tv, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemNftGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // The returned array has the root at index 0 and each id'd view at its slot from
      // sViewsWithIds.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemNftGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot order and argument order differ: title_tv is slot 2 but goes last, sub_title_tv is
      // slot 3 but goes second.
      super(bindingComponent, root, 0
          , (ImageView) bindings[1]
          , (TextView) bindings[3]
          , (TextView) bindings[2]
      );
      this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
      // Clears the root's tag before setRootTag attaches this binding to it.
      this.mboundView0.setTag(null);

      setRootTag(root);
      // Starts dirty, so the first pass clears the flag.
      invalidateAll();
  }
  @Override
  protected void executeBindings() {
      synchronized(this) {
          // Nothing to evaluate; clearing the flag ends the pending state.
          this.mDirtyFlags = 0;
      }
  }
  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          // 0x1 is the only flag, so plain assignment is enough.
          mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
      switch (localFieldId) {
          default:
              return false;
      }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Accepts any id without storing the value.
      return true;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
