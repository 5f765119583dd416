/*
 * Binds the views of TimelineFragment's layout for Butter Knife. The constructor finds seven
 * required views in the source view and stores them in the fragment's fields, and unbind clears
 * those fields and the target reference.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.widget.RefreshRecyclerView;

public class TimelineFragment_ViewBinding implements Unbinder {
  private TimelineFragment target;

  @UiThread
  public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
    this.target = target;

    // A missing id or wrong view type throws, and the quoted field name is used in that error
    // message.
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootview'", RelativeLayout.class);
    target.tvPhotoEntrance = Utils.findRequiredViewAsType(source, R.id.tv_photo_entrance, "field 'tvPhotoEntrance'", TextView.class);
    target.photoDivider = Utils.findRequiredView(source, R.id.view_photo_divider, "field 'photoDivider'");
    target.photoEntranceLayout = Utils.findRequiredViewAsType(source, R.id.photo_entrance_layout, "field 'photoEntranceLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshRecyclerView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.feed_progress, "field 'mProgressView'", DialogProgressView.class);
    target.topTips = Utils.findRequiredViewAsType(source, R.id.tv_top_tips, "field 'topTips'", TextView.class);
  }


  @Override
  @CallSuper
  public void unbind() {
    TimelineFragment target = this.target;
    // unbind may run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds the views after unbinding.
    target.rootview = null;
    target.tvPhotoEntrance = null;
    target.photoDivider = null;
    target.photoEntranceLayout = null;
    target.recyclerView = null;
    target.mProgressView = null;
    target.topTips = null;
  }
}
