/*
 * Gives typed access to the avatar image, icon frame and user-name text of the
 * audio_user_placeholder_item_layout resource. Its static factories either inflate that layout or
 * wrap a view already inflated from it. Each overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and delegates to the overload that takes one, so only the
 * component-taking overloads name the layout id. The view fields are final and are set once by the
 * protected constructor, which a concrete subclass calls after finding the views.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class AudioUserPlaceholderItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final TextView userNameTv;

  protected AudioUserPlaceholderItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView avatarIvPl, FrameLayout iconLayoutPl, TextView userNameTvPl) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
    // passes 0 because this layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarIv = avatarIvPl;
    this.iconLayout = iconLayoutPl;
    this.userNameTv = userNameTvPl;
  }

  @NonNull
  public static AudioUserPlaceholderItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioUserPlaceholderItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached root, and its layout_* attributes are not
    // applied until it is added to a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_user_placeholder_item_layout, null, false, component);
  }

  @NonNull
  public static AudioUserPlaceholderItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioUserPlaceholderItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_user_placeholder_item_layout, root, attachToRoot, component);
  }

  public static AudioUserPlaceholderItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioUserPlaceholderItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is the root of this layout, because the binding is resolved by
    // this layout id.
    return (AudioUserPlaceholderItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.audio_user_placeholder_item_layout);
  }
}
