/*
 * ButterKnife binder for SMSActivity. The constructor looks up each of the seven bound views by id
 * in the source view and assigns it to the activity's field, failing if a view is missing or of
 * the wrong type. unbind sets those fields and the stored target to null.
 */
package com.zalvotec.who.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.login.R;

public class SMSActivity_ViewBinding implements Unbinder {
  private SMSActivity target;

  /**
   * Uses the window's decor view as the source, so the content view must already be set, as
   * onCreate does before binding.
   */
  @UiThread
  public SMSActivity_ViewBinding(SMSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSActivity_ViewBinding(SMSActivity target, View source) {
    this.target = target;

    target.layoutUsernameLogin = Utils.findRequiredViewAsType(source, R.id.layout_username_login, "field 'layoutUsernameLogin'", LinearLayout.class);
    target.tvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tvSecondTitle'", TextView.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", LinearLayout.class);
    target.layoutQq = Utils.findRequiredViewAsType(source, R.id.layout_qq, "field 'layoutQq'", LinearLayout.class);
    target.weChatLogin = Utils.findRequiredViewAsType(source, R.id.wechat_login, "field 'weChatLogin'", ImageView.class);
    target.qqLogin = Utils.findRequiredViewAsType(source, R.id.qq_login, "field 'qqLogin'", ImageView.class);
    target.loginParent = Utils.findRequiredViewAsType(source, R.id.login_parent, "field 'loginParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSActivity target = this.target;
    // A second unbind finds target already null and throws, so each binder can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutUsernameLogin = null;
    target.tvSecondTitle = null;
    target.layoutRoot = null;
    target.layoutQq = null;
    target.weChatLogin = null;
    target.qqLogin = null;
    target.loginParent = null;
  }
}
