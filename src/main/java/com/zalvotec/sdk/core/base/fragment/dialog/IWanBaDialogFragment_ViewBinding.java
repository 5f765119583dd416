/*
 * Binds ten views of an IWanBaDialogFragment layout to the target's fields and clears them again.
 * The constructor looks each view up by id with ButterKnife's findRequiredViewAsType. Its quoted
 * field name is used in the error raised when the view is missing or has the wrong type. unbind()
 * sets every bound field and the stored target to null, so the first call releases the views and a
 * second call fails.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class IWanBaDialogFragment_ViewBinding implements Unbinder {
  private IWanBaDialogFragment target;

  @UiThread
  public IWanBaDialogFragment_ViewBinding(IWanBaDialogFragment target, View source) {
    // The target is kept only so unbind() can clear the same fields later.
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTopTipsTv = Utils.findRequiredViewAsType(source, R.id.top_tips, "field 'mTopTipsTv'", TextView.class);
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTv'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input, "field 'mEditText'", EditText.class);
    target.mEditTextRightIcon = Utils.findRequiredViewAsType(source, R.id.input_right_icon, "field 'mEditTextRightIcon'", ImageView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsTv'", TextView.class);
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.button_positive, "field 'mBtnPositive'", TextView.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.button_negative, "field 'mBtnNegative'", TextView.class);
    target.imgIconIv = Utils.findRequiredViewAsType(source, R.id.img_icon_iv, "field 'imgIconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IWanBaDialogFragment target = this.target;
    // A null target means unbind() already ran; a second call throws rather than clearing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.mTitleView = null;
    target.mTopTipsTv = null;
    target.mMessageTv = null;
    target.inputLayout = null;
    target.mEditText = null;
    target.mEditTextRightIcon = null;
    target.mTipsTv = null;
    target.mBtnPositive = null;
    target.mBtnNegative = null;
    target.imgIconIv = null;
  }
}
