/*
 * Builds the top title binding from one inflated root. A static table gives twelve view ids their
 * slots, and ViewDataBinding.mapBindings fills a 13-slot array with slot 0 as the root
 * LinearLayout. The constructor passes the slots to the parent's thirteen fields. The layout has
 * no variables and no observed fields, so the dirty flags only record whether a rebind is pending.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public class LiveRoomTopTitleLayoutBindingImpl extends LiveRoomTopTitleLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    // The slots follow the layout, but the constructor reads them in field order. For example,
    // announcement_tv → 11 → bindings[11] → the first argument → announcementTv. Any change to a
    // slot number here must be made in the constructor too.
    viewIdMap.put(R.id.room_name_id_layout, 1);
    viewIdMap.put(R.id.room_name_tv, 2);
    viewIdMap.put(R.id.room_id_tv, 3);
    viewIdMap.put(R.id.barrier, 4);
    viewIdMap.put(R.id.room_follow_or_fans_iv, 5);
    viewIdMap.put(R.id.room_fans_tv, 6);
    viewIdMap.put(R.id.contribute_rv, 7);
    viewIdMap.put(R.id.room_online_count, 8);
    viewIdMap.put(R.id.room_share_iv, 9);
    viewIdMap.put(R.id.room_out_iv, 10);
    viewIdMap.put(R.id.announcement_tv, 11);
    viewIdMap.put(R.id.duration_tv, 12);
  }

  /**
   * Starts at -1 (all bits set), so a rebind counts as pending until executeBindings sets it to 0;
   * invalidateAll sets it to 1.
   */
  private long dirtyFlags = -1;

  public LiveRoomTopTitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 13 slots are the root plus the twelve mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
  }

  private LiveRoomTopTitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    // titleLayout takes bindings[0], the root; every other argument uses the slot number from the
    // table above.
    super(bindingComponent, root, 0
        , (TextView) bindings[11]
        , (Barrier) bindings[4]
        , (RecyclerView) bindings[7]
        , (TextView) bindings[12]
        , (TextView) bindings[6]
        , (ImageView) bindings[5]
        , (TextView) bindings[3]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[8]
        , (ImageView) bindings[10]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[0]
        );
    // Clears the root's tag before setRootTag stores this binding on the root for a later bind.
    this.titleLayout.setTag(null);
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
      // Only marks the binding as up to date; there are no expressions to apply.
      this.dirtyFlags = 0;
    }
  }
}
