/*
 * Wires the dialog's four view fields to the views with matching ids when ButterKnife binds the
 * activity, and clears them again on unbind.
 */
package com.zalvotec.sdk.psm.adv;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class AdvertisementDialog_ViewBinding implements Unbinder {
  private AdvertisementDialog target;

  @UiThread
  public AdvertisementDialog_ViewBinding(AdvertisementDialog target) {
    // The window's decor view is the lookup root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisementDialog_ViewBinding(AdvertisementDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of the wrong type fails the bind rather
    // than leaving the field null.
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.content_rv, "field 'contentRv'", RecyclerView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    target.closeBottomBtn = Utils.findRequiredViewAsType(source, R.id.close_bottom_btn, "field 'closeBottomBtn'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisementDialog target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentRv = null;
    target.closeBtn = null;
    target.closeBottomBtn = null;
    target.rootLayout = null;
  }
}
