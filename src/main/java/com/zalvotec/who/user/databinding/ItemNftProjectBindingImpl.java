/*
 * Fills in the item_nft_project binding by mapping its five id'd views in one pass and keeping the
 * RCFrameLayout root apart from them. The layout has no variables, so one dirty bit covers the
 * bind cycle. invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reads it. setVariable keeps nothing and onFieldChange reports no change, so
 * once constructed the object just holds view references.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.roundview.RCFrameLayout;
import com.zalvotec.who.user.R;

public class ItemNftProjectBindingImpl extends ItemNftProjectBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Five ids take slots 1 to 5 after the root in slot 0, giving the array size of 6 passed to
   * mapBindings.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.project_layout, 1);
    sViewsWithIds.put(R.id.project_img_layout, 2);
    sViewsWithIds.put(R.id.project_img_iv, 3);
    sViewsWithIds.put(R.id.project_title_tv, 4);
    sViewsWithIds.put(R.id.project_desc_tv, 5);
  }
  // views
  @NonNull
  private final com.zalvotec.sdk.widget.roundview.RCFrameLayout mboundView0;

  public ItemNftProjectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings returns the root at index 0 and each id'd view at its slot.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemNftProjectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slots are read out of order to match the parent's arguments, e.g. project_desc_tv, slot 5,
      // goes first and project_layout, slot 1, goes fourth.
      super(bindingComponent, root, 0
          , (TextView) bindings[5]
          , (ImageView) bindings[3]
          , (RCFrameLayout) bindings[2]
          , (ConstraintLayout) bindings[1]
          , (TextView) bindings[4]
      );
      // The root is a separate RCFrameLayout from project_img_layout in slot 2; it gets no public
      // field.
      this.mboundView0 = (com.zalvotec.sdk.widget.roundview.RCFrameLayout) bindings[0];
      // Clears the root's tag before setRootTag attaches this binding to it.
      this.mboundView0.setTag(null);

      setRootTag(root);
      // Starts dirty, so the first pass runs and clears the flag.
      invalidateAll();
  }
  @Override
  protected void executeBindings() {
      synchronized(this) {
          // No expressions exist, so clearing the flag is the whole pass.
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
          // The only flag is 0x1, so assigning it replaces nothing else.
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
      // Accepts any id and drops the value.
      return true;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
