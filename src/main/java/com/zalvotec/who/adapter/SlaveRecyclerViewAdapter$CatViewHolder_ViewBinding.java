/*
 * Connects the CatViewHolder fields to the views inside one inflated cat row, and later lets go of
 * them. The constructor keeps the holder, looks up each id under the item view and writes the
 * result straight into the holder's package-visible fields. unbind clears those same fields. Bind
 * once when the holder is created; unbind may run only once, because the stored holder reference
 * is what it checks.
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

import com.zalvotec.who.R;

public class SlaveRecyclerViewAdapter$CatViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the same holder. It is set to null when unbind runs, and that
   * marks the bindings as cleared.
   */
  private SlaveRecyclerViewAdapter.CatViewHolder holder;

  @UiThread
  public SlaveRecyclerViewAdapter$CatViewHolder_ViewBinding(SlaveRecyclerViewAdapter.CatViewHolder target,
      View source) {
    holder = target;

    // Each lookup searches the source tree for the id and casts to the given class. The quoted
    // field text goes into the error raised if the id is missing or the view has another type, so
    // a layout without one of these ids fails here, when the holder is created, rather than later
    // during bind.
    target.webviewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'webviewContainer'", FrameLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.threeDot = Utils.findRequiredViewAsType(source, R.id.ib_three_dot, "field 'threeDot'", ImageButton.class);
    // The divider is stored as a plain View, so the only check is that the id exists.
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
    target.catBg = Utils.findRequiredViewAsType(source, R.id.cat_bg, "field 'catBg'", ImageView.class);
    target.slaveLayout = Utils.findRequiredViewAsType(source, R.id.slave_layout, "field 'slaveLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlaveRecyclerViewAdapter.CatViewHolder holder = this.holder;
    // A second call to unbind ends up here, because the first call already cleared the reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Every view reference is dropped so the holder no longer keeps the detached layout reachable.
    holder.webviewContainer = null;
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
    holder.catBg = null;
    holder.slaveLayout = null;
  }
}
