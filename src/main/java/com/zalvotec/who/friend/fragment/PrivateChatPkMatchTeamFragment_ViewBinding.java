/*
 * Fills the fragment's four ButterKnife fields by looking up each view id in the inflated layout,
 * failing if one is missing or of the wrong type, and clears them on unbind. The fragment keeps
 * this object as its Unbinder and calls unbind in onDestroyView.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class PrivateChatPkMatchTeamFragment_ViewBinding implements Unbinder {
  private PrivateChatPkMatchTeamFragment target;

  @UiThread
  public PrivateChatPkMatchTeamFragment_ViewBinding(PrivateChatPkMatchTeamFragment target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.pk_root, "field 'root'", RelativeLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvCancelTime = Utils.findRequiredViewAsType(source, R.id.tv_cancel_time, "field 'tvCancelTime'", TextView.class);
    target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvAllTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatPkMatchTeamFragment target = this.target;
    // The first call clears target, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvCancel = null;
    target.tvCancelTime = null;
    target.tvAllTime = null;
  }
}
