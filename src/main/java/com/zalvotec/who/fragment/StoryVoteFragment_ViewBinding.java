/*
 * Binds StoryVoteFragment's layout, buttons, result images, light list and text views into its
 * fields. Clicks on both vote buttons go to the fragment's single onClick, which tells them apart
 * by view id. unbind reverses this: it nulls every field and detaches the two listeners, which are
 * kept here for that purpose.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class StoryVoteFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings have already been cleared.
   */
  private StoryVoteFragment target;

  /**
   * The vote_pass view, held only so unbind can remove its listener.
   */
  private View votePassView;

  private View voteNotPassView;

  @UiThread
  public StoryVoteFragment_ViewBinding(final StoryVoteFragment target, View source) {
    this.target = target;

    View view;
    target.storyVoteLayout = Utils.findRequiredViewAsType(source, R.id.story_vote_layout, "field 'storyVoteLayout'", RelativeLayout.class);
    // findRequiredView fails if the layout lacks this id; the description string names the field
    // and the method in that error.
    view = Utils.findRequiredView(source, R.id.vote_pass, "field 'votePassIv' and method 'onClick'");
    target.votePassIv = Utils.castView(view, R.id.vote_pass, "field 'votePassIv'", ImageView.class);
    votePassView = view;
    // Debounced, so closely spaced taps do not send two votes through onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vote_not_pass, "field 'voteNotPassIv' and method 'onClick'");
    target.voteNotPassIv = Utils.castView(view, R.id.vote_not_pass, "field 'voteNotPassIv'", ImageView.class);
    voteNotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voteResultImage = Utils.findRequiredViewAsType(source, R.id.vote_result_image, "field 'voteResultImage'", ImageView.class);
    target.allPassAnimation = Utils.findRequiredViewAsType(source, R.id.all_pass_animation, "field 'allPassAnimation'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.vote_light_recycler, "field 'recyclerView'", RecyclerView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.story_content, "field 'contentTv'", TextView.class);
    target.sentenceOwnerTv = Utils.findRequiredViewAsType(source, R.id.sentence_owner, "field 'sentenceOwnerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryVoteFragment target = this.target;
    // Calling unbind twice fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storyVoteLayout = null;
    target.votePassIv = null;
    target.voteNotPassIv = null;
    target.voteResultImage = null;
    target.allPassAnimation = null;
    target.recyclerView = null;
    target.contentTv = null;
    target.sentenceOwnerTv = null;

    // Removing the listeners releases their captured reference to the fragment.
    votePassView.setOnClickListener(null);
    votePassView = null;
    voteNotPassView.setOnClickListener(null);
    voteNotPassView = null;
  }
}
