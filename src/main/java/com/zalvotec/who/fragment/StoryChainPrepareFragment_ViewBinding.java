/*
 * Binds StoryChainPrepareFragment's six view fields to views found by id in the inflated layout.
 * Each lookup fails when the view is missing or has another type. No click listeners are attached
 * here, because the fragment subscribes to its clicks with RxView. unbind nulls every field and
 * throws on a second call, since target is cleared first.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.who.R;

public class StoryChainPrepareFragment_ViewBinding implements Unbinder {
  private StoryChainPrepareFragment target;

  @UiThread
  public StoryChainPrepareFragment_ViewBinding(StoryChainPrepareFragment target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when a required view is missing or of
    // the wrong type.
    target.parepareButLayout = Utils.findRequiredViewAsType(source, R.id.prepare_but_layout, "field 'parepareButLayout'", FrameLayout.class);
    target.prepareBut = Utils.findRequiredViewAsType(source, R.id.prepare_but, "field 'prepareBut'", ImageView.class);
    target.nativeInvite = Utils.findRequiredViewAsType(source, R.id.native_invite, "field 'nativeInvite'", ImageView.class);
    target.prepareFlag = Utils.findRequiredViewAsType(source, R.id.prepare_flag, "field 'prepareFlag'", ImageView.class);
    target.storyPrepareImage = Utils.findRequiredViewAsType(source, R.id.story_prepare_image, "field 'storyPrepareImage'", ImageView.class);
    target.storyPrepareIcon = Utils.findRequiredViewAsType(source, R.id.story_prepare_icon, "field 'storyPrepareIcon'", SVGAImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryChainPrepareFragment target = this.target;
    // A cleared target means unbind already ran once, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parepareButLayout = null;
    target.prepareBut = null;
    target.nativeInvite = null;
    target.prepareFlag = null;
    target.storyPrepareImage = null;
    target.storyPrepareIcon = null;
  }
}
