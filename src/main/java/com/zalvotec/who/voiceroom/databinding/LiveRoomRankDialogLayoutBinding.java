/*
 * Gives typed access to the rank dialog layout's two views, a SlidingTabLayout2 tab strip and a
 * ViewPager2, and offers static ways to get that access by inflating the layout or by binding a
 * view that already exists. The inflate and bind methods that take no component fill in
 * DataBindingUtil's default component and then call the versions that take one. Those versions
 * pass the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind, and the library
 * builds the matching binding. The subclass finds the two views and hands them to the protected
 * constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;

public abstract class LiveRoomRankDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final SlidingTabLayout2 slidingTabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Keeps the view references the subclass found under _root, so callers can reach them without
   * calling findViewById; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected LiveRoomRankDialogLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SlidingTabLayout2 slidingTabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slidingTabLayout = slidingTabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LiveRoomRankDialogLayoutBinding inflateRankDialog(
      @NonNull LayoutInflater inflater) {
    return inflateRankDialogWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LiveRoomRankDialogLayoutBinding inflateRankDialogWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root; when it is false, root may
    // still be used for layout parameters.
    return inflateRankDialogWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LiveRoomRankDialogLayoutBinding inflateRankDialogWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id decides which binding class the library creates, so the cast to this type
    // holds only for live_room_rank_dialog_layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_rank_dialog_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LiveRoomRankDialogLayoutBinding inflateRankDialogWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and false, so the new view tree is left unattached for the caller to add.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_rank_dialog_layout, null, false, component);
  }

  public static LiveRoomRankDialogLayoutBinding bindRankDialog(@NonNull View view) {
    return bindRankDialogWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LiveRoomRankDialogLayoutBinding bindRankDialogWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The view must come from live_room_rank_dialog_layout, because bind looks up the binding by
    // that layout id before the cast.
    return (LiveRoomRankDialogLayoutBinding)ViewDataBinding.bind(component, view, R.layout.live_room_rank_dialog_layout);
  }
}
