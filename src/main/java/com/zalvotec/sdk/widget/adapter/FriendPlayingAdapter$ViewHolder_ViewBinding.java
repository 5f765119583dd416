/*
 * Looks up each view of a `FriendPlayingAdapter.ViewHolder` by its id in the item layout and
 * stores it in the matching field. `unbind` later clears those same fields again.
 */
package com.zalvotec.sdk.widget.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;

public class FriendPlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendPlayingAdapter.ViewHolder target;

  @UiThread
  public FriendPlayingAdapter$ViewHolder_ViewBinding(FriendPlayingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if a view with this id is missing or has another type. The
    // quoted text names the field in that error.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.root_card, "field 'cardView'", CardView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", ShimmerTextView.class);
    target.tvGame = Utils.findRequiredViewAsType(source, R.id.tv_game, "field 'tvGame'", TextView.class);
    target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", TextView.class);
    target.playingGameIcon = Utils.findRequiredViewAsType(source, R.id.playing_game_icon, "field 'playingGameIcon'", ImageView.class);
    target.lockIv = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'lockIv'", ImageView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPlayingAdapter.ViewHolder target = this.target;
    // A second call to `unbind` throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the holder's references to the item views.
    target.rootLayout = null;
    target.cardView = null;
    target.iv = null;
    target.tvLocation = null;
    target.locationLayout = null;
    target.tvName = null;
    target.tvGame = null;
    target.order = null;
    target.playingGameIcon = null;
    target.lockIv = null;
    target.tagTv = null;
  }
}
