/*
 * Connects BattleGameCenterFragment's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each view by id in the given root and assigns it to the
 * matching field. unbind nulls the same fields, so the fragment stops holding views after
 * teardown.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BattleGameCenterFragment_ViewBinding implements Unbinder {
  private BattleGameCenterFragment target;

  /**
   * Each lookup is required: if an id is missing from the source, or a view has the wrong type, an
   * exception is thrown that names the field. The two indicators are plain Views, so they need no
   * type check.
   */
  @UiThread
  public BattleGameCenterFragment_ViewBinding(BattleGameCenterFragment target, View source) {
    this.target = target;

    target.mShakeUpBtn = Utils.findRequiredViewAsType(source, R.id.shake_up_person_btn, "field 'mShakeUpBtn'", ImageView.class);
    target.mShakeUpLayout = Utils.findRequiredViewAsType(source, R.id.shake_up_layout, "field 'mShakeUpLayout'", FrameLayout.class);
    target.mBattleGameBtn = Utils.findRequiredViewAsType(source, R.id.battle_game_btn, "field 'mBattleGameBtn'", LinearLayout.class);
    target.mBattleRecordBtn = Utils.findRequiredViewAsType(source, R.id.battle_record_btn, "field 'mBattleRecordBtn'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mGameIndicator = Utils.findRequiredView(source, R.id.game_indicator, "field 'mGameIndicator'");
    target.mRecordIndicator = Utils.findRequiredView(source, R.id.record_indicator, "field 'mRecordIndicator'");
    target.mSecondRightBtn = Utils.findRequiredViewAsType(source, R.id.wb_right_image_two, "field 'mSecondRightBtn'", ImageView.class);
    target.mFirstRightBtn = Utils.findRequiredViewAsType(source, R.id.wb_right_image_one, "field 'mFirstRightBtn'", ImageView.class);
    target.mRecoreTV = Utils.findRequiredViewAsType(source, R.id.record_tv, "field 'mRecoreTV'", TextView.class);
    target.mGameTV = Utils.findRequiredViewAsType(source, R.id.game_tv, "field 'mGameTV'", TextView.class);
    target.wbToolbarTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'wbToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", TextView.class);
  }

  /**
   * The target is cleared before the fields are nulled, so a second call sees null and throws
   * instead of silently running again. The field list must match the constructor's list so that no
   * view reference is left behind.
   */
  @Override
  @CallSuper
  public void unbind() {
    BattleGameCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShakeUpBtn = null;
    target.mShakeUpLayout = null;
    target.mBattleGameBtn = null;
    target.mBattleRecordBtn = null;
    target.mViewPager = null;
    target.mGameIndicator = null;
    target.mRecordIndicator = null;
    target.mSecondRightBtn = null;
    target.mFirstRightBtn = null;
    target.mRecoreTV = null;
    target.mGameTV = null;
    target.wbToolbarTitle = null;
    target.mToolbar = null;
    target.backBtn = null;
  }
}
