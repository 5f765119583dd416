/*
 * Binds CaptchaActivity's image, refresh label and input field, and routes clicks on the refresh
 * label and the confirm button to its onClick. Both click listeners are DebouncingOnClickListener
 * instances, which drop a repeat click that arrives before the first one is handled. The two
 * clickable views are kept so unbind can detach their listeners after it nulls the fields.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class CaptchaActivity_ViewBinding implements Unbinder {
  private CaptchaActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity holds this view as capthatRefreshTV.
   */
  private View refreshView;

  /**
   * The confirm button has no field in the activity, so this reference is the only one held for
   * removing its listener.
   */
  private View sureView;

  @UiThread
  public CaptchaActivity_ViewBinding(CaptchaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptchaActivity_ViewBinding(final CaptchaActivity target, View source) {
    this.target = target;

    View view;
    target.capchatImage = Utils.findRequiredViewAsType(source, R.id.capchat_image, "field 'capchatImage'", ImageView.class);
    // The lookup and the cast are separate here because the same view serves as both a field and a
    // click target; the text names both in errors.
    view = Utils.findRequiredView(source, R.id.captchat_refresh, "field 'capthatRefreshTV' and method 'onClick'");
    target.capthatRefreshTV = Utils.castView(view, R.id.captchat_refresh, "field 'capthatRefreshTV'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.capchatEdit = Utils.findRequiredViewAsType(source, R.id.capchat_edite, "field 'capchatEdit'", EditText.class);
    // The confirm button is only looked up, to attach the listener, and is never cast or stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.sure_btn, "method 'onClick'");
    sureView = view;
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
    CaptchaActivity target = this.target;
    // After the first unbind the target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capchatImage = null;
    target.capthatRefreshTV = null;
    target.capchatEdit = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    refreshView.setOnClickListener(null);
    refreshView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
