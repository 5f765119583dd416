/*
 * Holds typed references to fifteen views of the fragment_common_user_panel_dialog layout. These
 * include three custom widgets from com.zalvotec.sdk.widget: ExpressionView,
 * HonorWallContainerView and UserFlagView. The static factories inflate that layout, or attach to
 * a view that already holds it. All inflate paths end in ViewDataBinding.inflateInternal and all
 * bind paths end in ViewDataBinding.bind with R.layout.fragment_common_user_panel_dialog, so the
 * subclass instance comes from the data binding library's lookup for that id. Callers reach the
 * views only through these final fields.
 */
package com.zalvotec.business.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.ExpressionView;
import com.zalvotec.sdk.widget.HonorWallContainerView;
import com.zalvotec.sdk.widget.UserFlagView;

public abstract class FragmentCommonUserPanelDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addFriendLayout;

  @NonNull
  public final ImageView atTaIv;

  /**
   * Typed as a custom widget, so if the layout declares another class for this id, the subclass's
   * cast fails while the binding is being built.
   */
  @NonNull
  public final ExpressionView expressView;

  @NonNull
  public final ImageView flirtIv;

  @NonNull
  public final HonorWallContainerView honorWallView;

  @NonNull
  public final FrameLayout liveRoomOperationContainer;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final LinearLayout noteLayout;

  @NonNull
  public final LinearLayout operationLayout;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final ImageView reportIv;

  @NonNull
  public final LinearLayout sendFlowerLayout;

  @NonNull
  public final LinearLayout sendGiftLayout;

  @NonNull
  public final ImageView userAvatarIv;

  @NonNull
  public final UserFlagView userFlagView;

  /**
   * The fifteen view parameters follow alphabetical order of the field names. Five are ImageViews
   * and five are LinearLayouts, so swapping two of them compiles but wires the wrong view. Any
   * change must keep this order in step with the subclass's call.
   */
  protected FragmentCommonUserPanelDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addFriendLayout, ImageView atTaIv,
      ExpressionView expressView, ImageView flirtIv, HonorWallContainerView honorWallView,
      FrameLayout liveRoomOperationContainer, ImageView moreIv, LinearLayout noteLayout,
      LinearLayout operationLayout, ConstraintLayout panelLayout, ImageView reportIv,
      LinearLayout sendFlowerLayout, LinearLayout sendGiftLayout, ImageView userAvatarIv,
      UserFlagView userFlagView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendLayout = addFriendLayout;
    this.atTaIv = atTaIv;
    this.expressView = expressView;
    this.flirtIv = flirtIv;
    this.honorWallView = honorWallView;
    this.liveRoomOperationContainer = liveRoomOperationContainer;
    this.moreIv = moreIv;
    this.noteLayout = noteLayout;
    this.operationLayout = operationLayout;
    this.panelLayout = panelLayout;
    this.reportIv = reportIv;
    this.sendFlowerLayout = sendFlowerLayout;
    this.sendGiftLayout = sendGiftLayout;
    this.userAvatarIv = userAvatarIv;
    this.userFlagView = userFlagView;
  }

  @NonNull
  public static FragmentCommonUserPanelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommonUserPanelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCommonUserPanelDialogBinding>inflateInternal(inflater, R.layout.fragment_common_user_panel_dialog, null, false, component);
  }

  @NonNull
  public static FragmentCommonUserPanelDialogBinding inflateWithRoot(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout params for the new view. The view is added to root only when
    // attachToRoot is true.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonUserPanelDialogBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCommonUserPanelDialogBinding>inflateInternal(inflater, R.layout.fragment_common_user_panel_dialog, root, attachToRoot, component);
  }

  public static FragmentCommonUserPanelDialogBinding bind(@NonNull View view) {
    // Expects the root view of an inflated fragment_common_user_panel_dialog, because the lookup
    // goes by that layout id.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommonUserPanelDialogBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning a binding registered for this layout id.
    return (FragmentCommonUserPanelDialogBinding)bind(component, view, R.layout.fragment_common_user_panel_dialog);
  }
}
