/*
 * Finds the eight child views of one friend-playing row by id and stores them in the holder's
 * fields, then clears them on unbind. The source view must contain every listed id with the
 * matching view type. Otherwise findRequiredViewAsType fails, and its message names the affected
 * field. The binding keeps a reference to the holder until unbind, which may succeed only once.
 */
package com.zalvotec.who.adapter.viewbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class FriendPlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendPlayingAdapter.ViewHolder target;

  @UiThread
  public FriendPlayingAdapter$ViewHolder_ViewBinding(FriendPlayingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvGame = Utils.findRequiredViewAsType(source, R.id.tv_game, "field 'tvGame'", TextView.class);
    target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPlayingAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, so the holder no
    // longer keeps them alive.
    target.rootLayout = null;
    target.iv = null;
    target.tvLocation = null;
    target.locationLayout = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvGame = null;
    target.order = null;
  }
}
