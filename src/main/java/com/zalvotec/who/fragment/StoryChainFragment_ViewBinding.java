/*
 * Binds a StoryChainFragment's view fields to views found by id in an inflated layout, and routes
 * clicks on the new-story image to the fragment's onClick. The constructor looks up each required
 * view with its expected type. It keeps the clickable view in viewStoryNew so unbind can detach
 * that listener later. unbind nulls every bound field and may run only once, because it clears
 * target first and a second call finds it null and throws.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.who.R;

public class StoryChainFragment_ViewBinding implements Unbinder {
  private StoryChainFragment target;

  /**
   * Holds the new-story view only so unbind can remove its click listener after the fragment's
   * field has been nulled.
   */
  private View viewStoryNew;

  @UiThread
  public StoryChainFragment_ViewBinding(final StoryChainFragment target, View source) {
    this.target = target;

    View view;
    target.storyRecycler = Utils.findRequiredViewAsType(source, R.id.story_recycler, "field 'storyRecycler'", RecyclerView.class);
    // The one lookup serves both the field and the click binding, so its message names both for
    // the missing-view error.
    view = Utils.findRequiredView(source, R.id.story_new, "field 'storyStartNewIv' and method 'onClick'");
    target.storyStartNewIv = Utils.castView(view, R.id.story_new, "field 'storyStartNewIv'", ImageView.class);
    viewStoryNew = view;
    // The debouncing listener drops taps that arrive while an earlier one is still being handled,
    // so onClick is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.storySaveIv = Utils.findRequiredViewAsType(source, R.id.story_save, "field 'storySaveIv'", ImageView.class);
    target.storyShareIv = Utils.findRequiredViewAsType(source, R.id.story_share, "field 'storyShareIv'", ImageView.class);
    target.storyEndImage = Utils.findRequiredViewAsType(source, R.id.story_end_icon, "field 'storyEndImage'", SVGAImageView.class);
    target.storyShareSaveLayout = Utils.findRequiredViewAsType(source, R.id.story_save_share_layout, "field 'storyShareSaveLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryChainFragment target = this.target;
    // Clearing target before touching the views makes any second unbind fail here instead of
    // running the rest again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storyRecycler = null;
    target.storyStartNewIv = null;
    target.storySaveIv = null;
    target.storyShareIv = null;
    target.storyEndImage = null;
    target.storyShareSaveLayout = null;

    // The listener holds the fragment, so removing it keeps the view from holding on to the
    // fragment after unbinding.
    viewStoryNew.setOnClickListener(null);
    viewStoryNew = null;
  }
}
