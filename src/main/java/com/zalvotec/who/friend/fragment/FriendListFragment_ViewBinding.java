/*
 * Finds FriendListFragment's list, jump bar and index text view by id under the given root and
 * stores them in its fields; unbind clears them again. findRequiredViewAsType throws, naming the
 * quoted field, when a view is absent or of another type.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.QuickAlphabeticBar;

public class FriendListFragment_ViewBinding implements Unbinder {
  private FriendListFragment target;

  @UiThread
  public FriendListFragment_ViewBinding(FriendListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mAlphabeticBar = Utils.findRequiredViewAsType(source, R.id.quick_alphabetic_bar, "field 'mAlphabeticBar'", QuickAlphabeticBar.class);
    target.mPinYinIndexTv = Utils.findRequiredViewAsType(source, R.id.pinyin_index, "field 'mPinYinIndexTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are nulled, so the
    // binding keeps no hold on the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mAlphabeticBar = null;
    target.mPinYinIndexTv = null;
  }
}
