/*
 * Exposes the seven views of the item_audio_sincere_edit layout as final fields: two ImageViews,
 * two LinearLayouts, two TextViews and an AppCompatEditText for the question text. There are two
 * ways to get one, by inflating the layout or by binding a view that was already inflated from it.
 * The short overloads fill in DataBindingUtil's default component, and every path ends in a
 * ViewDataBinding call that names R.layout.item_audio_sincere_edit. Subclasses supply the view
 * references through the protected constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class ItemAudioSincereEditBinding extends ViewDataBinding {

  @NonNull
  public final ImageView addQuestionIv;

  @NonNull
  public final ImageView delIv;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final TextView indexTv;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final AppCompatEditText questionEt;

  @NonNull
  public final TextView randomTv;

  /**
   * The views arrive in parameter order, which the subclass must keep:
   * ItemAudioSincereEditBindingImpl passes addQuestionIv first even though it sits in the last
   * slot of its array.
   */
  protected ItemAudioSincereEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView addQuestionIv, ImageView delIv, LinearLayout editLayout,
      TextView indexTv, LinearLayout inputLayout, AppCompatEditText questionEt,
      TextView randomTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addQuestionIv = addQuestionIv;
    this.delIv = delIv;
    this.editLayout = editLayout;
    this.indexTv = indexTv;
    this.inputLayout = inputLayout;
    this.questionEt = questionEt;
    this.randomTv = randomTv;
  }

  @NonNull
  public static ItemAudioSincereEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioSincereEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that the caller still has to
    // attach, for example as a list item view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_sincere_edit, null, false, component);
  }

  @NonNull
  public static ItemAudioSincereEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioSincereEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root lets the inflater build layout params for that parent; attachToRoot decides
    // whether the view is also added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_audio_sincere_edit, root, attachToRoot, component);
  }

  public static ItemAudioSincereEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAudioSincereEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base binding that ViewDataBinding.bind returns; the view must come from
    // item_audio_sincere_edit for this type to fit.
    return (ItemAudioSincereEditBinding) ViewDataBinding.bind(component, view, R.layout.item_audio_sincere_edit);
  }
}
