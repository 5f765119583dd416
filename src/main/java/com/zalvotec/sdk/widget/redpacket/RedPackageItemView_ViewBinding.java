/*
 * Finds the four child views of a RedPackageItemView by id and stores them in its package-visible
 * fields. unbind sets those fields back to null.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class RedPackageItemView_ViewBinding implements Unbinder {
  private RedPackageItemView target;

  @UiThread
  public RedPackageItemView_ViewBinding(RedPackageItemView target) {
    // The view itself serves as both the target and the root that is searched for the ids.
    this(target, target);
  }

  @UiThread
  public RedPackageItemView_ViewBinding(RedPackageItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in that error.
    target.redUserIconIv = Utils.findRequiredViewAsType(source, R.id.red_user_icon_iv, "field 'redUserIconIv'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.red_package_time_tv, "field 'timeTv'", TextView.class);
    target.redPackageLayout = Utils.findRequiredViewAsType(source, R.id.red_package_layout, "field 'redPackageLayout'", RelativeLayout.class);
    target.userIconBorder = Utils.findRequiredView(source, R.id.user_icon_border, "field 'userIconBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageItemView target = this.target;
    // unbind works only once; the target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redUserIconIv = null;
    target.timeTv = null;
    target.redPackageLayout = null;
    target.userIconBorder = null;
  }
}
