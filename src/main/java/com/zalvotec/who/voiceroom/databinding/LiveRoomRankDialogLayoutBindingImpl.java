/*
 * Builds the rank dialog binding from an inflated root. A static table gives each view id a slot
 * in the array from ViewDataBinding.mapBindings. The constructor passes slots 1 and 2 to the
 * parent's fields and keeps slot 0 as the root LinearLayout. The layout declares no variables and
 * no observed fields, so the dirty flags only record whether a rebind is pending.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;

public class LiveRoomRankDialogLayoutBindingImpl extends LiveRoomRankDialogLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    // These slot numbers must match the indexes the private constructor reads, for example
    // sliding_tab_layout → 1 → bindings[1] → slidingTabLayout; slot 0 is the root.
    viewIdMap.put(R.id.sliding_tab_layout, 1);
    viewIdMap.put(R.id.view_pager, 2);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts at -1 (all bits set), so hasPendingBindings is true before the first invalidateAll;
   * that call sets it to 1, and executeBindings sets it back to 0.
   */
  private long dirtyFlags = -1;

  public LiveRoomRankDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 3 is the slot count: the root plus the two mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
  }

  private LiveRoomRankDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    super(bindingComponent, root, 0
        , (SlidingTabLayout2) bindings[1]
        , (ViewPager2) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's tag first, then setRootTag stores this binding on the root so a later bind
    // of the same view can find it.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
    // With no layout variables, every id is reported as accepted and nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,  int fieldId) {
    // Nothing is observed, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only marks the binding as up to date, because there are no expressions to push into the
      // views.
      this.dirtyFlags = 0;
    }
  }
}
