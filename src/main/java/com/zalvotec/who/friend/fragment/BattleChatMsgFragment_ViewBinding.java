/*
 * Binds thirteen views of the BattleChatMsgFragment layout to the fragment's fields and releases
 * them later. The constructor resolves every id under the source view and assigns the result, cast
 * to the declared type. unbind clears the target reference first and then nulls the same thirteen
 * fields. After that, the fragment must not touch those fields until it is bound again.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.who.friend.R;

public class BattleChatMsgFragment_ViewBinding implements Unbinder {
  private BattleChatMsgFragment target;

  @UiThread
  public BattleChatMsgFragment_ViewBinding(BattleChatMsgFragment target, View source) {
    this.target = target;

    // This pager is the androidx.viewpager ViewPager paired with CirclePageIndicator, not the
    // ViewPager2 and CirclePageIndicator2 pair bound for the mini-game fragment. A layout that
    // swaps one widget for the other fails the type check here.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mBattleHistoryMsgLayout = Utils.findRequiredViewAsType(source, R.id.battle_history_msg, "field 'mBattleHistoryMsgLayout'", RelativeLayout.class);
    target.mBattleHistoryTitleLayout = Utils.findRequiredViewAsType(source, R.id.battle_history_title, "field 'mBattleHistoryTitleLayout'", FrameLayout.class);
    // findRequiredView does no cast, so mTransparentView stays a plain View and any widget class
    // under that id is accepted; only a missing id throws.
    target.mTransparentView = Utils.findRequiredView(source, R.id.transparent_view, "field 'mTransparentView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mBattleHistoryBtn = Utils.findRequiredViewAsType(source, R.id.battle_history_btn, "field 'mBattleHistoryBtn'", TextView.class);
    target.mFightCount = Utils.findRequiredViewAsType(source, R.id.fight_count, "field 'mFightCount'", TextView.class);
    target.mFightResult = Utils.findRequiredViewAsType(source, R.id.fight_result, "field 'mFightResult'", TextView.class);
    target.mPlayerNameView = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'mPlayerNameView'", TextView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
    target.mDetailDesc = Utils.findRequiredViewAsType(source, R.id.detail_desc, "field 'mDetailDesc'", TextView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleChatMsgFragment target = this.target;
    // Throwing on a cleared binding turns a double unbind into an immediate error instead of a
    // silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so a second call fails at the
    // check above even if this call were interrupted midway.
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.mBattleHistoryMsgLayout = null;
    target.mBattleHistoryTitleLayout = null;
    target.mTransparentView = null;
    target.mProgressBar = null;
    target.mBattleHistoryBtn = null;
    target.mFightCount = null;
    target.mFightResult = null;
    target.mPlayerNameView = null;
    target.mUserNameView = null;
    target.mDetailDesc = null;
    target.mFragmentContainer = null;
  }
}
