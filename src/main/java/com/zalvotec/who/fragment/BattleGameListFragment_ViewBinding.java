/*
 * Binds BattleGameListFragment's mRecyclerView to the battle_game_recycler view on construction
 * and sets it to null on unbind. The target is held only between those calls, so a second unbind
 * throws IllegalStateException.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class BattleGameListFragment_ViewBinding implements Unbinder {
  private BattleGameListFragment fragment;

  @UiThread
  public BattleGameListFragment_ViewBinding(BattleGameListFragment target, View source) {
    this.fragment = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.battle_game_recycler, "field 'mRecyclerView'", WBRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleGameListFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mRecyclerView = null;
  }
}
