/*
 * Base binding for the drawer's club panel: cover image, member list, online count and title are
 * public final fields fixed in the constructor. The static inflate and bind overloads pass
 * layout_drawer_group_chat to ViewDataBinding.inflateInternal or ViewDataBinding's bind,
 * defaulting the component from DataBindingUtil when none is given.
 */
package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.widget.PullRefreshRecyclerView;
import com.zalvotec.who.friend.R;

/**
 * Binding for layout_drawer_group_chat, the club panel in the group chat drawer. It has no
 * variables: the views with an id are reached as fields and GroupChatActivity fills them.
 */
public abstract class LayoutDrawerGroupChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clubCoverIv;

  /**
   * Typed as the widget package's PullRefreshRecyclerView, so the layout must use that class for
   * the implementation's cast to succeed.
   */
  @NonNull
  public final PullRefreshRecyclerView clubMemberRv;

  @NonNull
  public final TextView clubOnlineCountTv;

  @NonNull
  public final TextView clubTitleTv;

  protected LayoutDrawerGroupChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clubCoverIv, PullRefreshRecyclerView clubMemberRv, TextView clubOnlineCountTv, TextView clubTitleTv) {
    // _localFieldCount is 0 from the implementation, since no observables are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.clubCoverIv = clubCoverIv;
    this.clubMemberRv = clubMemberRv;
    this.clubOnlineCountTv = clubOnlineCountTv;
    this.clubTitleTv = clubTitleTv;
  }

  @NonNull
  public static LayoutDrawerGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the panel to root; false uses root only for its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_drawer_group_chat, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDrawerGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root has no container layout params and stays
    // unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_drawer_group_chat, null, false, component);
  }

  public static LayoutDrawerGroupChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDrawerGroupChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_drawer_group_chat.
    return (LayoutDrawerGroupChatBinding)bind(component, view, R.layout.layout_drawer_group_chat);
  }
}
