/*
 * Holds typed references to the views of the room close-tip layout: text views, a content
 * container and a RecyclerView. Inflate and bind methods obtain an instance from
 * audio_room_close_tip_layout. Overloads lacking a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which cast the
 * base class's result. The constructor sets each field once.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class AudioRoomCloseTipLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeRoomTv;

  @NonNull
  public final TextView closeTipTitleTv;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final TextView labelTv;

  @NonNull
  public final RecyclerView roomRecycler;

  /**
   * Receives the six views from a subclass, already found in the tree, and stores each in its
   * final field.
   */
  protected AudioRoomCloseTipLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closeRoomTv, TextView closeTipTitleTv,
      RelativeLayout contentLayout, TextView followTv, TextView labelTv,
      RecyclerView roomRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeRoomTv = closeRoomTv;
    this.closeTipTitleTv = closeTipTitleTv;
    this.contentLayout = contentLayout;
    this.followTv = followTv;
    this.labelTv = labelTv;
    this.roomRecycler = roomRecycler;
  }

  @NonNull
  public static AudioRoomCloseTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters from the XML are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioRoomCloseTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The inflated tree is detached, so the caller attaches the root where it is needed.
    return (AudioRoomCloseTipLayoutBinding)inflateInternal(inflater, R.layout.audio_room_close_tip_layout, null, false, bindingComponent);
  }

  @NonNull
  public static AudioRoomCloseTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the parent and attach flag unchanged, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioRoomCloseTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (AudioRoomCloseTipLayoutBinding)inflateInternal(inflater, R.layout.audio_room_close_tip_layout, root, attachToRoot, bindingComponent);
  }

  public static AudioRoomCloseTipLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioRoomCloseTipLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an already inflated view of audio_room_close_tip_layout instead of inflating a new
    // one.
    return (AudioRoomCloseTipLayoutBinding)bind(bindingComponent, view, R.layout.audio_room_close_tip_layout);
  }
}
