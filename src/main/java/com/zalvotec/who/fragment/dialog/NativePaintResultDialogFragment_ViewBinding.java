/*
 * Connects the fragment's annotated view fields to views in the inflated layout and clears them
 * again on unbind. The constructor looks up each field by id under the source view, so it must run
 * after inflation. A missing id or a view of the wrong type makes the lookup throw, with the
 * quoted field description in the message. unbind may be called only once per binding.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class NativePaintResultDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private NativePaintResultDialogFragment target;

  @UiThread
  public NativePaintResultDialogFragment_ViewBinding(NativePaintResultDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup searches under source by id and casts to the given class; a failure throws
    // rather than leaving a null field.
    target.paintResultTitle = Utils.findRequiredViewAsType(source, R.id.paint_result_title, "field 'paintResultTitle'", ImageView.class);
    target.firstFlagImage = Utils.findRequiredViewAsType(source, R.id.first_flag_image, "field 'firstFlagImage'", ImageView.class);
    target.selfRankImage = Utils.findRequiredViewAsType(source, R.id.self_result_rank, "field 'selfRankImage'", ImageView.class);
    target.resultSelfUserIconImage = Utils.findRequiredViewAsType(source, R.id.result_self_user_icon, "field 'resultSelfUserIconImage'", ImageView.class);
    // Plain View field, so no cast is needed.
    target.paintResultLayout = Utils.findRequiredView(source, R.id.paint_result_layout, "field 'paintResultLayout'");
    target.resultRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler, "field 'resultRecyclerView'", RecyclerView.class);
    target.resultSelfLayout = Utils.findRequiredViewAsType(source, R.id.result_self_layout, "field 'resultSelfLayout'", LinearLayout.class);
    target.paintSelfCoin = Utils.findRequiredViewAsType(source, R.id.paint_self_coin, "field 'paintSelfCoin'", TextView.class);
    target.paintSelfscore = Utils.findRequiredViewAsType(source, R.id.paint_self_result_score, "field 'paintSelfscore'", TextView.class);
    target.paintSelfCoinNumTv = Utils.findRequiredViewAsType(source, R.id.paint_self_coin_num, "field 'paintSelfCoinNumTv'", TextView.class);
    target.paintSelfScoreNumTv = Utils.findRequiredViewAsType(source, R.id.paint_self_score_num, "field 'paintSelfScoreNumTv'", TextView.class);
    target.selfUserName = Utils.findRequiredViewAsType(source, R.id.result_self_user_name, "field 'selfUserName'", ShimmerTextView.class);
    target.svgaPlayerImageView = Utils.findRequiredViewAsType(source, R.id.svga, "field 'svgaPlayerImageView'", SVGAPlayerImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.tvBonus = Utils.findRequiredViewAsType(source, R.id.tv_bonus, "field 'tvBonus'", TextView.class);
    target.vipSvga = Utils.findRequiredViewAsType(source, R.id.vip_svga, "field 'vipSvga'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintResultDialogFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so code that touches them
    // after unbind sees null.
    target.paintResultTitle = null;
    target.firstFlagImage = null;
    target.selfRankImage = null;
    target.resultSelfUserIconImage = null;
    target.paintResultLayout = null;
    target.resultRecyclerView = null;
    target.resultSelfLayout = null;
    target.paintSelfCoin = null;
    target.paintSelfscore = null;
    target.paintSelfCoinNumTv = null;
    target.paintSelfScoreNumTv = null;
    target.selfUserName = null;
    target.svgaPlayerImageView = null;
    target.close = null;
    target.tvBonus = null;
    target.vipSvga = null;
  }
}
