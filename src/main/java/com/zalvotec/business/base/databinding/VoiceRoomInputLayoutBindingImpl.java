/*
 * Builds the input bar binding. mapBindings puts the root in slot 0 and the four views with ids in
 * slots 1 to 4, and the private constructor hands them to the superclass. Slot numbers follow the
 * order of the ids in sViewsWithIds, not the constructor's parameter order, which is why the text
 * field in slot 2 is passed last. mDirtyFlags starts at -1, invalidateAll sets it to 1 and
 * requests a rebind, and executeBindings resets it to 0; with no variables, there is nothing else
 * to apply.
 */
package com.zalvotec.business.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

/**
 * This layout declares no variables, so the binding only exposes views.
 */
public class VoiceRoomInputLayoutBindingImpl extends VoiceRoomInputLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to a slot in the bindings array; slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.danmu_switch, 1);
    sViewsWithIds.put(R.id.voice_room_input_edit_text, 2);
    sViewsWithIds.put(R.id.send_image_view, 3);
    sViewsWithIds.put(R.id.send_text_view, 4);
  }

  @NonNull
  private final LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public VoiceRoomInputLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 counts the root plus the four mapped views, so the array reaches the highest slot, 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private VoiceRoomInputLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[3],
        (TextView) bindings[4], (EditText) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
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
