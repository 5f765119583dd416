/*
 * Binds each view field of BannerAdapter.ViewHolder to its view in an inflated banner item by
 * resource id, and clears those fields again on unbind. ButterKnife.bind locates this class by the
 * holder's binary class name plus "_ViewBinding", so the class name has to stay in step with the
 * holder's. The constructor runs on the UI thread with the item's root view. unbind may be called
 * only once, because a second call throws.
 */
package com.zalvotec.sdk.psm.common.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

public class BannerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding filled. Set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private BannerAdapter.ViewHolder viewHolder;

  @UiThread
  public BannerAdapter$ViewHolder_ViewBinding(BannerAdapter.ViewHolder holder, View source) {
    this.viewHolder = holder;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, and the error names the quoted field. A layout change therefore fails here, at bind
    // time, rather than later with a null field.
    holder.bannerBgLayout = Utils.findRequiredViewAsType(source, R.id.banner_bg_layout, "field 'bannerBgLayout'", FrameLayout.class);
    holder.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'bannerImage'", ImageView.class);
    holder.svgaImg = Utils.findRequiredViewAsType(source, R.id.svga_img, "field 'svgaImg'", SVGAPlayerImageView.class);
    holder.normalLayout = Utils.findRequiredViewAsType(source, R.id.banner_normal_layout, "field 'normalLayout'", FrameLayout.class);
    holder.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    holder.bannerTv1 = Utils.findRequiredViewAsType(source, R.id.banner_tv1, "field 'bannerTv1'", TextView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.bannerContentLayout = Utils.findRequiredViewAsType(source, R.id.banner_content_layout, "field 'bannerContentLayout'", LinearLayout.class);
    holder.bannerStart = Utils.findRequiredViewAsType(source, R.id.banner_start, "field 'bannerStart'", TextView.class);
    holder.bannerStarAndShineLayout = Utils.findRequiredViewAsType(source, R.id.banner_star_and_shine_layout, "field 'bannerStarAndShineLayout'", ViewGroup.class);
    // winnerLayout, helperView and shineLayout are declared as plain View, so they are fetched
    // without a type check.
    holder.winnerLayout = Utils.findRequiredView(source, R.id.winner_layout, "field 'winnerLayout'");
    holder.winnerIcon = Utils.findRequiredViewAsType(source, R.id.winner_icon, "field 'winnerIcon'", ImageView.class);
    holder.winnerName = Utils.findRequiredViewAsType(source, R.id.winner_name, "field 'winnerName'", TextView.class);
    holder.helperView = Utils.findRequiredView(source, R.id.helper_view, "field 'helperView'");
    holder.shineLayout = Utils.findRequiredView(source, R.id.shine_layout, "field 'shineLayout'");
    holder.shineIcon = Utils.findRequiredViewAsType(source, R.id.shine_icon, "field 'shineIcon'", ImageView.class);
    holder.shineName = Utils.findRequiredViewAsType(source, R.id.shine_name, "field 'shineName'", TextView.class);
    holder.activityIcon = Utils.findRequiredViewAsType(source, R.id.activity_icon, "field 'activityIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerAdapter.ViewHolder holder = this.viewHolder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference is cleared before the fields, so the binding counts as unbound even if
    // nulling the fields is interrupted.
    this.viewHolder = null;

    // Exactly the fields set in the constructor are nulled, so a field added there must also be
    // cleared here.
    holder.bannerBgLayout = null;
    holder.bannerImage = null;
    holder.svgaImg = null;
    holder.normalLayout = null;
    holder.avatarLayout = null;
    holder.icon = null;
    holder.bannerTv1 = null;
    holder.name = null;
    holder.bannerContentLayout = null;
    holder.bannerStart = null;
    holder.bannerStarAndShineLayout = null;
    holder.winnerLayout = null;
    holder.winnerIcon = null;
    holder.winnerName = null;
    holder.helperView = null;
    holder.shineLayout = null;
    holder.shineIcon = null;
    holder.shineName = null;
    holder.activityIcon = null;
  }
}
