/*
 * Gives typed access to the five views of the item_audio_lottery_result_user layout: two
 * LinearLayouts, two TextViews and one ImageView. A caller gets an instance by inflating the
 * layout with one of the inflate overloads, or by wrapping a view already inflated from that
 * layout with bind. Each overload without a component argument passes DataBindingUtil's default
 * component on to the overload that takes one. The concrete subclass sets the final view fields
 * once, through the protected constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class ItemAudioLotteryResultUserBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final ImageView userAvatarIv;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final TextView userNameTv;

  /**
   * Stores each view reference exactly as passed; _localFieldCount goes to ViewDataBinding
   * unchanged, and ItemAudioLotteryResultUserBindingImpl passes 0 because it observes no fields.
   */
  protected ItemAudioLotteryResultUserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout resultLayout, TextView resultTv, ImageView userAvatarIv,
      LinearLayout userInfoLayout, TextView userNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resultLayout = resultLayout;
    this.resultTv = resultTv;
    this.userAvatarIv = userAvatarIv;
    this.userInfoLayout = userInfoLayout;
    this.userNameTv = userNameTv;
  }

  @NonNull
  public static ItemAudioLotteryResultUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, so callers that never set a custom component get the
    // same binding as the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioLotteryResultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root view gets no layout params
    // from a parent and the caller must add it to a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_lottery_result_user, null, false, component);
  }

  @NonNull
  public static ItemAudioLotteryResultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioLotteryResultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; in both cases the returned
    // binding refers to the views of the newly inflated layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_lottery_result_user, root, attachToRoot, component);
  }

  public static ItemAudioLotteryResultUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAudioLotteryResultUserBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast here; the layout id names
    // the layout the view must have been inflated from.
    return (ItemAudioLotteryResultUserBinding) ViewDataBinding.bind(component, view, R.layout.item_audio_lottery_result_user);
  }
}
