/*
 * Connects the views of one nearby-user row to the holder's fields and later disconnects them. The
 * constructor looks up each required view by its layout id and stores it, cast to the field's
 * type, in the holder. unbind() clears the holder reference and then sets every one of those
 * fields to null. The constructor runs once and unbind once, in that order. A second unbind throws
 * instead of doing nothing.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class HomeNearbyPlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind(). A null value means the bindings are
   * already cleared.
   */
  private HomeNearbyPlayingAdapter.ViewHolder target;

  @UiThread
  public HomeNearbyPlayingAdapter$ViewHolder_ViewBinding(HomeNearbyPlayingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the inflated row or the view has
    // another type. The quoted field name is used in that error message, so a layout change shows
    // up here as a crash when the row is bound.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.normalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'normalLayout'", RelativeLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.lbsText = Utils.findRequiredViewAsType(source, R.id.lbs_text, "field 'lbsText'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sex'", ImageView.class);
    target.actionName = Utils.findRequiredViewAsType(source, R.id.action_name, "field 'actionName'", TextView.class);
    target.actionDesc = Utils.findRequiredViewAsType(source, R.id.action_desc, "field 'actionDesc'", TextView.class);
    target.arrowIcon = Utils.findRequiredViewAsType(source, R.id.arrow_icon, "field 'arrowIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNearbyPlayingAdapter.ViewHolder target = this.target;
    // Copied into a local first so the fields can still be cleared after the member reference is
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind() reaches the check above and throws.
    this.target = null;

    target.cardView = null;
    target.normalLayout = null;
    target.emptyLayout = null;
    target.avatarIv = null;
    target.sign = null;
    target.lbsText = null;
    target.userName = null;
    target.sex = null;
    target.actionName = null;
    target.actionDesc = null;
    target.arrowIcon = null;
  }
}
