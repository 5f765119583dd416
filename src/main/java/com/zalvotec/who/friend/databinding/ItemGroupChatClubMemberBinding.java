/*
 * Base binding for the club member item layout: four views with ids are exposed as public final
 * fields, assigned once in the constructor from the slots the implementation resolves. Each static
 * inflate and bind method passes the layout id to ViewDataBinding.inflateInternal or to
 * ViewDataBinding's bind, so the caller gets the implementation class for that layout. The
 * overloads without a component pass DataBindingUtil's default component.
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

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.friend.R;

/**
 * Binding for item_group_chat_club_member. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class ItemGroupChatClubMemberBinding extends ViewDataBinding {
  @NonNull
  public final TextView clubMemberActionTv;

  @NonNull
  public final ImageView clubMemberIv;

  @NonNull
  public final ShimmerTextView clubMemberNameTv;

  @NonNull
  public final TextView clubMemberStatusTv;

  protected ItemGroupChatClubMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView clubMemberActionTv, ImageView clubMemberIv, ShimmerTextView clubMemberNameTv, TextView clubMemberStatusTv) {
    // _localFieldCount is how many observables the subclass may watch; the implementation passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clubMemberActionTv = clubMemberActionTv;
    this.clubMemberIv = clubMemberIv;
    this.clubMemberNameTv = clubMemberNameTv;
    this.clubMemberStatusTv = clubMemberStatusTv;
  }

  @NonNull
  public static ItemGroupChatClubMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupChatClubMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_group_chat_club_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupChatClubMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupChatClubMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent gives the inflated root no layout params from a container and leaves it
    // unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_group_chat_club_member, null, false, component);
  }

  public static ItemGroupChatClubMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupChatClubMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_group_chat_club_member layout for this cast to
    // hold.
    return (ItemGroupChatClubMemberBinding)bind(component, view, R.layout.item_group_chat_club_member);
  }
}
