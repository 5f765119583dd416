/*
 * Binds RankFragment's pager, tab strip, back image and help image from the given root view, and
 * unbind releases them. ButterKnife.bind in RankFragment.onCreateView creates this binding, and
 * the Unbinder kept there is called in onDestroyView. Calling unbind twice throws
 * IllegalStateException.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.sdk.widget.SlidingTabLayout;
import com.zalvotec.who.R;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  @UiThread
  public RankFragment_ViewBinding(RankFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.slidingTabLayout = null;
    target.back = null;
    target.help = null;
  }
}
