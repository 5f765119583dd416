/*
 * Connects PrepareGroupFragment's annotated fields to views in its layout and wires the clicks on
 * the two camp views to selectRedGroup and selectBlueGroup. The constructor looks up each view by
 * id and fails if one is missing or has the wrong type. It keeps the two clickable views so that
 * unbind can later null every field and remove both listeners. unbind works only once; a second
 * call throws, and PrepareGroupFragment.onDestroyView catches that.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class PrepareGroupFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where it also marks the bindings as already released.
   */
  private PrepareGroupFragment target;

  /**
   * The clickable views are held here so that unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View viewRedGroup;

  private View viewBlueGroup;

  @UiThread
  public PrepareGroupFragment_ViewBinding(final PrepareGroupFragment target, View source) {
    this.target = target;

    target.seatView = Utils.findRequiredViewAsType(source, R.id.seat_view, "field 'seatView'", RecyclerView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'tvCountDown'", TextView.class);
    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.count_down_layout, "field 'countDownLayout'", ViewGroup.class);
    target.txtSelectGroup = Utils.findRequiredViewAsType(source, R.id.txt_select_group, "field 'txtSelectGroup'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and the description string names
    // both in any lookup error.
    view = Utils.findRequiredView(source, R.id.red_group, "field 'redGroupLayout' and method 'selectRedGroup'");
    target.redGroupLayout = Utils.castView(view, R.id.red_group, "field 'redGroupLayout'", RelativeLayout.class);
    viewRedGroup = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not send two
    // selectCamp messages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRedGroup();
      }
    });
    target.readGroupForeground = Utils.findRequiredViewAsType(source, R.id.red_group_foreground, "field 'readGroupForeground'", FrameLayout.class);
    target.redGroupCheck = Utils.findRequiredViewAsType(source, R.id.img_red_group_check, "field 'redGroupCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.blue_group, "field 'blueGroupLayout' and method 'selectBlueGroup'");
    target.blueGroupLayout = Utils.castView(view, R.id.blue_group, "field 'blueGroupLayout'", RelativeLayout.class);
    viewBlueGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBlueGroup();
      }
    });
    target.blueGroupForeground = Utils.findRequiredViewAsType(source, R.id.blue_group_foreground, "field 'blueGroupForeground'", FrameLayout.class);
    target.blueGroupCheck = Utils.findRequiredViewAsType(source, R.id.img_blue_group_check, "field 'blueGroupCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareGroupFragment target = this.target;
    // The target is read into a local and cleared first, so a repeated call reaches this throw
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seatView = null;
    target.tvCountDown = null;
    target.countDownLayout = null;
    target.txtSelectGroup = null;
    target.redGroupLayout = null;
    target.readGroupForeground = null;
    target.redGroupCheck = null;
    target.blueGroupLayout = null;
    target.blueGroupForeground = null;
    target.blueGroupCheck = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable after unbind.
    viewRedGroup.setOnClickListener(null);
    viewRedGroup = null;
    viewBlueGroup.setOnClickListener(null);
    viewBlueGroup = null;
  }
}
