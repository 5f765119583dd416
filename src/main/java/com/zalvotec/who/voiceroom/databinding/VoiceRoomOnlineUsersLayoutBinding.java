/*
 * Gives typed access to the online users layout: a count TextView, a RefreshRecyclerView for the
 * list, and an empty state made of a RelativeLayout with an icon and a tip text. Static methods
 * inflate voice_room_online_users_layout or bind an existing view. The ones that take no component
 * add DataBindingUtil's default component and call the versions that take one, which pass the
 * layout id to ViewDataBinding.inflateInternal or bind. The subclass finds the five views and
 * passes them to the protected constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public abstract class VoiceRoomOnlineUsersLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyIcon;

  /**
   * The container of the empty state; emptyIcon and emptyTip are kept as separate fields so
   * callers can change them without searching this layout.
   */
  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView emptyTip;

  @NonNull
  public final TextView onlineCountTv;

  @NonNull
  public final RefreshRecyclerView onlineRecycler;

  /**
   * The arguments are stored in alphabetical field order, and the subclass maps each slot to its
   * parameter; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected VoiceRoomOnlineUsersLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emptyIcon, RelativeLayout emptyLayout, TextView emptyTip,
      TextView onlineCountTv, RefreshRecyclerView onlineRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyIcon = emptyIcon;
    this.emptyLayout = emptyLayout;
    this.emptyTip = emptyTip;
    this.onlineCountTv = onlineCountTv;
    this.onlineRecycler = onlineRecycler;
  }

  @NonNull
  public static VoiceRoomOnlineUsersLayoutBinding inflateOnlineUsers(
      @NonNull LayoutInflater inflater) {
    return inflateOnlineUsersWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VoiceRoomOnlineUsersLayoutBinding inflateOnlineUsersWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root; with false, the caller must
    // add it.
    return inflateOnlineUsersWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoiceRoomOnlineUsersLayoutBinding inflateOnlineUsersWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id makes the library create the matching binding, so the result can be returned
    // as this type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.voice_room_online_users_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VoiceRoomOnlineUsersLayoutBinding inflateOnlineUsersWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the list layout can be placed anywhere by
    // the caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.voice_room_online_users_layout, null, false, component);
  }

  public static VoiceRoomOnlineUsersLayoutBinding bindOnlineUsers(@NonNull View view) {
    return bindOnlineUsersWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoiceRoomOnlineUsersLayoutBinding bindOnlineUsersWithComponent(
      @NonNull View view, @Nullable Object component) {
    // bind looks up the binding by this layout id, so the view must be the root of
    // voice_room_online_users_layout, or the cast fails.
    return (VoiceRoomOnlineUsersLayoutBinding)ViewDataBinding.bind(component, view, R.layout.voice_room_online_users_layout);
  }
}
