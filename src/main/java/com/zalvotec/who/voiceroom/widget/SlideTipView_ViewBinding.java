/*
 * A ButterKnife binder that assigns SlideTipView's finger image from the slide_finger_iv id and
 * clears it in unbind. The single-argument form uses the view itself as the source, as
 * ButterKnife.bind(this) in initView does.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class SlideTipView_ViewBinding implements Unbinder {
  private SlideTipView target;

  @UiThread
  public SlideTipView_ViewBinding(SlideTipView target) {
    this(target, target);
  }

  @UiThread
  public SlideTipView_ViewBinding(SlideTipView target, View source) {
    this.target = target;

    // Fails with an IllegalStateException if the inflated layout lacks slide_finger_iv or it is
    // not an ImageView; initView then starts an animation on this field.
    target.slideFingerIv = Utils.findRequiredViewAsType(source, R.id.slide_finger_iv, "field 'slideFingerIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideTipView target = this.target;
    // unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slideFingerIv = null;
  }
}
