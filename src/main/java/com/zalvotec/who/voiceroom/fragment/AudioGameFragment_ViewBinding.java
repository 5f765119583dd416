/*
 * Binds the ViewPager and page indicator of an AudioGameFragment layout to the fragment's fields
 * by id, and throws if either is missing or has the wrong type. unbind clears both fields and may
 * be called only once.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.who.voiceroom.R;

public class AudioGameFragment_ViewBinding implements Unbinder {
  private AudioGameFragment target;

  @UiThread
  public AudioGameFragment_ViewBinding(AudioGameFragment target, View source) {
    this.target = target;

    target.audioGameViewpager = Utils.findRequiredViewAsType(source, R.id.audio_game_viewpager, "field 'audioGameViewpager'", ViewPager.class);
    target.audioGameIndicator = Utils.findRequiredViewAsType(source, R.id.audio_game_indicator, "field 'audioGameIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioGameFragment target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioGameViewpager = null;
    target.audioGameIndicator = null;
  }
}
