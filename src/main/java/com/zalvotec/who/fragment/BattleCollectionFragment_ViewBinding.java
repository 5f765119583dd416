/*
 * Binds the fragment's close button, list and title by id through Utils.findRequiredViewAsType,
 * which fails when a view is missing or of another type. unbind sets all three back to null.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BattleCollectionFragment_ViewBinding implements Unbinder {
  private BattleCollectionFragment target;

  @UiThread
  public BattleCollectionFragment_ViewBinding(BattleCollectionFragment target, View source) {
    this.target = target;

    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleCollectionFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws; the fragment's
    // onDestroyView catches that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
  }
}
