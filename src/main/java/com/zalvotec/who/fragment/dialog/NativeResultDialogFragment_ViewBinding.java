/*
 * Fills the result dialog's twelve view fields from the source view and attaches debounced
 * listeners to the two avatar views. unbind nulls every field, removes those listeners and works
 * only once.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;

/**
 * Binds the result dialog's views and routes user_icon and heightest_user_icon clicks to onClick. It throws if a required
 * view is missing or has the wrong type.
 */
public class NativeResultDialogFragment_ViewBinding implements Unbinder {
  private NativeResultDialogFragment target;

  /**
   * Kept only so that unbind can detach the click listeners.
   */
  private View userIconView;

  /**
   * Held like userIconView, for the heightest_user_icon listener.
   */
  private View heightestUserIconView;

  @UiThread
  public NativeResultDialogFragment_ViewBinding(final NativeResultDialogFragment target,
      View source) {
    this.target = target;

    target.userInfoLayout = Utils.findRequiredViewAsType(source, R.id.user_info_layout, "field 'userInfoLayout'", RelativeLayout.class);
    target.heightScoreLayout = Utils.findRequiredViewAsType(source, R.id.heightest_score_layout, "field 'heightScoreLayout'", RelativeLayout.class);
    target.nativeExpericeProgressLayout = Utils.findRequiredViewAsType(source, R.id.native_game_progress, "field 'nativeExpericeProgressLayout'", NativeExpericeProgressLayout.class);
    target.userIconLayout = Utils.findRequiredViewAsType(source, R.id.player_icon_layout, "field 'userIconLayout'", FrameLayout.class);
    target.heightestText = Utils.findRequiredViewAsType(source, R.id.heightest_text, "field 'heightestText'", TextView.class);
    target.gold = Utils.findRequiredViewAsType(source, R.id.gold, "field 'gold'", TextView.class);
    target.heightestUserName = Utils.findRequiredViewAsType(source, R.id.heightest_user_name, "field 'heightestUserName'", TextView.class);
    target.experience = Utils.findRequiredViewAsType(source, R.id.experience, "field 'experience'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.selfCrow = Utils.findRequiredViewAsType(source, R.id.self_crow, "field 'selfCrow'", ImageView.class);
    // Looked up as a plain View so the same reference serves both the typed field, whose type
    // castView checks, and the listener.
    View view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", ImageView.class);
    userIconView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on debounced views until the
    // main thread re-enables them after this one, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the fragment captured at construction, not this.target, which unbind sets to null.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.heightest_user_icon, "field 'heightestUserIcon' and method 'onClick'");
    target.heightestUserIcon = Utils.castView(view, R.id.heightest_user_icon, "field 'heightestUserIcon'", ImageView.class);
    heightestUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeResultDialogFragment target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoLayout = null;
    target.heightScoreLayout = null;
    target.nativeExpericeProgressLayout = null;
    target.userIconLayout = null;
    target.heightestText = null;
    target.gold = null;
    target.heightestUserName = null;
    target.experience = null;
    target.userName = null;
    target.selfCrow = null;
    target.userIcon = null;
    target.heightestUserIcon = null;

    // Removing the listeners releases the fragment references that the views' listeners captured.
    userIconView.setOnClickListener(null);
    userIconView = null;
    heightestUserIconView.setOnClickListener(null);
    heightestUserIconView = null;
  }
}
