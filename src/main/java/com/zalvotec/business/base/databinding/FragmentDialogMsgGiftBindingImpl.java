/*
 * Builds the concrete binding for fragment_dialog_msg_gift. mapBindings fills nine slots: slot 0
 * holds the root CardView and slots 1 to 8 hold the views listed in sViewsWithIds. The constructor
 * passes them to the parent. With no variables and no observed fields, the binding cycle only
 * sets, reports and clears one dirty bit.
 */
package com.zalvotec.business.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

public class FragmentDialogMsgGiftBindingImpl extends FragmentDialogMsgGiftBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers follow the ids in order, and slot 0 is reserved for the root, giving 9 slots in
    // total. For example, button_negative maps to 7, which becomes buttonNegative.
    sViewsWithIds.put(R.id.contentDialog, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.input_layout, 3);
    sViewsWithIds.put(R.id.input, 4);
    sViewsWithIds.put(R.id.clear_btn, 5);
    sViewsWithIds.put(R.id.send_broadcast_checkbox, 6);
    sViewsWithIds.put(R.id.button_negative, 7);
    sViewsWithIds.put(R.id.button_positive, 8);
  }

  /**
   * The root is a CardView and holds contentDialog, the LinearLayout in slot 1.
   */
  @NonNull
  private final CardView rootLayout;

  /**
   * All bits are set, so pending work is reported until the constructor's invalidateAll sets the
   * flags to 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentDialogMsgGiftBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentDialogMsgGiftBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[8], (ImageView) bindings[5], (LinearLayout) bindings[1], (AppCompatEditText) bindings[4], (LinearLayout) bindings[3], (CheckBox) bindings[6], (TextView) bindings[2]);
    this.rootLayout = (CardView) bindings[0];
    this.rootLayout.setTag(null);
    // After the root's tag is cleared, this binding is stored on the root so it can be retrieved
    // from that view. invalidateAll then requests the first rebind.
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
      // Every variableId returns true and the value is dropped, since no variable is read here.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view is written; clearing the flag makes hasPendingBindings false until the next
      // invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
