/*
 * Fills the prepare fragment's annotated view fields from the inflated root and clears them again
 * on unbind. The constructor looks up each id and casts it, and findRequiredViewAsType throws when
 * a view is missing or has the wrong type, so a layout mismatch surfaces at bind time.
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

import com.zalvotec.who.R;

public class NativeGamePerpareFragment_ViewBinding implements Unbinder {
  private NativeGamePerpareFragment target;

  @UiThread
  public NativeGamePerpareFragment_ViewBinding(NativeGamePerpareFragment target,
      View source) {
    this.target = target;

    target.parepareButLayout = Utils.findRequiredViewAsType(source, R.id.prepare_but_layout, "field 'parepareButLayout'", FrameLayout.class);
    target.prepareBut = Utils.findRequiredViewAsType(source, R.id.prepare_but, "field 'prepareBut'", ImageView.class);
    target.nativeInvite = Utils.findRequiredViewAsType(source, R.id.native_invite, "field 'nativeInvite'", ImageView.class);
    target.prepareFlag = Utils.findRequiredViewAsType(source, R.id.prepare_flag, "field 'prepareFlag'", ImageView.class);
    target.judgeMsgText = Utils.findRequiredViewAsType(source, R.id.judge_message, "field 'judgeMsgText'", TextView.class);
    target.newHandTask = Utils.findRequiredViewAsType(source, R.id.new_hand_task, "field 'newHandTask'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the target first makes a second unbind fail with IllegalStateException, which the
    // fragment's onDestroyView catches.
    NativeGamePerpareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what the fragment's null-checked callbacks rely on to skip updates
    // once the view is gone.
    target.parepareButLayout = null;
    target.prepareBut = null;
    target.nativeInvite = null;
    target.prepareFlag = null;
    target.judgeMsgText = null;
    target.newHandTask = null;
  }
}
