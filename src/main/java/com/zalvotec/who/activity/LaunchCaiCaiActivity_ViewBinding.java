/*
 * Binds LaunchCaiCaiActivity's fields to views in its layout and wires click listeners to its
 * onClick, createCaiCai and quit methods. The constructor does every lookup up front and fails if
 * a required id is missing. It keeps the clickable views so that unbind can later detach their
 * listeners. unbind clears the activity's fields along with these references, and it may run only
 * once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class LaunchCaiCaiActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private LaunchCaiCaiActivity target;

  /**
   * Views that hold a click listener, kept only so that unbind can remove it.
   */
  private View etTimeView;
  private View selectImageView;
  private View rightButtonView;
  private View leftButtonView;
  private View addOptionView;

  @UiThread
  public LaunchCaiCaiActivity_ViewBinding(LaunchCaiCaiActivity target) {
    // Without an explicit source, lookups search the window's decor view, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchCaiCaiActivity_ViewBinding(final LaunchCaiCaiActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_time, "field 'etTime' and method 'onClick'");
    target.etTime = Utils.castView(view, R.id.et_time, "field 'etTime'", EditText.class);
    etTimeView = view;
    // Debouncing listeners suppress rapid repeated clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_image, "field 'ivSelctImage' and method 'onClick'");
    target.ivSelctImage = Utils.castView(view, R.id.select_image, "field 'ivSelctImage'", ImageView.class);
    selectImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'optionsLayout'", LinearLayout.class);
    target.rlCoinDou = Utils.findRequiredViewAsType(source, R.id.rl_coin_dou, "field 'rlCoinDou'", RelativeLayout.class);
    target.rlCoinGold = Utils.findRequiredViewAsType(source, R.id.rl_coin_gold, "field 'rlCoinGold'", RelativeLayout.class);
    target.ivDou = Utils.findRequiredViewAsType(source, R.id.iv_dou, "field 'ivDou'", ImageView.class);
    target.ivGold = Utils.findRequiredViewAsType(source, R.id.iv_gold, "field 'ivGold'", ImageView.class);
    // right_button and left_button are bound for their clicks only; no activity field refers to
    // them.
    view = Utils.findRequiredView(source, R.id.right_button, "method 'createCaiCai'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createCaiCai();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "method 'quit'");
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quit();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_option, "method 'onClick'");
    addOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchCaiCaiActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTime = null;
    target.etContent = null;
    target.ivSelctImage = null;
    target.optionsLayout = null;
    target.rlCoinDou = null;
    target.rlCoinGold = null;
    target.ivDou = null;
    target.ivGold = null;

    // The listeners are removed so the views no longer hold references to the activity.
    etTimeView.setOnClickListener(null);
    etTimeView = null;
    selectImageView.setOnClickListener(null);
    selectImageView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    addOptionView.setOnClickListener(null);
    addOptionView = null;
  }
}
