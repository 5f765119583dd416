/*
 * Exposes the views of the item_rank_relation_today_header layout as public final fields: image
 * views, four description labels, two ShimmerTextView labels, a plain View and a CPRingSvgaView.
 * It declares no bindable variables, so callers fill these views directly through the fields.
 * Static inflate and bind overloads without a component forward to the ones that take one,
 * supplying DataBindingUtil's default component. Those overloads end in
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public abstract class ItemRankRelationTodayHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgNoIv;

  @NonNull
  public final TextView descTv1;

  @NonNull
  public final TextView descTv2;

  @NonNull
  public final TextView descTv3;

  @NonNull
  public final TextView descTv4;

  @NonNull
  public final ImageView iconNoIv;

  @NonNull
  public final ImageView leftAvatarIv;

  @NonNull
  public final ShimmerTextView leftUsernameTv;

  @NonNull
  public final View relationBg;

  @NonNull
  public final ImageView rightAvatarIv;

  @NonNull
  public final ShimmerTextView rightUsernameTv;

  @NonNull
  public final CPRingSvgaView ringSvga;

  /**
   * Receives views that the subclass has already located and stores them. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields.
   */
  protected ItemRankRelationTodayHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bgNoIv, TextView descTv1, TextView descTv2,
      TextView descTv3, TextView descTv4, ImageView iconNoIv, ImageView leftAvatarIv,
      ShimmerTextView leftUsernameTv, View relationBg, ImageView rightAvatarIv,
      ShimmerTextView rightUsernameTv, CPRingSvgaView ringSvga) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgNoIv = bgNoIv;
    this.descTv1 = descTv1;
    this.descTv2 = descTv2;
    this.descTv3 = descTv3;
    this.descTv4 = descTv4;
    this.iconNoIv = iconNoIv;
    this.leftAvatarIv = leftAvatarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.relationBg = relationBg;
    this.rightAvatarIv = rightAvatarIv;
    this.rightUsernameTv = rightUsernameTv;
    this.ringSvga = ringSvga;
  }

  @NonNull
  public static ItemRankRelationTodayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no component; the layout is inflated detached from any
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationTodayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root belongs to no container
    // until the caller adds it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_today_header, null, false, component);
  }

  @NonNull
  public static ItemRankRelationTodayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component, so bindings created here and through the
    // plain inflate use the same component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationTodayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params and the view
    // is not added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_today_header, root, attachToRoot, component);
  }

  public static ItemRankRelationTodayHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRankRelationTodayHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from item_rank_relation_today_header.
    return (ItemRankRelationTodayHeaderBinding) ViewDataBinding.bind(component, view, R.layout.item_rank_relation_today_header);
  }
}
