/*
 * Binds VideoActivity's videoView to the view with id video_view, found under the window's decor
 * view by default or under a given root, and clears it again on unbind. findRequiredViewAsType
 * throws if that view is absent or of another type.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity activity;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.activity = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.activity;
    // A second unbind throws, because the first one nulls activity.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.videoView = null;
  }
}
