/*
 * View binding for FriendPlayingViewHolder, built on ButterKnife's Unbinder. The constructor looks
 * up the required rv_playing RecyclerView in the source view and assigns it to the holder's field.
 * unbind clears that field and the target reference, so a second unbind throws
 * IllegalStateException.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class FriendPlayingViewBinder$FriendPlayingViewHolder_ViewBinding implements Unbinder {
  private FriendPlayingViewBinder.FriendPlayingViewHolder target;

  @UiThread
  public FriendPlayingViewBinder$FriendPlayingViewHolder_ViewBinding(
      FriendPlayingViewBinder.FriendPlayingViewHolder target, View source) {
    this.target = target;

    target.rvPlaying = Utils.findRequiredViewAsType(source, R.id.rv_playing, "field 'rvPlaying'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPlayingViewBinder.FriendPlayingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlaying = null;
  }
}
