/*
 * Binds the prepare fragment's eight view fields from its inflated layout and clears them again.
 * The constructor looks up each id in the source view and assigns the matching field, with
 * ButterKnife's Utils throwing if a required view is missing or of the wrong type. unbind nulls
 * every field and its own target.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class NativePaintPrepareFragment_ViewBinding implements Unbinder {
  private NativePaintPrepareFragment target;

  @UiThread
  public NativePaintPrepareFragment_ViewBinding(NativePaintPrepareFragment target, View source) {
    this.target = target;

    // Typed fields are looked up with a checked cast; paintPrepareBut and paintInvitePop are plain
    // View and need none.
    target.paintPrepareImage = Utils.findRequiredViewAsType(source, R.id.native_paint_prepare_image, "field 'paintPrepareImage'", ImageView.class);
    target.paintPrepareTitle = Utils.findRequiredViewAsType(source, R.id.paint_prepare_title, "field 'paintPrepareTitle'", TextView.class);
    target.paintPrepareBut = Utils.findRequiredView(source, R.id.paint_prepare_but, "field 'paintPrepareBut'");
    target.paintInviteBut = Utils.findRequiredViewAsType(source, R.id.paint_invinte_but, "field 'paintInviteBut'", ImageView.class);
    target.paintInvitePop = Utils.findRequiredView(source, R.id.paint_invite_pop, "field 'paintInvitePop'");
    target.prepareFlag = Utils.findRequiredViewAsType(source, R.id.prepare_flag, "field 'prepareFlag'", ImageView.class);
    target.newHandTask = Utils.findRequiredViewAsType(source, R.id.new_hand_task, "field 'newHandTask'", FrameLayout.class);
    target.paintStageTime = Utils.findRequiredViewAsType(source, R.id.paint_stage_time, "field 'paintStageTime'", SVGAPlayerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintPrepareFragment target = this.target;
    // A second unbind is rejected with IllegalStateException; the fragment's onDestroy catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paintPrepareImage = null;
    target.paintPrepareTitle = null;
    target.paintPrepareBut = null;
    target.paintInviteBut = null;
    target.paintInvitePop = null;
    target.prepareFlag = null;
    target.newHandTask = null;
    target.paintStageTime = null;
  }
}
