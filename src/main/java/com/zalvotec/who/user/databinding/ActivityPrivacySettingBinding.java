/*
 * Declares the privacy settings screen's binding: thirteen view references from
 * R.layout.activity_privacy_setting plus a PrivacySettingViewModel variable. The model is read
 * through getModel and written through the abstract setModel, which the subclass implements to
 * flag the change and request a rebind that refreshes views from it. The static inflate and bind
 * methods route to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id,
 * and use DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.user.R;
import com.zalvotec.who.user.viewmodel.PrivacySettingViewModel;

public abstract class ActivityPrivacySettingBinding extends ViewDataBinding {
  /**
   * The subclass shows this only while the model's isPrivate field holds true.
   */
  @NonNull
  public final ImageView anonymousCheck;

  @NonNull
  public final LinearLayout anonymousLayout;

  @NonNull
  public final LinearLayout blockItem;

  /**
   * The subclass shows this only while the model's isPublic field holds true.
   */
  @NonNull
  public final ImageView defaultCheck;

  @NonNull
  public final RelativeLayout defaultLayout;

  @NonNull
  public final LinearLayout defaultLayout1;

  @NonNull
  public final ToggleButton followRoomToggle;

  @NonNull
  public final TextView getRoom;

  @NonNull
  public final ToggleButton privacyToggleShowVip;

  @NonNull
  public final ToggleButton shineRankToggle;

  @NonNull
  public final LinearLayout showShineRankItem;

  @NonNull
  public final LinearLayout showVipItem;

  /**
   * The subclass shows this row only while the model's specialTitleEnabled field holds true; every
   * other view here is left as the layout sets it.
   */
  @NonNull
  public final LinearLayout specialTitleItem;

  /**
   * Written through setModel so the subclass can mark the model dirty; assigning the field
   * directly would skip the rebind.
   */
  @Bindable
  protected PrivacySettingViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass registers.
   */
  protected ActivityPrivacySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView anonymousCheck, LinearLayout anonymousLayout, LinearLayout blockItem,
      ImageView defaultCheck, RelativeLayout defaultLayout, LinearLayout defaultLayout1,
      ToggleButton followRoomToggle, TextView getRoom, ToggleButton privacyToggleShowVip,
      ToggleButton shineRankToggle, LinearLayout showShineRankItem, LinearLayout showVipItem,
      LinearLayout specialTitleItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anonymousCheck = anonymousCheck;
    this.anonymousLayout = anonymousLayout;
    this.blockItem = blockItem;
    this.defaultCheck = defaultCheck;
    this.defaultLayout = defaultLayout;
    this.defaultLayout1 = defaultLayout1;
    this.followRoomToggle = followRoomToggle;
    this.getRoom = getRoom;
    this.privacyToggleShowVip = privacyToggleShowVip;
    this.shineRankToggle = shineRankToggle;
    this.showShineRankItem = showShineRankItem;
    this.showVipItem = showVipItem;
    this.specialTitleItem = specialTitleItem;
  }

  @Nullable
  public PrivacySettingViewModel getModel() {
    // Returns null until setModel has been called.
    return mModel;
  }

  /**
   * Implementations must flag the model as changed and request a rebind; the views change only
   * when that rebind runs.
   */
  public abstract void setModel(@Nullable PrivacySettingViewModel model);

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivacySettingBinding inflateWithComponentAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot true the views join root; otherwise root only supplies layout parameters.
    return (ActivityPrivacySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_privacy_setting, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflateWithAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithComponentAndAttach(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivacySettingBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityPrivacySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_privacy_setting, null, false, bindingComponent);
  }

  @Deprecated
  public static ActivityPrivacySettingBinding bindWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // view must already be the root of an inflated activity_privacy_setting layout.
    return (ActivityPrivacySettingBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_privacy_setting);
  }

  public static ActivityPrivacySettingBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
