/*
 * Holds typed references to the views of the item_profile_fragment layout, plus the profile item
 * bound to it. Static factories either inflate that layout or attach to a view that is already
 * inflated. Each factory without a component argument forwards to the overload that takes one,
 * passing DataBindingUtil's default component. Those overloads end in
 * ViewDataBinding.inflateInternal or bind with this layout's id. The item setter is abstract, so
 * the subclass decides how a new item marks views for refresh.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;
import com.zalvotec.who.recycler.item.ProfileScrollRvItem;

public abstract class ItemProfileFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView scrollRecyclerview;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  /**
   * Written only through setProfileItem in the subclass and read back by getProfileItem and by the
   * subclass when it pushes values into views; it is null until a caller sets an item.
   */
  @Bindable
  protected ProfileScrollRvItem mProfileItem;

  protected ItemProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, RecyclerView scrollRecyclerview, TextView tvTitle, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.scrollRecyclerview = scrollRecyclerview;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  /**
   * The implementation stores the item and schedules a rebind; a null item is accepted.
   */
  public abstract void setProfileItem(@Nullable ProfileScrollRvItem Model);

  @Nullable
  public ProfileScrollRvItem getProfileItem() {
    return mProfileItem;
  }

  @NonNull
  public static ItemProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root detached, so the caller must add it to
    // a container itself.
    return inflateInternal(inflater, R.layout.item_profile_fragment, null, false, component);
  }

  @NonNull
  public static ItemProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, LayoutInflater uses root only to build the
    // layout params and does not add the view to it.
    return inflateInternal(inflater, R.layout.item_profile_fragment, root, attachToRoot, component);
  }

  public static ItemProfileFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from item_profile_fragment, whose id is passed
    // so the library can find the matching binding.
    return (ItemProfileFragmentBinding)bind(component, view, R.layout.item_profile_fragment);
  }
}
