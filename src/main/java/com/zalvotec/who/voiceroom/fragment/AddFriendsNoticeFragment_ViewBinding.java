/*
 * Fills the seven view fields of AddFriendsNoticeFragment from a root view by id, using
 * ButterKnife's required lookup, which throws when a view is missing or has the wrong type. unbind
 * clears those fields again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AddFriendsNoticeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, and that null value marks the
   * bindings as cleared.
   */
  private AddFriendsNoticeFragment target;

  @UiThread
  public AddFriendsNoticeFragment_ViewBinding(AddFriendsNoticeFragment target,
      View source) {
    this.target = target;

    target.endBg = Utils.findRequiredViewAsType(source, R.id.end_bg, "field 'endBg'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.owner_icon, "field 'userIconIv'", ImageView.class);
    target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'noticeTitle'", TextView.class);
    target.noticeSubTitle = Utils.findRequiredViewAsType(source, R.id.notice_sub_title, "field 'noticeSubTitle'", TextView.class);
    target.addFriendLayout = Utils.findRequiredViewAsType(source, R.id.add_friend_layout, "field 'addFriendLayout'", LinearLayout.class);
    target.addFriend = Utils.findRequiredViewAsType(source, R.id.add_friend, "field 'addFriend'", TextView.class);
    target.addFriendDesc = Utils.findRequiredViewAsType(source, R.id.add_friend_desc, "field 'addFriendDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendsNoticeFragment target = this.target;
    // A second unbind throws instead of clearing fields on a fragment it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind hits the check
    // above.
    this.target = null;

    target.endBg = null;
    target.userIconIv = null;
    target.noticeTitle = null;
    target.noticeSubTitle = null;
    target.addFriendLayout = null;
    target.addFriend = null;
    target.addFriendDesc = null;
  }
}
