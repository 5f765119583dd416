/*
 * Finds GameInviteFriendListFragment's list, jump bar and index text view by id under the given
 * root and assigns them. unbind later sets them back to null. findRequiredViewAsType throws,
 * naming the quoted field, if any view is absent or has another type.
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

public class GameInviteFriendListFragment_ViewBinding implements Unbinder {
  private GameInviteFriendListFragment target;

  @UiThread
  public GameInviteFriendListFragment_ViewBinding(GameInviteFriendListFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.mAlphabeticBar = Utils.findRequiredViewAsType(source, R.id.quick_alphabetic_bar, "field 'mAlphabeticBar'", QuickAlphabeticBar.class);
    target.mPinYinIndexTv = Utils.findRequiredViewAsType(source, R.id.pinyin_index, "field 'mPinYinIndexTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInviteFriendListFragment target = this.target;
    // Guards against a second unbind. The target is dropped before the fields are cleared, so the
    // fragment is no longer referenced from here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mAlphabeticBar = null;
    target.mPinYinIndexTv = null;
  }
}
