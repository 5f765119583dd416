/*
 * Concrete binding for the battle item layout. One tree walk fills a five-slot array, with the
 * root RelativeLayout in slot 0 and the four id-tagged views in slots 1 to 4. The constructor
 * hands these views to the parent in its parameter order. No variables or expressions are bound,
 * so the dirty flag only tracks whether a rebind is pending.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class ItemBattleSingleMatchBindingImpl extends ItemBattleSingleMatchBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Slot numbers here must match the indices read in the private constructor: slot 4 is the image,
   * and slots 1 to 3 are the text views.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ladder_desc, 1);
    sViewsWithIds.put(R.id.ladder_title, 2);
    sViewsWithIds.put(R.id.ladder_score, 3);
    sViewsWithIds.put(R.id.ladder_box, 4);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * All bits are set at the start, so hasPendingBindings stays true until the first
   * executeBindings clears the flag.
   */
  private long mDirtyFlags = -1L;

  public ItemBattleSingleMatchBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 is the array length: the root plus the four mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemBattleSingleMatchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parameter order differs from slot order; for example, ladderBox is passed first but read
    // from bindings[4].
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings through ViewDataBinding rather than running it within this call.
    requestRebind();
  }

  /**
   * Returns true for any variable id without storing anything.
   */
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
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
