/*
 * Binds the seven view fields of RomanticActivity to views looked up by id, and sets them back to
 * null on unbind. A missing view or a view of the wrong type fails when binding instead of later.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.friend.R;

public class RomanticActivity_ViewBinding implements Unbinder {
  private RomanticActivity target;

  @UiThread
  public RomanticActivity_ViewBinding(RomanticActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set first, as
    // RomanticActivity does by calling setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RomanticActivity_ViewBinding(RomanticActivity target, View source) {
    this.target = target;

    target.wanbaActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'wanbaActionBar'", WanbaActionBar.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.doSend = Utils.findRequiredViewAsType(source, R.id.do_send, "field 'doSend'", TextView.class);
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.input_rose, "field 'inputEditText'", EditText.class);
    target.roseGridView = Utils.findRequiredViewAsType(source, R.id.rose_grid_view, "field 'roseGridView'", RecyclerView.class);
    target.giftTips = Utils.findRequiredViewAsType(source, R.id.gift_tips, "field 'giftTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RomanticActivity target = this.target;
    // A second unbind throws here instead of doing nothing, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes the check above catch any later call.
    this.target = null;

    target.wanbaActionBar = null;
    target.userIcon = null;
    target.userName = null;
    target.doSend = null;
    target.inputEditText = null;
    target.roseGridView = null;
    target.giftTips = null;
  }
}
