/*
 * Holds typed references to the five views of the about screen's layout and gives static ways to
 * create or attach them. Every inflate variant ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_about. Both bind variants end in ViewDataBinding.bind, and the concrete
 * subclass does the actual view lookup. Variants without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final View actionBarContainer;

  @NonNull
  public final TextView commitIdTv;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView userProtocol;

  @NonNull
  public final TextView wanbaVersion;

  /**
   * Stores views the subclass has already looked up; _localFieldCount is the number of observable
   * slots the subclass tracks, and it is passed straight to the base class.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View actionBarContainer, TextView commitIdTv, ImageView logo, TextView userProtocol,
      TextView wanbaVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarContainer = actionBarContainer;
    this.commitIdTv = commitIdTv;
    this.logo = logo;
    this.userProtocol = userProtocol;
    this.wanbaVersion = wanbaVersion;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root is detached and the caller must
    // add it to a hierarchy.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflateWithComponentAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot true the inflated views are added to root; when false, root only supplies
    // layout parameters, as in LayoutInflater.
    return (ActivityAboutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAboutBinding inflateWithAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component variant but fixed to the default component.
    return inflateWithComponentAndAttach(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAboutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityAboutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_about, null, false, bindingComponent);
  }

  @Deprecated
  public static ActivityAboutBinding bindWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // view must be the root of an already inflated activity_about layout; the binding wraps those
    // existing views instead of inflating new ones.
    return (ActivityAboutBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_about);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
