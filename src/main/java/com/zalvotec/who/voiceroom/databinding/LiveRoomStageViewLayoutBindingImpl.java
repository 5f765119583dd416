/*
 * Builds the stage view binding from an array of root views rather than a single root. It has no
 * id table, so ViewDataBinding.mapBindings places the line view in slot 0 and the RecyclerView in
 * slot 1 by the tags those views carry in the inflated layout. The layout has no variables and no
 * observed fields, so the dirty flags only record whether a rebind is pending.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class LiveRoomStageViewLayoutBindingImpl extends LiveRoomStageViewLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  static {
    includedLayouts = null;
    viewIdMap = null;
  }

  /**
   * Starts at -1, so a rebind counts as pending before the first invalidateAll sets it to 1;
   * executeBindings clears it to 0.
   */
  private long dirtyFlags = -1;

  public LiveRoomStageViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    // The 2 is the slot count; both slots are filled from the roots array itself.
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, includedLayouts, viewIdMap));
  }

  private LiveRoomStageViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots, @NonNull Object[] bindings) {
    // roots[0] becomes the binding's root, and both bound views come from the slot array.
    super(bindingComponent, roots[0], 0
        , (View) bindings[0]
        , (RecyclerView) bindings[1]
        );
    this.lineView.setTag(null);
    // Clears each bound view's tag before setRootTag marks every root in the array with this
    // binding.
    this.stageRecyclerView.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // There are no variables, so any id is accepted and ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,  int fieldId) {
    // No field is observed, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only marks the pending rebind as done, because nothing is bound to the views.
      this.dirtyFlags = 0;
    }
  }
}
