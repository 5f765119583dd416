/*
 * Gives typed access to the four views of the voice room input bar: a switch icon, a send icon, a
 * send text and the text field. The inflate methods create voice_room_input_layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that was already inflated from that
 * layout. The overloads without a component pass DataBindingUtil.getDefaultComponent(), so every
 * path ends in one of the deprecated component variants. The views arrive through the constructor
 * from a subclass, so this class does no view lookup of its own.
 */
package com.zalvotec.business.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

/**
 * View handles for voice_room_input_layout. Each field is one view with an id, set once in the
 * constructor.
 */
public abstract class VoiceRoomInputLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView danmuSwitch;

  @NonNull
  public final ImageView sendImageView;

  @NonNull
  public final TextView sendTextView;

  @NonNull
  public final EditText voiceRoomInputEditText;

  /**
   * Parameter order is a positional contract with the Impl subclass.
   */
  protected VoiceRoomInputLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView danmuSwitch, ImageView sendImageView, TextView sendTextView,
      EditText voiceRoomInputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.danmuSwitch = danmuSwitch;
    this.sendImageView = sendImageView;
    this.sendTextView = sendTextView;
    this.voiceRoomInputEditText = voiceRoomInputEditText;
  }

  @NonNull
  public static VoiceRoomInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceRoomInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root; root may be null, and then
    // nothing is attached.
    return ViewDataBinding.<VoiceRoomInputLayoutBinding>inflateInternal(inflater, R.layout.voice_room_input_layout, root, attachToRoot, component);
  }

  @NonNull
  public static VoiceRoomInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoiceRoomInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Works as a null root with attachToRoot false: the view is created but not added to any
    // parent.
    return ViewDataBinding.<VoiceRoomInputLayoutBinding>inflateInternal(inflater, R.layout.voice_room_input_layout, null, false, component);
  }

  public static VoiceRoomInputLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoiceRoomInputLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated voice_room_input_layout, because the layout id
    // passed here selects which binding is built.
    return (VoiceRoomInputLayoutBinding)bind(component, view, R.layout.voice_room_input_layout);
  }
}
