/*
 * Exposes the views of the audio_sincere_edit_dialog_fragment layout as eight final fields and
 * gives callers static ways to get a binding for that layout. The inflate overloads build a new
 * view tree through ViewDataBinding.inflateInternal, while the bind overloads attach to a view
 * tree that already exists. In both paths the forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the forms that take one. A concrete
 * subclass locates each view and hands it to the protected constructor, which stores it once.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class AudioSincereEditDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View bgSincere;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView helpIv;

  @NonNull
  public final ImageView lotteryTitleIv;

  @NonNull
  public final RecyclerView questionRv;

  @NonNull
  public final TextView startBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Each field is assigned once here from the argument of the same name. Callers must pass views
   * in parameter order: several parameters share a type, such as the three ImageViews, so swapping
   * two would still compile but wire the wrong view.
   */
  protected AudioSincereEditDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bgSincere, ImageView closeIv, LinearLayout contentLayout,
      ImageView helpIv, ImageView lotteryTitleIv, RecyclerView questionRv, TextView startBtn,
      TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgSincere = bgSincere;
    this.closeIv = closeIv;
    this.contentLayout = contentLayout;
    this.helpIv = helpIv;
    this.lotteryTitleIv = lotteryTitleIv;
    this.questionRv = questionRv;
    this.startBtn = startBtn;
    this.titleTv = titleTv;
  }

  @NonNull
  public static AudioSincereEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioSincereEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is inflated without a parent's layout params and
    // is attached nowhere; the caller must add the returned root itself.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_sincere_edit_dialog_fragment, null, false, component);
  }

  @NonNull
  public static AudioSincereEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioSincereEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params; with true,
    // the inflated tree is also added to root.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_sincere_edit_dialog_fragment, root, attachToRoot, component);
  }

  public static AudioSincereEditDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioSincereEditDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for an existing view of this layout, then narrows the
    // returned ViewDataBinding to this type.
    return (AudioSincereEditDialogFragmentBinding)androidx.databinding.ViewDataBinding.bind(component, view, R.layout.audio_sincere_edit_dialog_fragment);
  }
}
