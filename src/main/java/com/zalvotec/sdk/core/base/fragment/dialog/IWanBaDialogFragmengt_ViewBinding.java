/*
 * A Butter Knife–style binding that looks up nine views by resource id in a root view and assigns
 * them to the dialog fragment's fields, then clears those fields on unbind. The constructor needs
 * the layout already inflated in the source view. unbind works once per binding: a second call
 * finds the target reference already cleared and throws.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class IWanBaDialogFragmengt_ViewBinding implements Unbinder {
  private IWanBaDialogFragmengt target;

  @UiThread
  public IWanBaDialogFragmengt_ViewBinding(IWanBaDialogFragmengt target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view is not of
    // the given class. A layout missing any of these ids therefore fails here, at bind time,
    // rather than later.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTopTipsTv = Utils.findRequiredViewAsType(source, R.id.top_tips, "field 'mTopTipsTv'", TextView.class);
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTv'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input, "field 'mEditText'", EditText.class);
    target.mEditTextRightIcon = Utils.findRequiredViewAsType(source, R.id.input_right_icon, "field 'mEditTextRightIcon'", ImageView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsTv'", TextView.class);
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.button_positive, "field 'mBtnPositive'", TextView.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.button_negative, "field 'mBtnNegative'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IWanBaDialogFragmengt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    // Nulling every bound field means the fragment no longer holds these views after unbinding.
    target.mTitleView = null;
    target.mTopTipsTv = null;
    target.mMessageTv = null;
    target.inputLayout = null;
    target.mEditText = null;
    target.mEditTextRightIcon = null;
    target.mTipsTv = null;
    target.mBtnPositive = null;
    target.mBtnNegative = null;
  }
}
