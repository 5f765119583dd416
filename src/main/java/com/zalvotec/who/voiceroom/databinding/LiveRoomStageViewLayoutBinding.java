/*
 * Gives typed access to the stage view layout: a plain View used as a line and a RecyclerView for
 * the stage. It offers static ways to get that access by inflating live_room_stage_view_layout or
 * by binding existing views. The methods that take no component add DataBindingUtil's default
 * component and call the versions that take one. Those versions call
 * ViewDataBinding.inflateInternal or bind with the layout id. The subclass passes the views it
 * finds to the protected constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class LiveRoomStageViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View lineView;

  @NonNull
  public final RecyclerView stageRecyclerView;

  /**
   * The RecyclerView comes in as stageViewRv and is stored as stageRecyclerView; _localFieldCount
   * goes to ViewDataBinding unchanged.
   */
  protected LiveRoomStageViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View lineView, RecyclerView stageViewRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineView = lineView;
    this.stageRecyclerView = stageViewRv;
  }

  @NonNull
  public static LiveRoomStageViewLayoutBinding inflateStageView(
      @NonNull LayoutInflater inflater) {
    return inflateStageViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LiveRoomStageViewLayoutBinding inflateStageViewWithParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated views are added to root; callers that add the views
    // themselves should pass false.
    return inflateStageViewWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LiveRoomStageViewLayoutBinding inflateStageViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast to this type works only because the layout id makes the library create the matching
    // binding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_stage_view_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LiveRoomStageViewLayoutBinding inflateStageViewWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller decides where the views go.
    return ViewDataBinding.inflateInternal(inflater, R.layout.live_room_stage_view_layout, null, false, component);
  }

  public static LiveRoomStageViewLayoutBinding bindStageView(@NonNull View view) {
    return bindStageViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LiveRoomStageViewLayoutBinding bindStageViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // bind looks up the binding by this layout id, so the view must come from
    // live_room_stage_view_layout.
    return (LiveRoomStageViewLayoutBinding)ViewDataBinding.bind(component, view, R.layout.live_room_stage_view_layout);
  }
}
