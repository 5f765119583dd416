/*
 * Holds typed references to the eight views of the dialog_apk_update_layout dialog and provides
 * the static ways to get a binding for it: inflate the layout fresh, or bind to a view that
 * already holds it. Every inflate overload ends in ViewDataBinding.inflateInternal and every bind
 * overload ends in ViewDataBinding.bind, each with R.layout.dialog_apk_update_layout. The object
 * returned is therefore whatever concrete subclass the data binding library maps to that layout
 * id. Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package com.zalvotec.business.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

public abstract class DialogApkUpdateLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView backBtn;

  @NonNull
  public final TextView cancelExcahngeBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final TextView sureExcahngeBtn;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView updateTip;

  /**
   * Parameters run in alphabetical order of the field names, not in layout order. Five of them are
   * TextViews, so a swapped argument still compiles but puts the wrong view into a field. The
   * parameters cancelExcahnge and sureExcahnge are stored in fields that add a Btn suffix.
   */
  protected DialogApkUpdateLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backBtn, TextView cancelExcahnge, ProgressBar progressBar,
      RelativeLayout progressBarLayout, TextView sureExcahnge, TextView tipText, TextView title,
      TextView updateTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.cancelExcahngeBtn = cancelExcahnge;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.sureExcahngeBtn = sureExcahnge;
    this.tipText = tipText;
    this.title = title;
    this.updateTip = updateTip;
  }

  @NonNull
  public static DialogApkUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller gets a detached root that it
    // must place in a dialog or container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogApkUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogApkUpdateLayoutBinding>inflateInternal(inflater, R.layout.dialog_apk_update_layout, null, false, component);
  }

  @NonNull
  public static DialogApkUpdateLayoutBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout params for the inflated view. The view is added to that root
    // only when attachToRoot is true.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogApkUpdateLayoutBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DialogApkUpdateLayoutBinding>inflateInternal(inflater, R.layout.dialog_apk_update_layout, root, attachToRoot, component);
  }

  public static DialogApkUpdateLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated dialog_apk_update_layout, because the
    // lookup goes by that layout id.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogApkUpdateLayoutBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (DialogApkUpdateLayoutBinding)bind(component, view, R.layout.dialog_apk_update_layout);
  }
}
