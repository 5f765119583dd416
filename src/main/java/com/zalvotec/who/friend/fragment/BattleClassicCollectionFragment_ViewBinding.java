/*
 * Binds the close button, list and title views of BattleClassicCollectionFragment to the fields
 * that fragment marks with BindView, and clears them on unbind. It is what ButterKnife.bind
 * returns in onCreateView. The fragment's onDestroy calls unbind on it.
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

public class BattleClassicCollectionFragment_ViewBinding implements Unbinder {
  private BattleClassicCollectionFragment target;

  @UiThread
  public BattleClassicCollectionFragment_ViewBinding(BattleClassicCollectionFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a different view class there. The
    // layout must provide close_btn as an ImageView, recycle_view as a RecyclerView and title as a
    // TextView.
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleClassicCollectionFragment target = this.target;
    // A repeated unbind throws here; the fragment's onDestroy catches this exception and prints
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
  }
}
