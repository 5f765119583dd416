/*
 * Exposes the views of the item_rank_relation_today_normal layout as public final fields: avatar
 * image views, four description labels, two ShimmerTextView labels, a position label, a Guideline,
 * a plain View and a CPRingSvgaView. No bindable variables are declared, so callers write to these
 * views directly. Inflate and bind overloads without a component forward to the overloads that
 * take one, supplying DataBindingUtil's default component. Those overloads end in
 * ViewDataBinding.inflateInternal or bind with this layout's id.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public abstract class ItemRankRelationTodayNormalBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv1;

  @NonNull
  public final TextView descTv2;

  @NonNull
  public final TextView descTv3;

  @NonNull
  public final TextView descTv4;

  @NonNull
  public final Guideline guideline;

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
   * Takes views that the subclass has already located and stores each in its field.
   * _localFieldCount goes to ViewDataBinding as the number of observed fields.
   */
  protected ItemRankRelationTodayNormalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descTv1, TextView descTv2, TextView descTv3,
      TextView descTv4, Guideline guideline, ImageView leftAvatarIv,
      ShimmerTextView leftUsernameTv, TextView positionTv, View relationBg,
      ImageView rightAvatarIv, ShimmerTextView rightUsernameTv, CPRingSvgaView ringSvga) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv1 = descTv1;
    this.descTv2 = descTv2;
    this.descTv3 = descTv3;
    this.descTv4 = descTv4;
    this.guideline = guideline;
    this.leftAvatarIv = leftAvatarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.positionTv = positionTv;
    this.relationBg = relationBg;
    this.rightAvatarIv = rightAvatarIv;
    this.rightUsernameTv = rightUsernameTv;
    this.ringSvga = ringSvga;
  }

  @NonNull
  public static ItemRankRelationTodayNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationTodayNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root belongs to no container
    // until the caller adds it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_today_normal, null, false, component);
  }

  @NonNull
  public static ItemRankRelationTodayNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so this path and the single-argument inflate behave alike.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationTodayNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params; the view is not added
    // to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_today_normal, root, attachToRoot, component);
  }

  public static ItemRankRelationTodayNormalBinding bind(@NonNull View view) {
    // Forwards with the default component to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRankRelationTodayNormalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from item_rank_relation_today_normal.
    return (ItemRankRelationTodayNormalBinding) ViewDataBinding.bind(component, view, R.layout.item_rank_relation_today_normal);
  }
}
