/*
 * Looks up the four child views of NativeGameSelectingLayout by id, assigns them to its
 * package-visible fields, and clears them again on unbind. A view that is missing or of the wrong
 * type makes the lookup throw. The quoted field description passed as the last argument appears in
 * that error.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGameSelectingLayout_ViewBinding implements Unbinder {
  private NativeGameSelectingLayout target;

  @UiThread
  public NativeGameSelectingLayout_ViewBinding(NativeGameSelectingLayout target) {
    // The one-argument form searches the target's own view tree for the children.
    this(target, target);
  }

  @UiThread
  public NativeGameSelectingLayout_ViewBinding(NativeGameSelectingLayout target, View source) {
    this.target = target;

    target.selectingDescLayour = Utils.findRequiredViewAsType(source, R.id.selectinage_word, "field 'selectingDescLayour'", RelativeLayout.class);
    target.selectUserIcon = Utils.findRequiredViewAsType(source, R.id.select_user_icon, "field 'selectUserIcon'", ImageView.class);
    target.selecting_desc = Utils.findRequiredViewAsType(source, R.id.selecting_desc, "field 'selecting_desc'", TextView.class);
    target.selectUserName = Utils.findRequiredViewAsType(source, R.id.selecting_user_name, "field 'selectUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameSelectingLayout target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectingDescLayour = null;
    target.selectUserIcon = null;
    target.selecting_desc = null;
    target.selectUserName = null;
  }
}
