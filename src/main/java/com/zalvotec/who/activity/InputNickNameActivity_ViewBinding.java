/*
 * Binds InputNickNameActivity's submit TextView, input EditText and clear ImageView by id in the
 * given root view, which defaults to the window's decor view. unbind sets all three fields to
 * null.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class InputNickNameActivity_ViewBinding implements Unbinder {
  private InputNickNameActivity target;

  @UiThread
  public InputNickNameActivity_ViewBinding(InputNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputNickNameActivity_ViewBinding(InputNickNameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or has another view type, naming the
    // field in its message.
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mInputEt'", EditText.class);
    target.mCleanBtn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'mCleanBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputNickNameActivity target = this.target;
    // Clearing target makes this binding single-use: a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitBtn = null;
    target.mInputEt = null;
    target.mCleanBtn = null;
  }
}
