/*
 * Connects a ProfileFragment to the views of its inflated layout and later disconnects them. The
 * constructor finds each required view id under the given root and assigns it, typed, to the
 * matching fragment field. unbind clears those same fields and drops the fragment reference. The
 * expected order is to construct once and then unbind at most once.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value afterwards marks this binding as
   * already released.
   */
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from the quoted text, if the id
    // is missing from source or the view has another type. A layout that drops one of these ids
    // therefore fails here rather than at first use. Note that nicknameTv reads name_tv and editTv
    // reads edit_btn.
    target.svgVipImg = Utils.findRequiredViewAsType(source, R.id.svg_vip_img, "field 'svgVipImg'", SVGAPlayerImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nicknameTv'", TextView.class);
    target.uidTv = Utils.findRequiredViewAsType(source, R.id.uid_tv, "field 'uidTv'", TextView.class);
    target.editTv = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editTv'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", TextView.class);
    target.mProfileConfigView = Utils.findRequiredViewAsType(source, R.id.profile_config_view, "field 'mProfileConfigView'", GridView.class);
    target.mUserLevelView = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mUserLevelView'", TextView.class);
    target.mUserScoreView = Utils.findRequiredViewAsType(source, R.id.user_score, "field 'mUserScoreView'", TextView.class);
    target.mScoreProgress = Utils.findRequiredViewAsType(source, R.id.score_progress, "field 'mScoreProgress'", ProgressBar.class);
    target.littleRed = Utils.findRequiredViewAsType(source, R.id.little_red_dot, "field 'littleRed'", ImageView.class);
    target.levelLayout = Utils.findRequiredViewAsType(source, R.id.level_layout, "field 'levelLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind call fails at once instead of nulling fields on a fragment this binding no
    // longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment keeps no references into a
    // view tree that has been torn down.
    target.svgVipImg = null;
    target.avatarIv = null;
    target.nicknameTv = null;
    target.uidTv = null;
    target.editTv = null;
    target.copy = null;
    target.mProfileConfigView = null;
    target.mUserLevelView = null;
    target.mUserScoreView = null;
    target.mScoreProgress = null;
    target.littleRed = null;
    target.levelLayout = null;
    target.mRecyclerView = null;
  }
}
