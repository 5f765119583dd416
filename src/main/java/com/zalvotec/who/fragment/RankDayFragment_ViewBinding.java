/*
 * Binds the two views RankDayFragment uses, the pager and the segmented group, by id under the
 * given root. unbind clears both fields and the stored target, and a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.who.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RankDayFragment_ViewBinding implements Unbinder {
  private RankDayFragment target;

  @UiThread
  public RankDayFragment_ViewBinding(RankDayFragment target, View source) {
    this.target = target;

    // Either lookup throws if its id is missing or the view has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.sort_type, "field 'segmentedGroup'", SegmentedGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankDayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.segmentedGroup = null;
  }
}
