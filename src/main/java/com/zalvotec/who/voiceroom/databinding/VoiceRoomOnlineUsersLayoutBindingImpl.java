/*
 * Builds the online users binding from one inflated root. A static table gives five view ids their
 * slots, and ViewDataBinding.mapBindings fills a 6-slot array with slot 0 as the root
 * RelativeLayout. The constructor passes slots 1 to 5 to the parent's fields and keeps the root in
 * its own field. The layout has no variables and no observed fields, so the dirty flags only
 * record whether a rebind is pending.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class VoiceRoomOnlineUsersLayoutBindingImpl extends VoiceRoomOnlineUsersLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIdMap;
  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.online_count_tv, 1);
    viewIdMap.put(R.id.online_recycler, 2);
    // Slot numbers follow the layout, while the constructor reads them in field order, for example
    // empty_icon → 4 → bindings[4] → emptyIcon, the first argument.
    viewIdMap.put(R.id.empty_layout, 3);
    viewIdMap.put(R.id.empty_icon, 4);
    viewIdMap.put(R.id.empty_tip, 5);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Starts at -1, so hasPendingBindings is true until executeBindings sets it to 0; invalidateAll
   * sets it to 1.
   */
  private long dirtyFlags = -1;

  public VoiceRoomOnlineUsersLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 6 slots are the root plus the five mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
  }

  private VoiceRoomOnlineUsersLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (RelativeLayout) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (RefreshRecyclerView) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's tag so that setRootTag can store this binding on it for a later bind.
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
    // There are no variables, so any id is accepted and nothing changes.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,  int fieldId) {
    // No field is observed, so a change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the pending flag, since the views have no bound expressions.
      this.dirtyFlags = 0;
    }
  }
}
