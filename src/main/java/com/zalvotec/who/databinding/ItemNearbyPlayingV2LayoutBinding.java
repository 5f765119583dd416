/*
 * Exposes typed references to eleven views of the nearby-playing item layout. These are the
 * ConstraintLayout root, five image views, three text views, a shimmer text view and a
 * ConstraintLayout Group. It also offers static factories that inflate that layout or bind an
 * existing view. Factories without a component argument take DataBindingUtil's default component
 * and delegate to the deprecated overloads, which call ViewDataBinding's inflateInternal or bind
 * with the layout id and cast the result. Unlike the other bindings here, the root view is a
 * public field, nearUserRoot.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public abstract class ItemNearbyPlayingV2LayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addFriendIv;

  @NonNull
  public final TextView distanceDesc;

  @NonNull
  public final TextView followRoom;

  @NonNull
  public final TextView gameInfo;

  @NonNull
  public final ImageView imageN0;

  @NonNull
  public final ImageView imageN1;

  @NonNull
  public final ImageView imageN2;

  /**
   * A ConstraintLayout Group: its visibility and elevation are applied to every view it references
   * in the layout.
   */
  @NonNull
  public final Group imgGroup;

  /**
   * Holds the layout's root view itself, the same view the binding is constructed with as its
   * root.
   */
  @NonNull
  public final ConstraintLayout nearUserRoot;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final ShimmerTextView userName;

  /**
   * Arguments are stored one-to-one in the fields of the same name, so the subclass must pass them
   * in exactly this order.
   */
  protected ItemNearbyPlayingV2LayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView addFriendIv, TextView distanceDesc, TextView followRoom,
      TextView gameInfo, ImageView imageN0, ImageView imageN1, ImageView imageN2, Group imgGroup,
      ConstraintLayout nearUserRoot, ImageView userAvatar, ShimmerTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendIv = addFriendIv;
    this.distanceDesc = distanceDesc;
    this.followRoom = followRoom;
    this.gameInfo = gameInfo;
    this.imageN0 = imageN0;
    this.imageN1 = imageN1;
    this.imageN2 = imageN2;
    this.imgGroup = imgGroup;
    this.nearUserRoot = nearUserRoot;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  /**
   * Delegates with DataBindingUtil's default component.
   */
  public static ItemNearbyPlayingV2LayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNearbyPlayingV2LayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemNearbyPlayingV2LayoutBinding)bind(component, view, R.layout.item_nearby_playing_v2_layout);
  }

  /**
   * Inflates with no parent and without attaching, via the two-argument overload.
   */
  @NonNull
  public static ItemNearbyPlayingV2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Supplying the parent with attachToRoot false gives the root layout parameters from that parent
   * while leaving it detached.
   */
  @NonNull
  public static ItemNearbyPlayingV2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemNearbyPlayingV2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding class registered for this layout
    // id.
    return (ItemNearbyPlayingV2LayoutBinding)inflateInternal(inflater, R.layout.item_nearby_playing_v2_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemNearbyPlayingV2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemNearbyPlayingV2LayoutBinding)inflateInternal(inflater, R.layout.item_nearby_playing_v2_layout, null, false, component);
  }
}
