/*
 * Binds VipRoomActivity's view fields to views in its layout by id, and clears them again on
 * unbind. Each lookup is a required one, so a missing id, or for typed lookups a view of another
 * class, fails during construction rather than later. unbind may run only once: it drops its own
 * target reference first, then nulls every bound field so the activity no longer holds the views.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.observablescrollview.ObservableScrollView;

public class VipRoomActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; a null value marks that the bindings were already
   * cleared.
   */
  private VipRoomActivity target;

  @UiThread
  public VipRoomActivity_ViewBinding(VipRoomActivity target) {
    // Binding from an activity uses its window's decor view as the search root, so ids anywhere in
    // the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipRoomActivity_ViewBinding(VipRoomActivity target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is missing or of the
    // wrong type.
    target.iconVip = Utils.findRequiredViewAsType(source, R.id.icon_vip, "field 'iconVip'", ImageView.class);
    target.observableScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'observableScrollView'", ObservableScrollView.class);
    target.largeRoomImage = Utils.findRequiredViewAsType(source, R.id.large_room_image, "field 'largeRoomImage'", ImageView.class);
    target.ownerImage = Utils.findRequiredViewAsType(source, R.id.owner_icon, "field 'ownerImage'", ImageView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
    target.tvClaim = Utils.findRequiredViewAsType(source, R.id.tv_claim, "field 'tvClaim'", TextView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'ownerName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tv_game_type, "field 'tvGameType'", TextView.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.tvBankMoney = Utils.findRequiredViewAsType(source, R.id.tv_bank_money, "field 'tvBankMoney'", TextView.class);
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'switchLayout'", LinearLayout.class);
    // Layout containers are bound as plain View, so no class check applies to them.
    target.roomIdLayout = Utils.findRequiredView(source, R.id.room_id_layout, "field 'roomIdLayout'");
    target.claimLayout = Utils.findRequiredView(source, R.id.claim_layout, "field 'claimLayout'");
    target.levelLayout = Utils.findRequiredView(source, R.id.level_layout, "field 'levelLayout'");
    target.fansLayout = Utils.findRequiredView(source, R.id.fans_layout, "field 'fansLayout'");
    target.gameTypeLayout = Utils.findRequiredView(source, R.id.game_type_layout, "field 'gameTypeLayout'");
    target.deadlineLayout = Utils.findRequiredView(source, R.id.deadline_layout, "field 'deadlineLayout'");
    target.bankLayout = Utils.findRequiredView(source, R.id.bank_layout, "field 'bankLayout'");
    // toolbarLayout is looked up by action_bar_container, an id that differs from the field name.
    target.toolbarLayout = Utils.findRequiredView(source, R.id.action_bar_container, "field 'toolbarLayout'");
    target.operateLayout = Utils.findRequiredView(source, R.id.operate_layout, "field 'operateLayout'");
    target.operateTitle = Utils.findRequiredViewAsType(source, R.id.operate_title, "field 'operateTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipRoomActivity target = this.target;
    // A second unbind throws IllegalStateException because the first one cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, in the same order.
    target.iconVip = null;
    target.observableScrollView = null;
    target.largeRoomImage = null;
    target.ownerImage = null;
    target.tvRoomId = null;
    target.tvClaim = null;
    target.ownerName = null;
    target.tvLevel = null;
    target.tvFans = null;
    target.tvGameType = null;
    target.tvDeadline = null;
    target.tvBankMoney = null;
    target.switchLayout = null;
    target.roomIdLayout = null;
    target.claimLayout = null;
    target.levelLayout = null;
    target.fansLayout = null;
    target.gameTypeLayout = null;
    target.deadlineLayout = null;
    target.bankLayout = null;
    target.toolbarLayout = null;
    target.operateLayout = null;
    target.operateTitle = null;
  }
}
