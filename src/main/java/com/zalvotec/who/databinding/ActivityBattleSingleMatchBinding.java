/*
 * Abstract binding for the activity_battle_single_match layout: it keeps final references to
 * twenty views from that layout and offers static factories that either inflate the layout or wrap
 * a view already inflated from it. The non-deprecated inflate and bind overloads fill in
 * DataBindingUtil's default component and forward to the deprecated ones, which call
 * ViewDataBinding's inflateInternal or bind. The fields get their values only through the
 * protected constructor, which the Impl subclass calls with views it has looked up by id.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.R;

public abstract class ActivityBattleSingleMatchBinding extends ViewDataBinding {
  @NonNull
  public final WanbaActionBar actionBar;

  @NonNull
  public final ImageView beginMatchBtn;

  @NonNull
  public final ImageView gameImg;

  @NonNull
  public final LinearLayout gameLayout;

  @NonNull
  public final ImageView inviteBtn;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView ladderLevelDesc;

  @NonNull
  public final RoundProgressBar ladderLevelProgress;

  @NonNull
  public final TextView ladderLevelSubtitle;

  @NonNull
  public final RecyclerView ladderRv;

  @NonNull
  public final TextView ladderScoreDesc;

  @NonNull
  public final RoundProgressBar ladderScoreProgress;

  @NonNull
  public final TextView ladderScoreSubtitle;

  @NonNull
  public final ImageView mineIcon;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A second plain ProgressBar, separate from progressBar; the Impl fills the two from different
   * slots, 20 and 5.
   */
  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final TextView rankBtn;

  @NonNull
  public final RelativeLayout updateLayout;

  @NonNull
  public final TextView updateText;

  @NonNull
  public final TextView userName;

  /**
   * Assigns each view argument to the field of the same name; _localFieldCount goes to
   * ViewDataBinding unchanged, and the Impl subclass passes 0 because it registers no observable
   * fields.
   */
  protected ActivityBattleSingleMatchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WanbaActionBar actionBar, ImageView beginMatchBtn, ImageView gameImg,
      LinearLayout gameLayout, ImageView inviteBtn, ImageView ivVip, TextView ladderLevelDesc,
      RoundProgressBar ladderLevelProgress, TextView ladderLevelSubtitle, RecyclerView ladderRv,
      TextView ladderScoreDesc, RoundProgressBar ladderScoreProgress, TextView ladderScoreSubtitle,
      ImageView mineIcon, ProgressBar progressBar, ProgressBar progressBarView, TextView rankBtn,
      RelativeLayout updateLayout, TextView updateText, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.beginMatchBtn = beginMatchBtn;
    this.gameImg = gameImg;
    this.gameLayout = gameLayout;
    this.inviteBtn = inviteBtn;
    this.ivVip = ivVip;
    this.ladderLevelDesc = ladderLevelDesc;
    this.ladderLevelProgress = ladderLevelProgress;
    this.ladderLevelSubtitle = ladderLevelSubtitle;
    this.ladderRv = ladderRv;
    this.ladderScoreDesc = ladderScoreDesc;
    this.ladderScoreProgress = ladderScoreProgress;
    this.ladderScoreSubtitle = ladderScoreSubtitle;
    this.mineIcon = mineIcon;
    this.progressBar = progressBar;
    this.progressBarView = progressBarView;
    this.rankBtn = rankBtn;
    this.updateLayout = updateLayout;
    this.updateText = updateText;
    this.userName = userName;
  }

  /**
   * Inflates with no parent and no attachment, the same as calling the two-argument deprecated
   * overload with the default component.
   */
  @NonNull
  public static ActivityBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot keep their LayoutInflater meaning: with attachToRoot true the layout is
   * added to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBattleSingleMatchBinding>inflateInternal(inflater, R.layout.activity_battle_single_match, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBattleSingleMatchBinding>inflateInternal(inflater, R.layout.activity_battle_single_match, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating one; the view is expected to be the root inflated
   * from activity_battle_single_match.
   */
  public static ActivityBattleSingleMatchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBattleSingleMatchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning a binding for this layout, which holds
    // when the view was inflated from it.
    return (ActivityBattleSingleMatchBinding)ViewDataBinding.bind(component, view, R.layout.activity_battle_single_match);
  }
}
