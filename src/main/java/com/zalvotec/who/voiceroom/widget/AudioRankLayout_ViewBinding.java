/*
 * Fills the backIv and rankIconContent fields of an AudioRankLayout from views with ids back_iv
 * and rank_icon_content and nulls both on unbind.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRankLayout_ViewBinding implements Unbinder {
  private AudioRankLayout target;

  @UiThread
  public AudioRankLayout_ViewBinding(AudioRankLayout target) {
    // The target view is also the root that is searched.
    this(target, target);
  }

  @UiThread
  public AudioRankLayout_ViewBinding(AudioRankLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.rankIconContent = Utils.findRequiredViewAsType(source, R.id.rank_icon_content, "field 'rankIconContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRankLayout target = this.target;
    // Only one unbind is allowed; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.rankIconContent = null;
  }
}
