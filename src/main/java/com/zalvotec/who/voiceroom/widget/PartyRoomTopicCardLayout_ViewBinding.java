/*
 * A ButterKnife binder that assigns each view field of PartyRoomTopicCardLayout by looking up its
 * id in a source view, and clears the fields again in unbind. The single-argument constructor uses
 * the layout itself as the source, which is the form that ButterKnife.bind(this) in initView
 * resolves to.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class PartyRoomTopicCardLayout_ViewBinding implements Unbinder {
  /**
   * The layout being bound; set to null by unbind, which makes a second unbind fail.
   */
  private PartyRoomTopicCardLayout target;

  @UiThread
  public PartyRoomTopicCardLayout_ViewBinding(PartyRoomTopicCardLayout target) {
    this(target, target);
  }

  @UiThread
  public PartyRoomTopicCardLayout_ViewBinding(PartyRoomTopicCardLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an IllegalStateException naming the quoted field if the id
    // is missing from the source or the view has a different type.
    target.topicTitleTv = Utils.findRequiredViewAsType(source, R.id.topic_title_tv, "field 'topicTitleTv'", TextView.class);
    target.otherTopicProgressTv = Utils.findRequiredViewAsType(source, R.id.other_topic_progress_tv, "field 'otherTopicProgressTv'", TextView.class);
    target.topicAuthorTv = Utils.findRequiredViewAsType(source, R.id.topic_author_tv, "field 'topicAuthorTv'", TextView.class);
    target.topicProgressTv = Utils.findRequiredViewAsType(source, R.id.topic_progress_tv, "field 'topicProgressTv'", TextView.class);
    target.addTv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'addTv'", TextView.class);
    target.topicContentTv = Utils.findRequiredViewAsType(source, R.id.topic_content_tv, "field 'topicContentTv'", TextView.class);
    target.likeTv = Utils.findRequiredViewAsType(source, R.id.like_tv, "field 'likeTv'", TextView.class);
    target.showAnswerTv = Utils.findRequiredViewAsType(source, R.id.show_answer_tv, "field 'showAnswerTv'", TextView.class);
    // The layout_content id is bound to the relativeLayout field, which bindData restyles and
    // re-margins.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyRoomTopicCardLayout target = this.target;
    // unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the layout no longer holds its views, and calling bindData or playLikeAnimation
    // on it would throw NullPointerException.
    target.topicTitleTv = null;
    target.otherTopicProgressTv = null;
    target.topicAuthorTv = null;
    target.topicProgressTv = null;
    target.addTv = null;
    target.topicContentTv = null;
    target.likeTv = null;
    target.showAnswerTv = null;
    target.relativeLayout = null;
  }
}
