/*
 * Gives typed access to the top title layout of the live room. The layout holds the room name and
 * id, a follow-or-fans icon and a fans count, a contribution RecyclerView, an online count, share
 * and exit icons, announcement and duration texts, and a Barrier inside a ConstraintLayout. Static
 * methods inflate live_room_top_title_layout or bind an existing view; the ones that take no
 * component add DataBindingUtil's default component and call the versions that take one. Those
 * versions call ViewDataBinding.inflateInternal or bind, and the subclass passes all thirteen
 * views to the protected constructor.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class LiveRoomTopTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView announcementTv;

  /**
   * A ConstraintLayout Barrier that sits among the title views and is exposed like the other
   * views.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final RecyclerView contributeRv;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final TextView roomFansTv;

  @NonNull
  public final ImageView roomFollowOrFansIv;

  @NonNull
  public final TextView roomIdTv;

  @NonNull
  public final ConstraintLayout roomNameIdLayout;

  @NonNull
  public final TextView roomNameTv;

  @NonNull
  public final TextView roomOnlineCount;

  @NonNull
  public final ImageView roomOutIv;

  @NonNull
  public final ImageView roomShareIv;

  /**
   * The layout's root view: the subclass fills it from slot 0 and it is the same view passed as
   * _root.
   */
  @NonNull
  public final LinearLayout titleLayout;

  /**
   * The parameters are in alphabetical order, not in layout slot order, so the subclass must pass
   * each slot to the matching parameter; swapping two views of the same type would not cause a
   * compile error.
   */
  protected LiveRoomTopTitleLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView announcementTv, Barrier barrier, RecyclerView contributeRv,
      TextView durationTv, TextView roomFansTv, ImageView roomFollowOrFansIv, TextView roomIdTv,
      ConstraintLayout roomNameIdLayout, TextView roomNameTv, TextView roomOnlineCount,
      ImageView roomOutIv, ImageView roomShareIv, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.announcementTv = announcementTv;
    this.barrier = barrier;
    this.contributeRv = contributeRv;
    this.durationTv = durationTv;
    this.roomFansTv = roomFansTv;
    this.roomFollowOrFansIv = roomFollowOrFansIv;
    this.roomIdTv = roomIdTv;
    this.roomNameIdLayout = roomNameIdLayout;
    this.roomNameTv = roomNameTv;
    this.roomOnlineCount = roomOnlineCount;
    this.roomOutIv = roomOutIv;
    this.roomShareIv = roomShareIv;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public static LiveRoomTopTitleLayoutBinding inflateTopTitle(
      @NonNull LayoutInflater inflater) {
    return inflateTopTitleWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LiveRoomTopTitleLayoutBinding inflateTopTitleWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root.
    return inflateTopTitleWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LiveRoomTopTitleLayoutBinding inflateTopTitleWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id makes the library create the matching binding, which is why the result can be
    // returned as this type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_top_title_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LiveRoomTopTitleLayoutBinding inflateTopTitleWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the title views for the caller to
    // add.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_top_title_layout, null, false, component);
  }

  public static LiveRoomTopTitleLayoutBinding bindTopTitle(@NonNull View view) {
    return bindTopTitleWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LiveRoomTopTitleLayoutBinding bindTopTitleWithComponent(@NonNull View view,
      @Nullable Object component) {
    // bind looks up the binding by this layout id, so the view must be the root of
    // live_room_top_title_layout.
    return (LiveRoomTopTitleLayoutBinding)ViewDataBinding.bind(component, view, R.layout.live_room_top_title_layout);
  }
}
