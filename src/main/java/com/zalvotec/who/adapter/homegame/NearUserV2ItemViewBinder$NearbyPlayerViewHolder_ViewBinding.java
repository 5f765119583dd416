/*
 * Wires the views of one nearby-player row into a NearbyPlayerViewHolder and later clears them.
 * The constructor finds each view by its layout id inside the given source view and stores it on
 * the holder. unbind then nulls the same ten fields and drops the holder reference, so it can run
 * only once after construction.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class NearUserV2ItemViewBinder$NearbyPlayerViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private NearUserV2ItemViewBinder.NearbyPlayerViewHolder target;

  @UiThread
  public NearUserV2ItemViewBinder$NearbyPlayerViewHolder_ViewBinding(
      NearUserV2ItemViewBinder.NearbyPlayerViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source. The typed lookups also throw
    // if the view is not of the given class, and the quoted text names the field in that error.
    target.rootView = Utils.findRequiredView(source, R.id.near_user_root, "field 'rootView'");
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarIv'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", ShimmerTextView.class);
    target.gameInfoTv = Utils.findRequiredViewAsType(source, R.id.game_info, "field 'gameInfoTv'", TextView.class);
    target.distanceDescTv = Utils.findRequiredViewAsType(source, R.id.distance_desc, "field 'distanceDescTv'", TextView.class);
    target.followRoomTv = Utils.findRequiredViewAsType(source, R.id.follow_room, "field 'followRoomTv'", TextView.class);
    target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'imgGroup'", Group.class);
    target.image0 = Utils.findRequiredViewAsType(source, R.id.image_n0, "field 'image0'", ImageView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image_n1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image_n2, "field 'image2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearUserV2ItemViewBinder.NearbyPlayerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind hits the
    // exception above.
    this.target = null;

    target.rootView = null;
    target.avatarIv = null;
    target.userName = null;
    target.gameInfoTv = null;
    target.distanceDescTv = null;
    target.followRoomTv = null;
    target.imgGroup = null;
    target.image0 = null;
    target.image1 = null;
    target.image2 = null;
  }
}
