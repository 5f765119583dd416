/*
 * Concrete binding for the battle match layout. sViewsWithIds gives every view with an id a slot,
 * and mapBindings fills an Object array with the matching views. The private constructor casts
 * each slot into the superclass field it belongs to and keeps slot 0 as the root RelativeLayout.
 * dirtyFlags tracks pending work: invalidateAll sets it to 1 and requests a rebind, and
 * executeBindings only resets it to 0, because nothing in this class has values to apply.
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

public class ActivityBattleSingleMatchBindingImpl extends ActivityBattleSingleMatchBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots run 1 to 20, plus slot 0 for the root, which is why mapBindings is asked for 21 entries;
   * for example R.id.game_img maps to 3, so bindings[3] becomes gameImg.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static  {
    sViewsWithIds.put(R.id.action_bar, 1);
    sViewsWithIds.put(R.id.game_layout, 2);
    sViewsWithIds.put(R.id.game_img, 3);
    sViewsWithIds.put(R.id.update_layout, 4);
    sViewsWithIds.put(R.id.progress_bar, 5);
    sViewsWithIds.put(R.id.update_text, 6);
    sViewsWithIds.put(R.id.ladder_level_progress, 7);
    sViewsWithIds.put(R.id.ladder_level_subtitle, 8);
    sViewsWithIds.put(R.id.ladder_level_desc, 9);
    sViewsWithIds.put(R.id.mine_icon, 10);
    sViewsWithIds.put(R.id.iv_vip, 11);
    sViewsWithIds.put(R.id.user_name, 12);
    sViewsWithIds.put(R.id.ladder_score_progress, 13);
    sViewsWithIds.put(R.id.ladder_score_subtitle, 14);
    sViewsWithIds.put(R.id.ladder_score_desc, 15);
    sViewsWithIds.put(R.id.ladder_rv, 16);
    sViewsWithIds.put(R.id.rank_btn, 17);
    sViewsWithIds.put(R.id.begin_match_btn, 18);
    sViewsWithIds.put(R.id.invite_btn, 19);
    sViewsWithIds.put(R.id.progress_bar_view, 20);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Starts at -1 so hasPendingBindings is true from the start; any nonzero value counts as
   * pending.
   */
  private long dirtyFlags = -1L;

  public ActivityBattleSingleMatchBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds)  );
  }

  private ActivityBattleSingleMatchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
            , (com.zalvotec.sdk.widget.WanbaActionBar) bindings[1]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (com.zalvotec.sdk.widget.RoundProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (com.zalvotec.sdk.widget.RoundProgressBar) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
    );
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root's tag is cleared before setRootTag records this binding on root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests the first binding pass.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Stores nothing and returns true for every id and value.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  /**
   * Returns false for every change, since no observable fields are registered (the constructor
   * passes 0 for their count).
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only clears the dirty flags, under the same lock that invalidateAll and hasPendingBindings
   * use.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0L;
    }
  }
}
