/*
 * Finds the search view, both RecyclerViews, the empty-search text and the empty view in a
 * SelectProtectActivity's window and assigns them to the activity's fields; unbind sets them back
 * to null. findRequiredViewAsType fails when an id is absent or its view has another type, so the
 * layout must contain all five. A second unbind throws.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.friend.R;

public class SelectProtectActivity_ViewBinding implements Unbinder {
  private SelectProtectActivity target;

  @UiThread
  public SelectProtectActivity_ViewBinding(SelectProtectActivity target) {
    // Searches from the decor view, so the activity's content must already be set, which onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectProtectActivity_ViewBinding(SelectProtectActivity target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView2.class);
    target.mCommonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'mCommonRv'", RecyclerView.class);
    target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mRvSearch'", RecyclerView.class);
    target.mTvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'mTvSearchEmpty'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProtectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mCommonRv = null;
    target.mRvSearch = null;
    target.mTvSearchEmpty = null;
    target.mEmptyView = null;
  }
}
