/*
 * Holds typed references to the eight views of the fragment_dialog_msg_gift layout, among them an
 * AppCompatEditText input, a clear button, a CheckBox and two TextView buttons. The static
 * factories inflate that layout or attach to an existing view. Every inflate path ends in
 * ViewDataBinding.inflateInternal and every bind path ends in ViewDataBinding.bind with
 * R.layout.fragment_dialog_msg_gift. The library supplies the concrete subclass registered for
 * that id.
 */
package com.zalvotec.business.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

public abstract class FragmentDialogMsgGiftBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonNegative;

  @NonNull
  public final TextView buttonPositive;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final LinearLayout contentDialog;

  /**
   * Declared as AppCompatEditText, so the layout must provide that class or a subclass for this
   * id, or the subclass's cast fails.
   */
  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final CheckBox sendBroadcastCheckbox;

  @NonNull
  public final TextView title;

  /**
   * Parameters are in alphabetical field order. Four of them are TextViews that share a type, and
   * buttonNegative and buttonPositive sit side by side, so a swap compiles silently and flips the
   * two buttons.
   */
  protected FragmentDialogMsgGiftBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonNegative, TextView buttonPositive, ImageView clearBtn,
      LinearLayout contentDialog, AppCompatEditText input, LinearLayout inputLayout,
      CheckBox sendBroadcastCheckbox, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.clearBtn = clearBtn;
    this.contentDialog = contentDialog;
    this.input = input;
    this.inputLayout = inputLayout;
    this.sendBroadcastCheckbox = sendBroadcastCheckbox;
    this.title = title;
  }

  @NonNull
  public static FragmentDialogMsgGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the returned root, for example to a dialog
    // window.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogMsgGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogMsgGiftBinding>inflateInternal(inflater, R.layout.fragment_dialog_msg_gift, null, false, component);
  }

  @NonNull
  public static FragmentDialogMsgGiftBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root the new view takes that parent's layout params. It is added to root
    // only when attachToRoot is true.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDialogMsgGiftBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogMsgGiftBinding>inflateInternal(inflater, R.layout.fragment_dialog_msg_gift, root, attachToRoot, component);
  }

  public static FragmentDialogMsgGiftBinding bind(@NonNull View view) {
    // The view has to be the root of an inflated fragment_dialog_msg_gift.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialogMsgGiftBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the library returning the binding registered for this layout id.
    return (FragmentDialogMsgGiftBinding)bind(component, view, R.layout.fragment_dialog_msg_gift);
  }
}
