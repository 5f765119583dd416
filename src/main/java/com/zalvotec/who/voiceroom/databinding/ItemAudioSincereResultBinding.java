/*
 * Holds typed references to the three views of the item_audio_sincere_result layout: the question
 * index and question TextViews and the userInfoLayout LinearLayout. In
 * ItemAudioSincereResultBindingImpl that LinearLayout is the layout's root rather than a child.
 * Static inflate and bind methods create the binding, and the overloads that take no component use
 * DataBindingUtil's default.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class ItemAudioSincereResultBinding extends ViewDataBinding {

  @NonNull
  public final TextView questionIndexTv;

  @NonNull
  public final TextView questionTv;

  @NonNull
  public final LinearLayout userInfoLayout;

  /**
   * The protected constructor is the only place the three final fields are assigned, so the views
   * stay fixed for the binding's lifetime.
   */
  protected ItemAudioSincereResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView questionIndexTv, TextView questionTv,
      LinearLayout userInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.questionIndexTv = questionIndexTv;
    this.questionTv = questionTv;
    this.userInfoLayout = userInfoLayout;
  }

  @NonNull
  public static ItemAudioSincereResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, matching the non-deprecated entry points.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioSincereResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached view tree whose root the caller places.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_sincere_result, null, false, component);
  }

  @NonNull
  public static ItemAudioSincereResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioSincereResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The same as the detached overload, except that root and attachToRoot are passed to the
    // inflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_sincere_result, root, attachToRoot, component);
  }

  public static ItemAudioSincereResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAudioSincereResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated view; the cast relies on the layout id matching this binding type.
    return (ItemAudioSincereResultBinding) ViewDataBinding.bind(component, view, R.layout.item_audio_sincere_result);
  }
}
