/*
 * Connects the OtherViewHolder fields to the views of one regular slave row and clears them again
 * on unbind. Field names and ids do not always match: flyView comes from animator_layout,
 * logalLayout from relative and ivRealativeBorder from iv_relative. Two fields use custom widget
 * classes, FlyAnimatorView and RoundedImageView, so the layout must declare those exact types or
 * the lookup fails. As with the cat row, the constructor runs once per holder and unbind may run
 * only once.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarilor.anim.FlyAnimatorView;
import com.zalvotec.sdk.widget.RoundedImageView;
import com.zalvotec.who.R;

public class SlaveRecyclerViewAdapter$OtherViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. After that it is null, and any further unbind call
   * throws.
   */
  private SlaveRecyclerViewAdapter.OtherViewHolder holder;

  @UiThread
  public SlaveRecyclerViewAdapter$OtherViewHolder_ViewBinding(
      SlaveRecyclerViewAdapter.OtherViewHolder target, View source) {
    holder = target;

    // Each lookup casts to the declared class. If the id is missing, or the layout uses a
    // different widget type, the lookup throws, and the quoted field name in the message says
    // which field failed.
    target.flyView = Utils.findRequiredViewAsType(source, R.id.animator_layout, "field 'flyView'", FlyAnimatorView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.ivRealativeBorder = Utils.findRequiredViewAsType(source, R.id.iv_relative, "field 'ivRealativeBorder'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.btn_nick_name, "field 'nickName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.threeDot = Utils.findRequiredViewAsType(source, R.id.ib_three_dot, "field 'threeDot'", ImageButton.class);
    // The divider stays an untyped View, so the lookup checks only that the id is present.
    target.line = Utils.findRequiredView(source, R.id.v_line, "field 'line'");
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_rest, "field 'tvRest'", TextView.class);
    target.assignTask = Utils.findRequiredViewAsType(source, R.id.assign_task, "field 'assignTask'", TextView.class);
    target.restLayout = Utils.findRequiredViewAsType(source, R.id.rest_layout, "field 'restLayout'", FrameLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.workingTask = Utils.findRequiredViewAsType(source, R.id.working_task, "field 'workingTask'", TextView.class);
    target.workingLayout = Utils.findRequiredViewAsType(source, R.id.working_layout, "field 'workingLayout'", LinearLayout.class);
    target.ivGold = Utils.findRequiredViewAsType(source, R.id.iv_gold, "field 'ivGold'", ImageView.class);
    target.coinLayout = Utils.findRequiredViewAsType(source, R.id.coin_layout, "field 'coinLayout'", LinearLayout.class);
    target.tvGoldCount = Utils.findRequiredViewAsType(source, R.id.tv_gold_count, "field 'tvGoldCount'", TextView.class);
    target.goldLayout = Utils.findRequiredViewAsType(source, R.id.gold_layout, "field 'goldLayout'", RelativeLayout.class);
    target.slaveNormalLayout = Utils.findRequiredViewAsType(source, R.id.slave_normal_layout, "field 'slaveNormalLayout'", RelativeLayout.class);
    // This badge container is bound by the id relative, not by a name that matches the field, so
    // renaming either side means changing both.
    target.logalLayout = Utils.findRequiredViewAsType(source, R.id.relative, "field 'logalLayout'", LinearLayout.class);
    target.addSlaveImage = Utils.findRequiredViewAsType(source, R.id.add_slave_image, "field 'addSlaveImage'", ImageView.class);
    target.addSlaveText = Utils.findRequiredViewAsType(source, R.id.add_slave_text, "field 'addSlaveText'", TextView.class);
    target.addSlaveLayout = Utils.findRequiredViewAsType(source, R.id.add_slave_layout, "field 'addSlaveLayout'", FrameLayout.class);
    target.slaveLayout = Utils.findRequiredViewAsType(source, R.id.slave_layout, "field 'slaveLayout'", FrameLayout.class);
    // The background image must be a RoundedImageView in the layout, because the field is declared
    // with that class.
    target.staticBg = Utils.findRequiredViewAsType(source, R.id.static_bg, "field 'staticBg'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlaveRecyclerViewAdapter.OtherViewHolder holder = this.holder;
    // Reached on a second unbind, because the first one already cleared the stored holder.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Every view field is nulled. Code that still holds this holder, such as a pending image
    // callback, will then see null fields; the row code checks flyView for that case.
    holder.flyView = null;
    holder.ivHeader = null;
    holder.ivRealativeBorder = null;
    holder.nickName = null;
    holder.userName = null;
    holder.threeDot = null;
    holder.line = null;
    holder.tvRest = null;
    holder.assignTask = null;
    holder.restLayout = null;
    holder.time = null;
    holder.workingTask = null;
    holder.workingLayout = null;
    holder.ivGold = null;
    holder.coinLayout = null;
    holder.tvGoldCount = null;
    holder.goldLayout = null;
    holder.slaveNormalLayout = null;
    holder.logalLayout = null;
    holder.addSlaveImage = null;
    holder.addSlaveText = null;
    holder.addSlaveLayout = null;
    holder.slaveLayout = null;
    holder.staticBg = null;
  }
}
