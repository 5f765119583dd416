/*
 * Wraps the item_live_room_stage_view_layout layout and exposes its single TextView as stageTv.
 * The inflate overloads build a new view tree from that layout and the bind overloads attach to an
 * existing one; the overloads without a component forward DataBindingUtil's default component. The
 * concrete subclass sets stageTv once through the protected constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class ItemLiveRoomStageViewLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView stageTv;

  /**
   * The field count and component go to ViewDataBinding, and stageTv is kept as given.
   */
  protected ItemLiveRoomStageViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView stageTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stageTv = stageTv;
  }

  @NonNull
  public static ItemLiveRoomStageViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that supplies the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLiveRoomStageViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: no parent, so the caller attaches the returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_live_room_stage_view_layout, null, false, component);
  }

  @NonNull
  public static ItemLiveRoomStageViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLiveRoomStageViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflater receives root and attachToRoot directly, so this path can also add the view to
    // root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_live_room_stage_view_layout, root, attachToRoot, component);
  }

  public static ItemLiveRoomStageViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLiveRoomStageViewLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast to this type assumes the view was inflated from item_live_room_stage_view_layout.
    return (ItemLiveRoomStageViewLayoutBinding) ViewDataBinding.bind(component, view, R.layout.item_live_room_stage_view_layout);
  }
}
