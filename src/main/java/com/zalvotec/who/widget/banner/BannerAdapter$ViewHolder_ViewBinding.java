/*
 * Looks up the ten child views of one banner item by resource id and stores each in the matching
 * field of a BannerAdapter.ViewHolder, then sets every one of those fields back to null on unbind.
 * The ViewHolder constructor starts this binding through ButterKnife.bind, so all fields are
 * filled before onBindViewHolder reads them. The view type named for each lookup must match the
 * field's declared type, or the lookup fails.
 */
package com.zalvotec.who.widget.banner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class BannerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BannerAdapter.ViewHolder target;

  @UiThread
  public BannerAdapter$ViewHolder_ViewBinding(BannerAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'bannerImage'", ImageView.class);
    target.svgaImg = Utils.findRequiredViewAsType(source, R.id.svga_img, "field 'svgaImg'", SVGAPlayerImageView.class);
    target.bannerImageLayout = Utils.findRequiredViewAsType(source, R.id.banner_image_layout, "field 'bannerImageLayout'", FrameLayout.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.bannerTv1 = Utils.findRequiredViewAsType(source, R.id.banner_tv1, "field 'bannerTv1'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.bannerContentLayout = Utils.findRequiredViewAsType(source, R.id.banner_content_layout, "field 'bannerContentLayout'", LinearLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", LinearLayout.class);
    target.bannerStart = Utils.findRequiredViewAsType(source, R.id.banner_start, "field 'bannerStart'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerAdapter.ViewHolder target = this.target;
    // The check on target makes a second unbind throw, because the first call set target to null
    // before clearing the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerImage = null;
    target.svgaImg = null;
    target.bannerImageLayout = null;
    target.avatarLayout = null;
    target.icon = null;
    target.bannerTv1 = null;
    target.name = null;
    target.bannerContentLayout = null;
    target.textLayout = null;
    target.bannerStart = null;
  }
}
