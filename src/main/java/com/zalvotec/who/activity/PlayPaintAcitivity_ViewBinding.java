/*
 * Butter Knife binding for PlayPaintAcitivity. The constructor assigns fourteen view fields and
 * attaches a debouncing listener to eight views, all forwarding to target.onClick. Views that
 * carry listeners are also kept in this object's own fields, because back_btn and share_btn have
 * no field on the activity and unbind needs all eight to detach them. Construct the binding once
 * the layout is set, and call unbind once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativePaintView;
import com.zalvotec.who.widget.PlayPaintView;

/**
 * Binds the paint player's views and routes taps on the buttons of its @OnClick list to onClick(View).
 */
public class PlayPaintAcitivity_ViewBinding implements Unbinder {
  private PlayPaintAcitivity target;
  /**
   * The views that carry listeners, kept so that unbind can remove them; each is set in the
   * constructor and nulled in unbind.
   */
  private View viewBackBtn;
  private View viewPlayBtn;
  private View viewShareBtn;
  private View viewOprationImage;
  private View viewUserIcon;
  private View viewFastForward;
  private View viewCoverView1;
  private View viewCoverView2;

  @UiThread
  public PlayPaintAcitivity_ViewBinding(PlayPaintAcitivity target) {
    // Without an explicit root the whole decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayPaintAcitivity_ViewBinding(final PlayPaintAcitivity target, View source) {
    this.target = target;

    // Reused for each clickable view: findRequiredView fetches it untyped, then castView checks
    // its type for the activity field.
    View view;
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.playPaintView = Utils.findRequiredViewAsType(source, R.id.play_paint_view, "field 'playPaintView'", PlayPaintView.class);
    target.nativePaintView = Utils.findRequiredViewAsType(source, R.id.play_new_paint_view, "field 'nativePaintView'", NativePaintView.class);
    // The description string is used only in the exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", ImageView.class);
    viewUserIcon = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs a posted re-enable, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so the single onClick can tell the eight views apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opration_image, "field 'oprationImage' and method 'onClick'");
    target.oprationImage = Utils.castView(view, R.id.opration_image, "field 'oprationImage'", TextView.class);
    viewOprationImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", ImageView.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cover_view1, "field 'coverView1' and method 'onClick'");
    // Checked only against View, so a view of any type with this id passes.
    target.coverView1 = Utils.castView(view, R.id.cover_view1, "field 'coverView1'", View.class);
    viewCoverView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_view2, "field 'coverView2' and method 'onClick'");
    target.coverView2 = Utils.castView(view, R.id.cover_view2, "field 'coverView2'", View.class);
    viewCoverView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alPlayTime = Utils.findRequiredViewAsType(source, R.id.al_playe_time, "field 'alPlayTime'", TextView.class);
    target.leaveTime = Utils.findRequiredViewAsType(source, R.id.leave_time, "field 'leaveTime'", TextView.class);
    target.resultImage = Utils.findRequiredViewAsType(source, R.id.result_iamge, "field 'resultImage'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fast_forward, "field 'fastForward' and method 'onClick'");
    target.fastForward = Utils.castView(view, R.id.fast_forward, "field 'fastForward'", TextView.class);
    viewFastForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field on the activity, only the click handler, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    viewShareBtn = view;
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
    PlayPaintAcitivity target = this.target;
    // target is cleared first, so any later call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references into the view tree.
    target.tipText = null;
    target.playPaintView = null;
    target.nativePaintView = null;
    target.userIcon = null;
    target.oprationImage = null;
    target.playBtn = null;
    target.progressBar = null;
    target.coverView1 = null;
    target.coverView2 = null;
    target.alPlayTime = null;
    target.leaveTime = null;
    target.resultImage = null;
    target.userName = null;
    target.fastForward = null;

    // Each listener holds the activity through the captured target, so every listener is detached
    // before its view reference is dropped.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
    viewOprationImage.setOnClickListener(null);
    viewOprationImage = null;
    viewUserIcon.setOnClickListener(null);
    viewUserIcon = null;
    viewFastForward.setOnClickListener(null);
    viewFastForward = null;
    viewCoverView1.setOnClickListener(null);
    viewCoverView1 = null;
    viewCoverView2.setOnClickListener(null);
    viewCoverView2 = null;
  }
}
