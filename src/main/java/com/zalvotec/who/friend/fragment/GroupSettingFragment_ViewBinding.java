/*
 * Fills GroupSettingFragment's view fields from its inflated layout by id. Eight of them are cast
 * to TextView, ToggleButton, Button or RecyclerView, and three are kept as plain View. unbind
 * nulls all eleven fields so the fragment no longer holds those views. It works only once: it
 * drops its own target first, so a second call throws IllegalStateException.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.friend.R;

public class GroupSettingFragment_ViewBinding implements Unbinder {
  private GroupSettingFragment target;

  @UiThread
  public GroupSettingFragment_ViewBinding(GroupSettingFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here, during
    // binding, not later when the field is used.
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupNameTv'", TextView.class);
    // The three layout fields use findRequiredView with no cast, so any view type is accepted.
    target.groupDescView = Utils.findRequiredView(source, R.id.group_desc_layout, "field 'groupDescView'");
    target.groupNameView = Utils.findRequiredView(source, R.id.group_name_layout, "field 'groupNameView'");
    target.groupInviteAuthorityLayout = Utils.findRequiredView(source, R.id.group_invite_authority_layout, "field 'groupInviteAuthorityLayout'");
    target.groupDescTv = Utils.findRequiredViewAsType(source, R.id.group_desc, "field 'groupDescTv'", TextView.class);
    target.groupDescNotSetTv = Utils.findRequiredViewAsType(source, R.id.group_desc_not_set, "field 'groupDescNotSetTv'", TextView.class);
    target.msgDndToggle = Utils.findRequiredViewAsType(source, R.id.msg_dnd_toggle, "field 'msgDndToggle'", ToggleButton.class);
    target.groupInviteAuthorityToggle = Utils.findRequiredViewAsType(source, R.id.group_invite_authority_toggle, "field 'groupInviteAuthorityToggle'", ToggleButton.class);
    target.btnQuitGroup = Utils.findRequiredViewAsType(source, R.id.btn_quit_group, "field 'btnQuitGroup'", Button.class);
    target.memberNumTv = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.memberList = null;
    target.groupNameTv = null;
    target.groupDescView = null;
    target.groupNameView = null;
    target.groupInviteAuthorityLayout = null;
    target.groupDescTv = null;
    target.groupDescNotSetTv = null;
    target.msgDndToggle = null;
    target.groupInviteAuthorityToggle = null;
    target.btnQuitGroup = null;
    target.memberNumTv = null;
  }
}
