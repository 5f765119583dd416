/*
 * Binds InputActivity's inputEt to the R.id.input_et EditText found in the given view, or in the
 * window's decor view by default. unbind clears the field and may run once; a second call finds
 * target null and throws IllegalStateException.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class InputActivity_ViewBinding implements Unbinder {
  private InputActivity target;

  @UiThread
  public InputActivity_ViewBinding(InputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputActivity_ViewBinding(InputActivity target, View source) {
    this.target = target;

    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEt = null;
  }
}
