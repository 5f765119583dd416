/*
 * Binds the views of a BattleChatMiniGameFragment layout to that fragment's fields, then clears
 * them again. The constructor looks up each view by id under the given root view and stores it on
 * the target. unbind nulls the same six fields and drops the target, so it can succeed only once
 * per binding object.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.friend.R;

public class BattleChatMiniGameFragment_ViewBinding implements Unbinder {
  private BattleChatMiniGameFragment target;

  @UiThread
  public BattleChatMiniGameFragment_ViewBinding(BattleChatMiniGameFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted field name is used only in that exception message.
    target.mPlayerNameView = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'mPlayerNameView'", TextView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
    target.mFightResult = Utils.findRequiredViewAsType(source, R.id.fight_result, "field 'mFightResult'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
    target.mDetailDesc = Utils.findRequiredViewAsType(source, R.id.detail_desc, "field 'mDetailDesc'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleChatMiniGameFragment target = this.target;
    // A second unbind on the same binding throws here instead of doing nothing, so the owner must
    // call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerNameView = null;
    target.mUserNameView = null;
    target.mFightResult = null;
    target.mViewPager = null;
    target.mDetailDesc = null;
    target.mIndicator = null;
  }
}
