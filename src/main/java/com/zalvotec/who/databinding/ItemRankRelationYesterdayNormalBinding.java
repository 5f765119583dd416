/*
 * Declares typed, final references to the twelve views of the item_rank_relation_yesterday_normal
 * layout, plus the static entry points that inflate or bind that layout. Each factory without a
 * component argument passes DataBindingUtil's default component to its deprecated counterpart.
 * That counterpart calls ViewDataBinding.inflateInternal or bind with this layout's ID and casts
 * the result to this type. The view references are set once in the constructor and cannot be
 * reassigned, so code holding the binding can use them directly for as long as it holds the
 * binding.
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

import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.roundview.RCImageView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public abstract class ItemRankRelationYesterdayNormalBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv1;

  @NonNull
  public final TextView descTv2;

  @NonNull
  public final TextView descTv3;

  @NonNull
  public final TextView descTv4;

  @NonNull
  public final RCImageView iconNoIv;

  @NonNull
  public final ImageView leftAvatarIv;

  @NonNull
  public final ShimmerTextView leftUsernameTv;

  @NonNull
  public final TextView positionTv;

  @NonNull
  public final View relationBg;

  @NonNull
  public final ImageView rightAvatarIv;

  @NonNull
  public final ShimmerTextView rightUsernameTv;

  @NonNull
  public final CPRingSvgaView ringSvga;

  /**
   * Views arrive in the alphabetical order of the field names, from descTv1 to ringSvga, not in
   * layout order, so a subclass must match this order exactly. _localFieldCount is how many
   * observable fields the subclass watches; the implementation passes 0.
   */
  protected ItemRankRelationYesterdayNormalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descTv1, TextView descTv2, TextView descTv3,
      TextView descTv4, RCImageView iconNoIv, ImageView leftAvatarIv,
      ShimmerTextView leftUsernameTv, TextView positionTv, View relationBg, ImageView rightAvatarIv,
      ShimmerTextView rightUsernameTv, CPRingSvgaView ringSvga) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv1 = descTv1;
    this.descTv2 = descTv2;
    this.descTv3 = descTv3;
    this.descTv4 = descTv4;
    this.iconNoIv = iconNoIv;
    this.leftAvatarIv = leftAvatarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.positionTv = positionTv;
    this.relationBg = relationBg;
    this.rightAvatarIv = rightAvatarIv;
    this.rightUsernameTv = rightUsernameTv;
    this.ringSvga = ringSvga;
  }

  @NonNull
  public static ItemRankRelationYesterdayNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the global default component, so any component-supplied adapters come from whatever
    // DataBindingUtil has been set to.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRankRelationYesterdayNormalBinding inflateToRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters. When it is true, the
    // inflated view is also added to root.
    return inflateToRootWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemRankRelationYesterdayNormalBinding bind(@NonNull View view) {
    // Expects the view to be the root of an inflated item_rank_relation_yesterday_normal layout,
    // because bindWithComponent always binds with that layout ID.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationYesterdayNormalBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null parent with attach set to false gives a detached root whose layout parameters
    // are not resolved against any parent.
    return (ItemRankRelationYesterdayNormalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_yesterday_normal, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationYesterdayNormalBinding inflateToRootWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The same call as inflateWithComponent, except that the caller's parent and attach flag are
    // passed through unchanged.
    return (ItemRankRelationYesterdayNormalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_yesterday_normal, root, attachToRoot, component);
  }

  @Deprecated
  public static ItemRankRelationYesterdayNormalBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the layout ID resolving to an implementation of this class.
    return (ItemRankRelationYesterdayNormalBinding)bind(component, view, R.layout.item_rank_relation_yesterday_normal);
  }
}
