/*
 * Binds the icon ImageView and the text TextView of an ImageTextView by id through ButterKnife,
 * and clears those fields again on unbind.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class ImageTextView_ViewBinding implements Unbinder {
  private ImageTextView target;

  @UiThread
  public ImageTextView_ViewBinding(ImageTextView target) {
    // The target view doubles as the root in which the ids are looked up.
    this(target, target);
  }

  @UiThread
  public ImageTextView_ViewBinding(ImageTextView target, View source) {
    this.target = target;

    target.iconIV = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIV'", ImageView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'textTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageTextView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIV = null;
    target.textTv = null;
  }
}
