/*
 * Connects NativeGuessFragment to its layout. The constructor finds each annotated view by id and
 * stores it in the matching field, failing if a view is missing or of another type. unbind nulls
 * the same fields so the fragment stops referencing the old view tree.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.who.R;

public class NativeGuessFragment_ViewBinding implements Unbinder {
  private NativeGuessFragment target;

  @UiThread
  public NativeGuessFragment_ViewBinding(NativeGuessFragment target, View source) {
    this.target = target;

    target.nativeGuessRecycler = Utils.findRequiredViewAsType(source, R.id.native_guess_recycler, "field 'nativeGuessRecycler'", RecyclerView.class);
    target.voiceModeLayout = Utils.findRequiredViewAsType(source, R.id.voice_mode_layout, "field 'voiceModeLayout'", RelativeLayout.class);
    target.describeIconIv = Utils.findRequiredViewAsType(source, R.id.describe_icon_iv, "field 'describeIconIv'", ImageView.class);
    target.voiceFlagIv = Utils.findRequiredViewAsType(source, R.id.voice_flag_iv, "field 'voiceFlagIv'", ImageView.class);
    target.voiceAnimationIv = Utils.findRequiredViewAsType(source, R.id.voice_animation_iv, "field 'voiceAnimationIv'", ImageView.class);
    target.descriveNameTv = Utils.findRequiredViewAsType(source, R.id.describe_name_tv, "field 'descriveNameTv'", TextView.class);
    target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'rippleBackground'", RippleBackground.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGuessFragment target = this.target;
    // A second unbind call throws here. The fragment's onDestroyView catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any later call is rejected before the fields are touched.
    this.target = null;

    target.nativeGuessRecycler = null;
    target.voiceModeLayout = null;
    target.describeIconIv = null;
    target.voiceFlagIv = null;
    target.voiceAnimationIv = null;
    target.descriveNameTv = null;
    target.rippleBackground = null;
  }
}
