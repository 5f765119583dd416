/*
 * Binds the views of the paint-answer layout onto fields of NativePaintAnswerFragment and routes
 * clicks on five image views to its onClick(View), then undoes both in unbind. The constructor
 * looks up each view by resource id inside the given root view and casts it to the field's
 * declared type. A missing view or a view of another type makes ButterKnife throw at once, with a
 * message naming the field. Clickable views are also held in private fields so unbind can detach
 * their listeners after the fragment's fields are nulled. Build it once per view hierarchy on the
 * UI thread and unbind it once.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

/**
 * Holds the fragment until unbind, so a second unbind can be detected by the null target.
 */
public class NativePaintAnswerFragment_ViewBinding implements Unbinder {
  private NativePaintAnswerFragment target;

  /**
   * This and the four view fields below exist only so unbind can remove the click listeners set in
   * the constructor.
   */
  private View sharePaintView;

  private View savePaintView;

  private View rosePaintView;

  private View paintBadWordView;

  private View paintGoodWordView;

  @UiThread
  public NativePaintAnswerFragment_ViewBinding(final NativePaintAnswerFragment target,
      View source) {
    this.target = target;

    // Each clickable view is first found untyped, so the same instance can be cast into a fragment
    // field and also given a listener.
    View view;
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", RelativeLayout.class);
    target.dialogTile = Utils.findRequiredViewAsType(source, R.id.title, "field 'dialogTile'", TextView.class);
    target.paintAnswerIv = Utils.findRequiredViewAsType(source, R.id.paint_answer_bg_iv, "field 'paintAnswerIv'", ImageView.class);
    target.answerImage = Utils.findRequiredViewAsType(source, R.id.paint_answer_image, "field 'answerImage'", ImageView.class);
    target.paintAnswerLayout = Utils.findRequiredViewAsType(source, R.id.paint_answer_layout, "field 'paintAnswerLayout'", FrameLayout.class);
    target.subOneImage = Utils.findRequiredViewAsType(source, R.id.sub_one, "field 'subOneImage'", ImageView.class);
    target.addOneImage = Utils.findRequiredViewAsType(source, R.id.add_one, "field 'addOneImage'", ImageView.class);
    // Share, save, rose, bad-word and good-word all call the same target.onClick(View), so the
    // fragment must tell them apart by the view it receives, for example by its id.
    view = Utils.findRequiredView(source, R.id.share_paint, "field 'sharePaint' and method 'onClick'");
    target.sharePaint = Utils.castView(view, R.id.share_paint, "field 'sharePaint'", ImageView.class);
    sharePaintView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it resets, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed on unchanged so the fragment can branch on it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_paint, "field 'savePaint' and method 'onClick'");
    target.savePaint = Utils.castView(view, R.id.save_paint, "field 'savePaint'", ImageView.class);
    savePaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rose_paint, "field 'rosePaint' and method 'onClick'");
    target.rosePaint = Utils.castView(view, R.id.rose_paint, "field 'rosePaint'", ImageView.class);
    rosePaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // userIcon is bound as a field only and gets no listener here, unlike the clickable image
    // views around it.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.paint_bad_word, "field 'paintBadWordIv' and method 'onClick'");
    target.paintBadWordIv = Utils.castView(view, R.id.paint_bad_word, "field 'paintBadWordIv'", ImageView.class);
    paintBadWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_good_word, "field 'paintGoodWordIv' and method 'onClick'");
    target.paintGoodWordIv = Utils.castView(view, R.id.paint_good_word, "field 'paintGoodWordIv'", ImageView.class);
    paintGoodWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout must declare a ShimmerTextView at user_name and an SVGAPlayerImageView at
    // like_animation, otherwise the cast inside findRequiredViewAsType fails when binding.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", ShimmerTextView.class);
    target.likeText = Utils.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TextView.class);
    target.svgaPlayerImageView = Utils.findRequiredViewAsType(source, R.id.like_animation, "field 'svgaPlayerImageView'", SVGAPlayerImageView.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", RelativeLayout.class);
    target.likeUserIcon = Utils.findRequiredViewAsType(source, R.id.like_user_icon, "field 'likeUserIcon'", ImageView.class);
    target.likeForSb = Utils.findRequiredViewAsType(source, R.id.like_for_sb, "field 'likeForSb'", TextView.class);
    target.likeUserLayout = Utils.findRequiredViewAsType(source, R.id.paint_like_user_layout, "field 'likeUserLayout'", RelativeLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.vipSvga = Utils.findRequiredViewAsType(source, R.id.vip_svga, "field 'vipSvga'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the fragment reachable for nulling its fields after this.target has been
    // cleared.
    NativePaintAnswerFragment target = this.target;
    // A second call throws instead of doing nothing, so callers that may unbind twice must catch
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is reset, so the fragment holds no views of a destroyed
    // hierarchy.
    target.answerLayout = null;
    target.dialogTile = null;
    target.paintAnswerIv = null;
    target.answerImage = null;
    target.paintAnswerLayout = null;
    target.subOneImage = null;
    target.addOneImage = null;
    target.sharePaint = null;
    target.savePaint = null;
    target.rosePaint = null;
    target.userIcon = null;
    target.paintBadWordIv = null;
    target.paintGoodWordIv = null;
    target.userName = null;
    target.likeText = null;
    target.svgaPlayerImageView = null;
    target.likeLayout = null;
    target.likeUserIcon = null;
    target.likeForSb = null;
    target.likeUserLayout = null;
    target.close = null;
    target.vipIcon = null;
    target.vipSvga = null;

    // The anonymous listeners capture target, so each one is removed. If they stayed attached, the
    // views would keep the fragment reachable.
    sharePaintView.setOnClickListener(null);
    sharePaintView = null;
    savePaintView.setOnClickListener(null);
    savePaintView = null;
    rosePaintView.setOnClickListener(null);
    rosePaintView = null;
    paintBadWordView.setOnClickListener(null);
    paintBadWordView = null;
    paintGoodWordView.setOnClickListener(null);
    paintGoodWordView = null;
  }
}
