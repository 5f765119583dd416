/*
 * Implements the sincere-edit binding: mapBindings walks the inflated view tree and fills an array
 * of eight slots, using sViewsWithIds to place the views that have ids. The private constructor
 * casts those slots into the parent's seven fields and keeps the root FrameLayout from slot 0
 * separately. Because the layout binds no data, the dirty-flag methods only track whether a rebind
 * has been requested.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public class ItemAudioSincereEditBindingImpl extends ItemAudioSincereEditBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.edit_layout, 1);
    sViewsWithIds.put(R.id.del_iv, 2);
    sViewsWithIds.put(R.id.input_layout, 3);
    sViewsWithIds.put(R.id.index_tv, 4);
    sViewsWithIds.put(R.id.question_et, 5);
    sViewsWithIds.put(R.id.random_tv, 6);
    sViewsWithIds.put(R.id.add_question_iv, 7);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ItemAudioSincereEditBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 8 is the root plus seven id-mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ItemAudioSincereEditBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the parent's parameter order, not slot order, so addQuestionIv comes from slot
    // 7 and delIv from slot 2.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after setRootTag so the requested rebind applies to a binding already attached to its
    // root.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Always reports success and keeps nothing, since no variables are bound here.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No field is observed, so no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
