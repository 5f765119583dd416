/*
 * Looks up the four required views of AdvertisementDialog by id and assigns them to its fields;
 * unbind clears them again.
 */
package com.zalvotec.who.fragment.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class AdvertisementDialog_ViewBinding implements Unbinder {
  private AdvertisementDialog target;

  @UiThread
  public AdvertisementDialog_ViewBinding(AdvertisementDialog target) {
    // With no root given, views are found under the activity window's decor view, which is the
    // root ButterKnife.bind uses for an activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisementDialog_ViewBinding(AdvertisementDialog target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type, and the message names the
    // field.
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.content_rv, "field 'contentRv'", RecyclerView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    target.closeBottomBtn = Utils.findRequiredViewAsType(source, R.id.close_bottom_btn, "field 'closeBottomBtn'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisementDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentRv = null;
    target.closeBtn = null;
    target.closeBottomBtn = null;
    target.rootLayout = null;
  }
}
