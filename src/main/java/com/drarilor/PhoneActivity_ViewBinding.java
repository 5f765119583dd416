/*
 * Connects PhoneActivity's call-screen fields to views looked up by id, and later clears them
 * through Butter Knife's Unbinder contract. The one-argument constructor searches the window's
 * decor view, so it works only after the activity's layout is set; the two-argument form accepts
 * any root view. Each lookup throws if the id is missing or the view is not of the expected class,
 * and the message names the field. unbind nulls every field once; a second call throws because the
 * stored target is already gone.
 */
package com.drarilor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarilor.anim.FlyAnimatorView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class PhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards to mark the bindings as cleared.
   */
  private PhoneActivity target;

  @UiThread
  public PhoneActivity_ViewBinding(PhoneActivity target) {
    // Uses the whole window as the search root, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneActivity_ViewBinding(PhoneActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no type check, unlike the other fields, which are cast to a
    // concrete class.
    target.placeholder = Utils.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.mRelationIv = Utils.findRequiredViewAsType(source, R.id.relation_iv, "field 'mRelationIv'", ImageView.class);
    // The layout must declare this id with the SVGA player class or one of its subclasses, or the
    // cast check throws.
    target.mSVGAIv = Utils.findRequiredViewAsType(source, R.id.svga_iv, "field 'mSVGAIv'", SVGAPlayerImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mZoomBtn = Utils.findRequiredViewAsType(source, R.id.phone_zoom_btn, "field 'mZoomBtn'", ImageView.class);
    target.mAvatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'mAvatarLayout'", FrameLayout.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mAnimatorLayout = Utils.findRequiredViewAsType(source, R.id.animator_layout, "field 'mAnimatorLayout'", FlyAnimatorView.class);
    // The guest accept and hang-up buttons and the host cancel button are required views, so the
    // layout must contain all three ids whichever side the user is on.
    target.mGuestPreparePhoneAcceptBtn = Utils.findRequiredViewAsType(source, R.id.prepare_phone_accept_btn, "field 'mGuestPreparePhoneAcceptBtn'", ImageView.class);
    target.mGuestPreparePhoneHangUpBtn = Utils.findRequiredViewAsType(source, R.id.prepare_phone_hang_up_btn, "field 'mGuestPreparePhoneHangUpBtn'", ImageView.class);
    target.mHostPrepareCancelBtn = Utils.findRequiredViewAsType(source, R.id.host_prepare_phone_cancel_btn, "field 'mHostPrepareCancelBtn'", ImageView.class);
    // The mute and hands-free controls must be CheckBox instances in the layout.
    target.mConnectPhoneMuteCb = Utils.findRequiredViewAsType(source, R.id.connect_phone_mute_cb, "field 'mConnectPhoneMuteCb'", CheckBox.class);
    target.mConnectPhoneHangUpBtn = Utils.findRequiredViewAsType(source, R.id.connect_phone_hang_up_btn, "field 'mConnectPhoneHangUpBtn'", ImageView.class);
    target.mConnectPhoneHandsFreeCb = Utils.findRequiredViewAsType(source, R.id.connect_phone_hands_free_cb, "field 'mConnectPhoneHandsFreeCb'", CheckBox.class);
    // The host, guest and connected operation containers are each required, so the layout must
    // hold all three.
    target.mOperationHostPrepareLayout = Utils.findRequiredViewAsType(source, R.id.operation_host_prepare_layout, "field 'mOperationHostPrepareLayout'", FrameLayout.class);
    target.mOperationGuestPrepareLayout = Utils.findRequiredViewAsType(source, R.id.operation_guest_prepare_layout, "field 'mOperationGuestPrepareLayout'", FrameLayout.class);
    target.mOperationConnectLayout = Utils.findRequiredViewAsType(source, R.id.operation_connect_layout, "field 'mOperationConnectLayout'", FrameLayout.class);
    target.mPhoneTimeTv = Utils.findRequiredViewAsType(source, R.id.phone_time_tv, "field 'mPhoneTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first, so the null check and the clearing work on the same
    // reference.
    PhoneActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views through them after unbind; any
    // field added to the constructor also has to be cleared here.
    target.placeholder = null;
    target.mRelationIv = null;
    target.mSVGAIv = null;
    target.mNameTv = null;
    target.mTipTv = null;
    target.mZoomBtn = null;
    target.mAvatarLayout = null;
    target.mAvatarIv = null;
    target.mAnimatorLayout = null;
    target.mGuestPreparePhoneAcceptBtn = null;
    target.mGuestPreparePhoneHangUpBtn = null;
    target.mHostPrepareCancelBtn = null;
    target.mConnectPhoneMuteCb = null;
    target.mConnectPhoneHangUpBtn = null;
    target.mConnectPhoneHandsFreeCb = null;
    target.mOperationHostPrepareLayout = null;
    target.mOperationGuestPrepareLayout = null;
    target.mOperationConnectLayout = null;
    target.mPhoneTimeTv = null;
  }
}
