/*
 * Holds the single TextView of the room-creation tag item layout, audio_room_create_tag_item, and
 * offers inflate and bind methods that produce this binding. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which cast the base class's
 * result.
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

public abstract class AudioRoomCreateTagItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tagNameTv;

  /**
   * Stores the one view a subclass passes. In the subclass below, that view is the layout's root
   * itself.
   */
  protected AudioRoomCreateTagItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tagNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagNameTv = tagNameTv;
  }

  @NonNull
  public static AudioRoomCreateTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioRoomCreateTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attachment.
    return (AudioRoomCreateTagItemBinding)inflateInternal(inflater, R.layout.audio_room_create_tag_item, null, false, bindingComponent);
  }

  @NonNull
  public static AudioRoomCreateTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioRoomCreateTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With root given and attachToRoot false, the parent supplies layout parameters but the item
    // is not added to it.
    return (AudioRoomCreateTagItemBinding)inflateInternal(inflater, R.layout.audio_room_create_tag_item, root, attachToRoot, bindingComponent);
  }

  public static AudioRoomCreateTagItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioRoomCreateTagItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses a view already inflated from the tag item layout.
    return (AudioRoomCreateTagItemBinding)bind(bindingComponent, view, R.layout.audio_room_create_tag_item);
  }
}
