/*
 * Connects an AudioExpressionFragment to views under a given root: the emoji ViewPager, its page
 * indicator, an icon and the receiver name text are stored on the fragment. No click listeners are
 * set here, so unbind only nulls the four fields and makes a second call fail.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.who.voiceroom.R;

public class AudioExpressionFragment_ViewBinding implements Unbinder {
  private AudioExpressionFragment target;

  @UiThread
  public AudioExpressionFragment_ViewBinding(AudioExpressionFragment target, View source) {
    this.target = target;

    target.emojiViewPager = Utils.findRequiredViewAsType(source, R.id.audio_emoji_viewPager, "field 'emojiViewPager'", ViewPager.class);
    target.audioEmojiPageIndicator = Utils.findRequiredViewAsType(source, R.id.audio_emoji_page_indicator, "field 'audioEmojiPageIndicator'", CirclePageIndicator.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // The field called name is filled from the receive_name id.
    target.name = Utils.findRequiredViewAsType(source, R.id.receive_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioExpressionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiViewPager = null;
    target.audioEmojiPageIndicator = null;
    target.icon = null;
    target.name = null;
  }
}
