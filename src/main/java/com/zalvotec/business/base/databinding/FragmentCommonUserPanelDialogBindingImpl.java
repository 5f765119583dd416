/*
 * Builds the concrete binding for fragment_common_user_panel_dialog. A single mapBindings pass
 * fills sixteen slots: slot 0 holds the root RelativeLayout and slots 1 to 15 hold the views keyed
 * in sViewsWithIds. The constructor passes those slots to the parent in alphabetical field order.
 * No variables or observed fields exist, so the binding cycle only sets, reports and clears one
 * dirty bit.
 */
package com.zalvotec.business.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.ExpressionView;
import com.zalvotec.sdk.widget.HonorWallContainerView;
import com.zalvotec.sdk.widget.UserFlagView;

public class FragmentCommonUserPanelDialogBindingImpl extends FragmentCommonUserPanelDialogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The ids map to slots 1 through 15 and slot 0 is left for the root, which gives the 16 passed
    // to mapBindings. For example, add_friend_layout maps to 13.
    sViewsWithIds.put(R.id.panel_layout, 1);
    sViewsWithIds.put(R.id.report_iv, 2);
    sViewsWithIds.put(R.id.more_iv, 3);
    sViewsWithIds.put(R.id.at_ta_iv, 4);
    sViewsWithIds.put(R.id.flirt_iv, 5);
    sViewsWithIds.put(R.id.user_flag_view, 6);
    sViewsWithIds.put(R.id.honor_wall_view, 7);
    sViewsWithIds.put(R.id.express_view, 8);
    sViewsWithIds.put(R.id.operation_layout, 9);
    sViewsWithIds.put(R.id.send_gift_layout, 10);
    sViewsWithIds.put(R.id.note_layout, 11);
    sViewsWithIds.put(R.id.send_flower_layout, 12);
    sViewsWithIds.put(R.id.add_friend_layout, 13);
    sViewsWithIds.put(R.id.live_room_operation_container, 14);
    sViewsWithIds.put(R.id.user_avatar_iv, 15);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Every bit is set until the constructor's invalidateAll lowers the flags to 0x1, so pending
   * work is reported from the start.
   */
  private long mDirtyFlags = -1L;

  public FragmentCommonUserPanelDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private FragmentCommonUserPanelDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Indexes are read from sViewsWithIds. bindings[13], the add_friend_layout view, comes first
    // because addFriendLayout leads the parent's alphabetical parameter list. bindings[1] is
    // panelLayout, the ConstraintLayout inside the root.
    super(bindingComponent, root, 0, (LinearLayout) bindings[13], (ImageView) bindings[4],
        (ExpressionView) bindings[8], (ImageView) bindings[5], (HonorWallContainerView) bindings[7], (FrameLayout) bindings[14], (ImageView) bindings[3], (LinearLayout) bindings[11], (LinearLayout) bindings[9], (ConstraintLayout) bindings[1], (ImageView) bindings[2], (LinearLayout) bindings[12], (LinearLayout) bindings[10], (ImageView) bindings[15], (UserFlagView) bindings[6]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's tag and then stores this binding on the root with setRootTag.
    // invalidateAll runs only after every field is set.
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
      // Accepts any variableId and keeps nothing, since nothing in this class reads a variable.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no field change ever schedules a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The only work done is clearing the dirty flag; none of the fifteen views is updated here.
      mDirtyFlags = 0;
    }
  }
}
