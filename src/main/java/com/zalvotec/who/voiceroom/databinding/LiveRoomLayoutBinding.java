/*
 * Gives typed access to six views of live_room_layout, including a LiveRoomPlayerView and an
 * InterceptorLinearLayout, and provides the static factories that create or wrap that layout.
 * Every inflate overload ends in inflateInternal with the layout id. Every bind overload passes a
 * view and that id to ViewDataBinding.bind and casts the result to this type. Overloads without a
 * component parameter use DataBindingUtil.getDefaultComponent(). All six fields are public and
 * final, so callers reach the views directly.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.InterceptorLinearLayout;
import com.zalvotec.who.voiceroom.widget.playerview.LiveRoomPlayerView;

public abstract class LiveRoomLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout litterLayout;

  @NonNull
  public final TextView litterMessageCountTv;

  @NonNull
  public final ImageView litterMessageIv;

  @NonNull
  public final RelativeLayout liveRoomLayout;

  @NonNull
  public final LiveRoomPlayerView liveRoomPlayerView;

  @NonNull
  public final InterceptorLinearLayout positionLayout;

  /**
   * Every field is final and set only here, so a subclass must find all six views before calling
   * super.
   */
  protected LiveRoomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout litterLayout, TextView litterMessageCountTv, ImageView litterMessageIv,
      RelativeLayout liveRoomLayout, LiveRoomPlayerView liveRoomPlayerView,
      InterceptorLinearLayout positionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.litterLayout = litterLayout;
    this.litterMessageCountTv = litterMessageCountTv;
    this.litterMessageIv = litterMessageIv;
    this.liveRoomLayout = liveRoomLayout;
    this.liveRoomPlayerView = liveRoomPlayerView;
    this.positionLayout = positionLayout;
  }

  @NonNull
  public static LiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, unattached, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root may be null; with attachToRoot true, a non-null root gets the inflated layout added as
    // a child.
    return inflateInternal(inflater, R.layout.live_room_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static LiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return inflateInternal(inflater, R.layout.live_room_layout, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from live_room_layout, with
   * DataBindingUtil.getDefaultComponent() as the component.
   */
  public static LiveRoomLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LiveRoomLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Casts the binding returned for this layout id to this type.
    return (LiveRoomLayoutBinding)bind(bindingComponent, view, R.layout.live_room_layout);
  }
}
