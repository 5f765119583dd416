/*
 * Abstract binding for the activity_settting_game layout that exposes one view, the ToggleButton
 * gameDanmuToggle. The static factories forward in the usual way: the non-deprecated inflate and
 * bind overloads supply DataBindingUtil's default component and pass on to the deprecated
 * overloads. Those call ViewDataBinding with R.layout.activity_settting_game. The Impl subclass
 * sets the toggle reference once, through the protected constructor.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public abstract class ActivitySetttingGameBinding extends ViewDataBinding {
  @NonNull
  public final ToggleButton gameDanmuToggle;

  /**
   * The Impl passes the view it found in slot 1 of its bindings array.
   */
  protected ActivitySetttingGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToggleButton gameDanmuToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gameDanmuToggle = gameDanmuToggle;
  }

  @NonNull
  public static ActivitySetttingGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the layout is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivitySetttingGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetttingGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetttingGameBinding>inflateInternal(inflater, R.layout.activity_settting_game, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static ActivitySetttingGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetttingGameBinding>inflateInternal(inflater, R.layout.activity_settting_game, null, false, component);
  }

  public static ActivitySetttingGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetttingGameBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySetttingGameBinding)ViewDataBinding.bind(component, view, R.layout.activity_settting_game);
  }
}
