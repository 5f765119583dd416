/*
 * ButterKnife-style binding for TopItemAdapter.ViewHolder. The constructor fills the holder's view
 * fields from one root view. unbind nulls them again and can run only once.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class TopItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopItemAdapter.ViewHolder target;

  @UiThread
  public TopItemAdapter$ViewHolder_ViewBinding(TopItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.iconHeader = Utils.findRequiredViewAsType(source, R.id.icon_header, "field 'iconHeader'", ImageView.class);
    target.red = Utils.findRequiredViewAsType(source, R.id.red, "field 'red'", ImageView.class);
    target.redDotCount = Utils.findRequiredViewAsType(source, R.id.red_dot_count, "field 'redDotCount'", TextView.class);
    target.iconGroup = Utils.findRequiredViewAsType(source, R.id.icon_group, "field 'iconGroup'", RelativeLayout.class);
    target.welfareText = Utils.findRequiredViewAsType(source, R.id.welfare_text, "field 'welfareText'", TextView.class);
    target.welfareLayout = Utils.findRequiredViewAsType(source, R.id.welfare_layout, "field 'welfareLayout'", FrameLayout.class);
    target.iconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'iconLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // holder.
    this.target = null;

    target.icon = null;
    target.iconHeader = null;
    target.red = null;
    target.redDotCount = null;
    target.iconGroup = null;
    target.welfareText = null;
    target.welfareLayout = null;
    target.iconLayout = null;
  }
}
