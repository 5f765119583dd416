/*
 * Declares the binding type for the item_feed_topic_tag layout and exposes its feedNameTv text
 * view. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and
 * every bind overload ends in ViewDataBinding.bind; the shorter forms pass DataBindingUtil's
 * default component.
 */
package com.zalvotec.who.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.feed.R;

public abstract class ItemFeedTopicTagBinding extends ViewDataBinding {
  @NonNull
  public final TextView feedNameTv;

  /**
   * Subclasses pass in the TextView they have already found; _localFieldCount tells the base class
   * how many observable fields it tracks.
   */
  protected ItemFeedTopicTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView feedNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedNameTv = feedNameTv;
  }

  @NonNull
  public static ItemFeedTopicTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFeedTopicTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFeedTopicTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root, so root may be null only when
    // attachToRoot is false.
    return ViewDataBinding.<ItemFeedTopicTagBinding>inflateInternal(inflater, R.layout.item_feed_topic_tag, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemFeedTopicTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFeedTopicTagBinding>inflateInternal(inflater, R.layout.item_feed_topic_tag, null, false, component);
  }

  public static ItemFeedTopicTagBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFeedTopicTagBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFeedTopicTagBinding)ViewDataBinding.bind(component, view, R.layout.item_feed_topic_tag);
  }
}
