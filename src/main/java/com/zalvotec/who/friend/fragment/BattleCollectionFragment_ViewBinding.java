/*
 * Binds and clears the three view fields of BattleCollectionFragment. The constructor looks up
 * each required view by id and casts it, and unbind sets them back to null.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class BattleCollectionFragment_ViewBinding implements Unbinder {
  private BattleCollectionFragment target;

  /**
   * findRequiredViewAsType throws if the id is absent from source or the view is not of the given
   * type.
   */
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
    // Clearing target first makes a second unbind throw here, which the fragment's onDestroyView
    // catches.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
  }
}
