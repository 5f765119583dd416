/*
 * Binds the six views of RedPackageLayout by id into its fields and nulls them again on unbind.
 * Each lookup is required, so a missing view fails as soon as the binding is built.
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

public class RedPackageLayout_ViewBinding implements Unbinder {
  private RedPackageLayout target;

  @UiThread
  public RedPackageLayout_ViewBinding(RedPackageLayout target) {
    // Uses the layout itself as the lookup root, which works because initView inflates the
    // layout's children into it.
    this(target, target);
  }

  @UiThread
  public RedPackageLayout_ViewBinding(RedPackageLayout target, View source) {
    this.target = target;

    target.redPackageViewPager = Utils.findRequiredViewAsType(source, R.id.red_package_viewpager, "field 'redPackageViewPager'", HorizontalInfiniteCycleViewPager.class);
    target.grabLayout = Utils.findRequiredViewAsType(source, R.id.grab_layout, "field 'grabLayout'", RelativeLayout.class);
    target.redPackageLayout = Utils.findRequiredViewAsType(source, R.id.red_package_layout, "field 'redPackageLayout'", RelativeLayout.class);
    target.redUserIconIv = Utils.findRequiredViewAsType(source, R.id.red_user_icon_iv, "field 'redUserIconIv'", ImageView.class);
    target.userIconBorder = Utils.findRequiredView(source, R.id.user_icon_border, "field 'userIconBorder'");
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.red_package_time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageLayout target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redPackageViewPager = null;
    target.grabLayout = null;
    target.redPackageLayout = null;
    target.redUserIconIv = null;
    target.userIconBorder = null;
    target.timeTv = null;
  }
}
