/*
 * Concrete binding for the nearby-playing item layout. One tree walk fills an eleven-slot array,
 * with the root ConstraintLayout in slot 0 and ten id-tagged views in slots 1 to 10. The
 * constructor passes them to the parent, which keeps the root as the public nearUserRoot field.
 * Nothing is bound to variables or expressions, so executeBindings only clears the pending-rebind
 * flag.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class ItemNearbyPlayingV2LayoutBindingImpl extends ItemNearbyPlayingV2LayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Slot numbers must match the bindings indices in the private constructor; for example, the
   * Group sits in slot 10 and the shimmer text view in slot 2.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.user_avatar, 1);
    sViewsWithIds.put(R.id.user_name, 2);
    sViewsWithIds.put(R.id.add_friend_iv, 3);
    sViewsWithIds.put(R.id.game_info, 4);
    sViewsWithIds.put(R.id.distance_desc, 5);
    sViewsWithIds.put(R.id.follow_room, 6);
    sViewsWithIds.put(R.id.image_n0, 7);
    sViewsWithIds.put(R.id.image_n1, 8);
    sViewsWithIds.put(R.id.image_n2, 9);
    sViewsWithIds.put(R.id.img_group, 10);
  }

  /**
   * Every bit is set initially, so a rebind counts as pending from construction on.
   */
  private long mDirtyFlags = -1L;

  public ItemNearbyPlayingV2LayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the array length: the root plus the ten mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ItemNearbyPlayingV2LayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order: addFriendIv comes first from
    // slot 3, and the root from slot 0 near the end.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.Group) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[2]
        );
    // The root is reached through the inherited field, since this class keeps no separate copy;
    // its tag is cleared before setRootTag stores the binding on it.
    this.nearUserRoot.setTag(null);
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
   * No fields are observed, matching the local field count of 0 given to the parent.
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
