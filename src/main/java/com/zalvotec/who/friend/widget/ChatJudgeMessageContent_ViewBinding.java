/*
 * Connects ChatJudgeMessageContent to its layout: it looks up the four views by id, stores them in
 * the target's fields, and sends taps on content_layout to target.onClick through a debouncing
 * listener. unbind() undoes both and may run once.
 */
package com.zalvotec.who.friend.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class ChatJudgeMessageContent_ViewBinding implements Unbinder {
  private ChatJudgeMessageContent target;

  private View contentLayout;

  @UiThread
  public ChatJudgeMessageContent_ViewBinding(ChatJudgeMessageContent target) {
    this(target, target);
  }

  @UiThread
  public ChatJudgeMessageContent_ViewBinding(final ChatJudgeMessageContent target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the field in the quoted text, when the id
    // is missing or the view has another type.
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'messageTime'", TextView.class);
    target.messageDesc = Utils.findRequiredViewAsType(source, R.id.message_desc, "field 'messageDesc'", TextView.class);
    target.messageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'messageImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.content_layout, "method 'onClick'");
    contentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatJudgeMessageContent target = this.target;
    // A second unbind() throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTitle = null;
    target.messageTime = null;
    target.messageDesc = null;
    target.messageImage = null;

    // Removing the listener stops taps from reaching the target after unbind.
    contentLayout.setOnClickListener(null);
    contentLayout = null;
  }
}
