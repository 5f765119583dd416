/*
 * ButterKnife view binding for FollowNoticeFragment: the constructor finds the two required
 * TextViews in the source view and stores them in the fragment's fields, and unbind sets those
 * fields and its own target reference back to null.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class FollowNoticeFragment_ViewBinding implements Unbinder {
  private FollowNoticeFragment target;

  @UiThread
  public FollowNoticeFragment_ViewBinding(FollowNoticeFragment target, View source) {
    this.target = target;

    target.followTv = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'followTv'", TextView.class);
    target.followNoticeTv = Utils.findRequiredViewAsType(source, R.id.follow_notice_tv, "field 'followNoticeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowNoticeFragment target = this.target;
    // A second unbind call finds target already null and throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followTv = null;
    target.followNoticeTv = null;
  }
}
