/*
 * Exposes typed references to the views of the profile list item layout: an icon, a flag image, a
 * title text view, the RelativeLayout root and another image view. It also holds a bindable
 * ProfileRvItem model that the subclass turns into icon and title content. Static factories
 * inflate the layout or bind an existing view. Those without a component argument use
 * DataBindingUtil's default component and delegate to deprecated overloads that call
 * ViewDataBinding's inflateInternal or bind with the layout id. Reads of the model go through
 * getModel. Writes go through the abstract setModel so the subclass can mark the binding dirty.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;
import com.zalvotec.who.recycler.item.ProfileRvItem;

public abstract class ItemProfileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemFlagImg;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  /**
   * The layout's root view; the subclass fills it from slot 0 of its view array.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView msgUnreadCount;

  @Bindable
  protected ProfileRvItem model;

  /**
   * Stores the five views in final fields; the model stays null until setModel is called.
   */
  protected ItemProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemFlagImg, ImageView itemIcon, TextView itemTitle, RelativeLayout layout,
      ImageView msgUnreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemFlagImg = itemFlagImg;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.layout = layout;
    this.msgUnreadCount = msgUnreadCount;
  }

  /**
   * Delegates with DataBindingUtil's default component.
   */
  public static ItemProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemProfileBinding)bind(component, view, R.layout.item_profile);
  }

  /**
   * Detached inflation: this path forwards a null parent and attachToRoot false.
   */
  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemProfileBinding)inflateInternal(inflater, R.layout.item_profile, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemProfileBinding)inflateInternal(inflater, R.layout.item_profile, null, false, component);
  }

  /**
   * get ProfileRvItem
   */
  @Nullable
  public ProfileRvItem getModel() {
    // Returns whatever setModel last stored, or null before the first call.
    return model;
  }

  /**
   * set  model
   */
  public abstract void setModel(@Nullable ProfileRvItem model);
}
