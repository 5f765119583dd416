/*
 * Exposes the views of the item_rank_relation_yesterday_header layout as public final fields:
 * avatar and icon image views, four description labels, two ShimmerTextView labels, a plain View
 * and a CPRingSvgaView. No bindable variables are declared, so callers set view contents through
 * these fields directly. Overloads without a component argument forward to the ones that take one,
 * passing DataBindingUtil's default component. Those overloads end in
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

public abstract class ItemRankRelationYesterdayHeaderBinding extends ViewDataBinding {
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
   * Receives views that a subclass has already located and stores each one. _localFieldCount goes
   * to ViewDataBinding as the number of observed fields.
   */
  protected ItemRankRelationYesterdayHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descTv1, TextView descTv2, TextView descTv3,
      TextView descTv4, ImageView iconNoIv, ImageView leftAvatarIv,
      ShimmerTextView leftUsernameTv, View relationBg, ImageView rightAvatarIv,
      ShimmerTextView rightUsernameTv, CPRingSvgaView ringSvga) {
    super(_bindingComponent, _root, _localFieldCount);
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
  public static ItemRankRelationYesterdayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationYesterdayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned detached and must be
    // added to a container by the caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_yesterday_header, null, false, component);
  }

  @NonNull
  public static ItemRankRelationYesterdayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, keeping this path consistent with the single-argument
    // inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemRankRelationYesterdayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params; the view is not
    // attached to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rank_relation_yesterday_header, root, attachToRoot, component);
  }

  public static ItemRankRelationYesterdayHeaderBinding bind(@NonNull View view) {
    // Forwards with the default component to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRankRelationYesterdayHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from item_rank_relation_yesterday_header, whose id
    // is passed so the matching binding class is chosen.
    return (ItemRankRelationYesterdayHeaderBinding) ViewDataBinding.bind(component, view, R.layout.item_rank_relation_yesterday_header);
  }
}
