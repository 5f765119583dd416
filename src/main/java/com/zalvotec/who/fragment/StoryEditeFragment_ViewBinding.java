/*
 * Binds StoryEditeFragment's views by id into its fields, routes clicks on the commit and give-up
 * images to the fragment's onClick, and later undoes all of it. The constructor fills the fields
 * and attaches the listeners. unbind nulls the fields and detaches the two listeners, which is why
 * those two views are also held here.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class StoryEditeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null target marks bindings that are already released.
   */
  private StoryEditeFragment target;

  /**
   * Kept only so unbind can detach its click listener; the same view is also stored in
   * target.storyCommitIv.
   */
  private View storyCommitView;

  private View giveUpView;

  @UiThread
  public StoryEditeFragment_ViewBinding(final StoryEditeFragment target, View source) {
    this.target = target;

    View view;
    target.storyEditLayout = Utils.findRequiredViewAsType(source, R.id.story_edit_layout, "field 'storyEditLayout'", RelativeLayout.class);
    target.addTimeIv = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTimeIv'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.story_commit, "field 'storyCommitIv' and method 'onClick'");
    target.storyCommitIv = Utils.castView(view, R.id.story_commit, "field 'storyCommitIv'", ImageView.class);
    storyCommitView = view;
    // The debouncing listener drops clicks that follow one another too closely, so a quick double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.give_up, "field 'storygiveUpIv' and method 'onClick'");
    target.storygiveUpIv = Utils.castView(view, R.id.give_up, "field 'storygiveUpIv'", ImageView.class);
    giveUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.storyEditET = Utils.findRequiredViewAsType(source, R.id.story_edit, "field 'storyEditET'", EditText.class);
    target.editTipLabelTv = Utils.findRequiredViewAsType(source, R.id.edit_tip_label, "field 'editTipLabelTv'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.tiem_text, "field 'timeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryEditeFragment target = this.target;
    // A second unbind call fails here instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storyEditLayout = null;
    target.addTimeIv = null;
    target.storyCommitIv = null;
    target.storygiveUpIv = null;
    target.storyEditET = null;
    target.editTipLabelTv = null;
    target.timeText = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the fragment.
    storyCommitView.setOnClickListener(null);
    storyCommitView = null;
    giveUpView.setOnClickListener(null);
    giveUpView = null;
  }
}
