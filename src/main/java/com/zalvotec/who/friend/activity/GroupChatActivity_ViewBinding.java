/*
 * Binds GroupChatActivity's root layout, send panel, battle invite button, game container and
 * group label to its fields by view id. It releases them on unbind so the activity no longer holds
 * its views. Build it after the content view is set, and unbind only once.
 */
package com.zalvotec.who.friend.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.who.friend.R;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  @UiThread
  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    // Lookups run against the decor view, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatActivity_ViewBinding(GroupChatActivity target, View source) {
    this.target = target;

    // Any missing id or wrong view type throws here, naming the field.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
    target.sendPanel = Utils.findRequiredViewAsType(source, R.id.send_panel, "field 'sendPanel'", SendPanel.class);
    target.mBattleInviteBtn = Utils.findRequiredViewAsType(source, R.id.battle_btn, "field 'mBattleInviteBtn'", TextView.class);
    target.mBattleInviteLayout = Utils.findRequiredViewAsType(source, R.id.game_container, "field 'mBattleInviteLayout'", FrameLayout.class);
    target.tvGroupLabel = Utils.findRequiredViewAsType(source, R.id.tv_group_label, "field 'tvGroupLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an IllegalStateException.
    this.target = null;

    // Each field set in the constructor is reset here, so a view added to one must be added to the
    // other.
    target.layoutRoot = null;
    target.sendPanel = null;
    target.mBattleInviteBtn = null;
    target.mBattleInviteLayout = null;
    target.tvGroupLabel = null;
  }
}
