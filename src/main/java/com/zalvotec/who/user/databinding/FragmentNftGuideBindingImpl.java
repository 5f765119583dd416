/*
 * Fills in the fragment_nft_guide binding by finding the three id'd views in one pass over the
 * hierarchy and handing them to the parent constructor. The layout has no variables or
 * expressions, so the bind cycle tracks a single dirty bit. invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is still set.
 * setVariable stores nothing, and onFieldChange reports no change for any field.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public class FragmentNftGuideBindingImpl extends FragmentNftGuideBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root, so the ids take 1 to
   * 3 and the array size given to mapBindings is 4.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back_btn, 1);
    sViewsWithIds.put(R.id.guide_layout, 2);
    sViewsWithIds.put(R.id.enter_btn, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentNftGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings walks the hierarchy under root once and returns an array with the root at
      // index 0 and each view listed in sViewsWithIds at its slot.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentNftGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // 0 observed local fields; the casts follow the slot table, e.g. enter_btn is slot 3
      // although it is the second view argument.
      super(bindingComponent, root, 0
          , (ImageView) bindings[1]
          , (TextView) bindings[3]
          , (LinearLayout) bindings[2]
      );
      this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
      // The root's tag is cleared before setRootTag attaches this binding to the root view.
      this.mboundView0.setTag(null);

      setRootTag(root);
      // Marks the binding dirty so the first scheduled pass runs.
      invalidateAll();
  }
  @Override
  protected void executeBindings() {
      synchronized(this) {
          // With no expressions to evaluate, clearing the flag is the whole pass.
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
          // Flag 0 (0x1) is the only bit in use, so assigning it is the same as OR-ing it in.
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
      // Returns true for any variable id, but the value is not kept.
      return true;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
