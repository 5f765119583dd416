/*
 * Finds the five views of the access-setting screen by id and assigns them to the activity's bound
 * fields, then clears those fields on unbind. The one-argument constructor searches the window's
 * decor view. A missing id or a wrong view type makes the lookup fail while binding.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class AccessSettingActivity_ViewBinding implements Unbinder {
  private AccessSettingActivity target;

  @UiThread
  public AccessSettingActivity_ViewBinding(AccessSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccessSettingActivity_ViewBinding(AccessSettingActivity target, View source) {
    this.target = target;

    target.quickJoinToggle = Utils.findRequiredViewAsType(source, R.id.quick_join_toggle, "field 'quickJoinToggle'", ToggleButton.class);
    target.passwordToggle = Utils.findRequiredViewAsType(source, R.id.password_toggle, "field 'passwordToggle'", ToggleButton.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.btn_copy, "field 'copy'", Button.class);
    target.inputPasswordLayout = Utils.findRequiredViewAsType(source, R.id.input_password_layout, "field 'inputPasswordLayout'", RelativeLayout.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessSettingActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quickJoinToggle = null;
    target.passwordToggle = null;
    target.copy = null;
    target.inputPasswordLayout = null;
    target.editPassword = null;
  }
}
