/*
 * Finds the eight bound views of AudioUpLevelFragment by id and puts debounced click listeners on
 * the permission and close labels, both of which forward to target.click. References to those two
 * views are kept so unbind can remove their listeners after it nulls the fields.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

public class AudioUpLevelFragment_ViewBinding implements Unbinder {
  private AudioUpLevelFragment target;

  /**
   * Kept only so unbind can detach the click listener; closeView serves the same purpose.
   */
  private View permissionView;

  private View closeView;

  @UiThread
  public AudioUpLevelFragment_ViewBinding(final AudioUpLevelFragment target, View source) {
    this.target = target;

    target.upAnimation = Utils.findRequiredViewAsType(source, R.id.up_animation, "field 'upAnimation'", SVGAPlayerImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.fans_card_name_tv, "field 'nameTv'", TextView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelTv'", TextView.class);
    target.upTitleTv = Utils.findRequiredViewAsType(source, R.id.up_title, "field 'upTitleTv'", TextView.class);
    target.upDescTv = Utils.findRequiredViewAsType(source, R.id.up_desc, "field 'upDescTv'", TextView.class);
    // One lookup serves both the field and the click handler; castView checks that the view is a
    // TextView, and the error message names both uses in case the view is missing.
    View view = Utils.findRequiredView(source, R.id.level_permission, "field 'levelPermissionTv' and method 'click'");
    target.levelPermissionTv = Utils.castView(view, R.id.level_permission, "field 'levelPermissionTv'", TextView.class);
    permissionView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that follow too closely on one
    // already handled, so a quick double tap runs click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_close, "field 'levelcloseTv' and method 'click'");
    target.levelcloseTv = Utils.castView(view, R.id.level_close, "field 'levelcloseTv'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.upLayout = Utils.findRequiredViewAsType(source, R.id.up_layout, "field 'upLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioUpLevelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws instead of running twice.
    this.target = null;

    target.upAnimation = null;
    target.nameTv = null;
    target.levelTv = null;
    target.upTitleTv = null;
    target.upDescTv = null;
    target.levelPermissionTv = null;
    target.levelcloseTv = null;
    target.upLayout = null;

    // Removing the listeners means the views stop holding the fragment through the listeners'
    // captured target.
    permissionView.setOnClickListener(null);
    permissionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
