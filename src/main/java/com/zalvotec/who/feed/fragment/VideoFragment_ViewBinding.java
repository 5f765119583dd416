/*
 * Connects VideoFragment's view fields and click handlers to the inflated layout, following
 * ButterKnife's generated-binding pattern. The constructor looks up each view by id and fails with
 * the quoted field or method description if a required view is missing or has the wrong type. It
 * keeps the four clickable views so unbind can detach their listeners. unbind clears every bound
 * field and listener; the target reference is cleared on the first call, so a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.VideoTipsView;

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  private VideoFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewVideoLayout;

  private View viewPortraitLandscape;

  private View viewVideoTips;

  private View viewStartStop;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", WanbaActionBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", SeekBar.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.controllerLayout = Utils.findRequiredViewAsType(source, R.id.controller_layout, "field 'controllerLayout'", ViewGroup.class);
    // A single lookup serves both the portraitLandscape field and its click handler.
    view = Utils.findRequiredView(source, R.id.portrait_landscape, "field 'portraitLandscape' and method 'portraitLandscape'");
    target.portraitLandscape = Utils.castView(view, R.id.portrait_landscape, "field 'portraitLandscape'", ImageButton.class);
    viewPortraitLandscape = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.portraitLandscape();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_stop, "field 'startStop' and method 'startStop'");
    target.startStop = Utils.castView(view, R.id.start_stop, "field 'startStop'", ImageButton.class);
    viewStartStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_tips_view, "field 'videoTipsView' and method 'videoTips'");
    target.videoTipsView = Utils.castView(view, R.id.video_tips_view, "field 'videoTipsView'", VideoTipsView.class);
    viewVideoTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoTips();
      }
    });
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ViewGroup.class);
    // video_layout has no field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.video_layout, "method 'videoController'");
    viewVideoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoController();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local variable so the field can be nulled first while its views are
    // still cleared through the local copy.
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.actionBar = null;
    target.progressBar = null;
    target.currentTime = null;
    target.totalTime = null;
    target.controllerLayout = null;
    target.portraitLandscape = null;
    target.startStop = null;
    target.videoTipsView = null;
    target.loadingLayout = null;

    // Removes each listener so the views no longer call back into the fragment.
    viewPortraitLandscape.setOnClickListener(null);
    viewPortraitLandscape = null;
    viewStartStop.setOnClickListener(null);
    viewStartStop = null;
    viewVideoTips.setOnClickListener(null);
    viewVideoTips = null;
    viewVideoLayout.setOnClickListener(null);
    viewVideoLayout = null;
  }
}
