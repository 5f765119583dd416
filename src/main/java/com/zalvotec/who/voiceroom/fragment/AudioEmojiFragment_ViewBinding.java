/*
 * Finds the pager and page indicator in AudioEmojiFragment's inflated view, assigns them to its
 * fields, and clears those fields on unbind.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.voiceroom.R;

public class AudioEmojiFragment_ViewBinding implements Unbinder {
  private AudioEmojiFragment target;

  @UiThread
  public AudioEmojiFragment_ViewBinding(AudioEmojiFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, so the layout must
    // contain both ids.
    target.emojiViewPager = Utils.findRequiredViewAsType(source, R.id.audio_emoji_viewPager, "field 'emojiViewPager'", ViewPager2.class);
    target.audioEmojiPageIndicator = Utils.findRequiredViewAsType(source, R.id.audio_emoji_page_indicator, "field 'audioEmojiPageIndicator'", CirclePageIndicator2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioEmojiFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiViewPager = null;
    target.audioEmojiPageIndicator = null;
  }
}
