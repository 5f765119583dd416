/*
 * Concrete binding for the sort-page layout. One tree walk finds the five id-tagged views plus the
 * root FrameLayout, and the constructor hands them to the parent constructor. The layout binds no
 * variables or expressions, so the dirty flag only records whether a rebind is pending, and
 * executeBindings has nothing to write to the views.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class FragmentSortPageBindingImpl extends FragmentSortPageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 holds the root, so
   * the ids use slots 1 to 5.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bg_iv, 1);
    sViewsWithIds.put(R.id.back, 2);
    sViewsWithIds.put(R.id.sliding_tab_layout, 3);
    sViewsWithIds.put(R.id.help, 4);
    sViewsWithIds.put(R.id.view_pager, 5);
  }

  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts at -1 (all bits set), so a pending rebind is reported even before the constructor's
   * invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public FragmentSortPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 6 is the array length: the root in slot 0 plus the five mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentSortPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order; for example, the back image
    // comes first but is read from bindings[2].
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (com.zalvotec.sdk.widget.SlidingTabLayout2) bindings[3]
        , (androidx.viewpager2.widget.ViewPager2) bindings[5]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on the root view, so the binding
    // can be looked up again from that view.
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
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  /**
   * Returns false because no observable fields are tracked; the local field count given to the
   * parent is 0.
   */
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
