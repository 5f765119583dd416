/*
 * Looks up four views by id when ButterKnife binds EmojiManageActivity and stores them in its
 * fields; unbind later clears those fields again.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class EmojiManageActivity_ViewBinding implements Unbinder {
  private EmojiManageActivity target;

  @UiThread
  public EmojiManageActivity_ViewBinding(EmojiManageActivity target) {
    // With no view given, lookups search the activity's whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiManageActivity_ViewBinding(EmojiManageActivity target, View source) {
    this.target = target;

    // ButterKnife throws when a view is missing or of the wrong type, and the message names the
    // field given here.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", LinearLayout.class);
    target.emojiBottomLayout = Utils.findRequiredViewAsType(source, R.id.emoji_bottom_layout, "field 'emojiBottomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiManageActivity target = this.target;
    // A second unbind call fails, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views.
    target.iv = null;
    target.tvDesc = null;
    target.placeholder = null;
    target.emojiBottomLayout = null;
  }
}
