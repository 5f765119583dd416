/*
 * Exposes typed references to the four views of the single-match battle item layout, one image
 * view and three text views. It also offers static factories that inflate that layout or bind a
 * view already inflated from it. Overloads without a component argument look up DataBindingUtil's
 * default component and delegate to the deprecated overloads. Those call ViewDataBinding's
 * inflateInternal or bind with the item layout id and cast the result to this type.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public abstract class ItemBattleSingleMatchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ladderBox;

  @NonNull
  public final TextView ladderDesc;

  @NonNull
  public final TextView ladderScore;

  @NonNull
  public final TextView ladderTitle;

  /**
   * Each view argument is stored unchanged in the field of the same name; _localFieldCount is
   * passed straight through to ViewDataBinding.
   */
  protected ItemBattleSingleMatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ladderBox, TextView ladderDesc, TextView ladderScore, TextView ladderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ladderBox = ladderBox;
    this.ladderDesc = ladderDesc;
    this.ladderScore = ladderScore;
    this.ladderTitle = ladderTitle;
  }

  /**
   * Uses DataBindingUtil's default component and delegates to the deprecated two-argument
   * overload.
   */
  public static ItemBattleSingleMatchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBattleSingleMatchBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBattleSingleMatchBinding)bind(component, view, R.layout.item_battle_single_match);
  }

  /**
   * Inflates detached: this path ends in a null parent and attachToRoot false.
   */
  @NonNull
  public static ItemBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing the parent with attachToRoot false gives the root layout parameters from that parent
   * while leaving it unattached.
   */
  @NonNull
  public static ItemBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemBattleSingleMatchBinding)inflateInternal(inflater, R.layout.item_battle_single_match, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemBattleSingleMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemBattleSingleMatchBinding)inflateInternal(inflater, R.layout.item_battle_single_match, null, false, component);
  }
}
