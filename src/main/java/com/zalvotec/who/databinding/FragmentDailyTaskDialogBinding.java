/*
 * Abstract binding for the fragment_daily_task_dialog layout: it holds ten view references, set
 * once in the protected constructor, and one bindable DailyTaskBean variable. Callers pass the
 * task in through setDailyTask and read it back with getDailyTask; the concrete subclass supplies
 * how the task is stored and applied. The static inflate and bind overloads follow the usual
 * forwarding. The non-deprecated ones add DataBindingUtil's default component before calling
 * ViewDataBinding with R.layout.fragment_daily_task_dialog.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.bean.DailyTaskBean;
import com.zalvotec.who.R;

public abstract class FragmentDailyTaskDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView knowBtn;

  /**
   * A ConstraintLayout Group, which changes the visibility of all the views it references
   * together; taskGroup below works the same way.
   */
  @NonNull
  public final Group noTaskGroup;

  @NonNull
  public final TextView noTaskTv;

  @NonNull
  public final TextView receiveRewardBtn;

  @NonNull
  public final ImageView rewardTitleIv;

  @NonNull
  public final TextView taskDescTv;

  @NonNull
  public final Group taskGroup;

  @NonNull
  public final ImageView taskRewardIv;

  @NonNull
  public final TextView taskRewardTv;

  @NonNull
  public final TextView tipsTv;

  @Bindable
  protected DailyTaskBean mDailyTask;

  protected FragmentDailyTaskDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView knowBtn, Group noTaskGroup, TextView noTaskTv,
      TextView receiveRewardBtn, ImageView rewardTitleIv, TextView taskDescTv, Group taskGroup,
      ImageView taskRewardIv, TextView taskRewardTv, TextView tipsTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.knowBtn = knowBtn;
    this.noTaskGroup = noTaskGroup;
    this.noTaskTv = noTaskTv;
    this.receiveRewardBtn = receiveRewardBtn;
    this.rewardTitleIv = rewardTitleIv;
    this.taskDescTv = taskDescTv;
    this.taskGroup = taskGroup;
    this.taskRewardIv = taskRewardIv;
    this.taskRewardTv = taskRewardTv;
    this.tipsTv = tipsTv;
  }

  /**
   * Abstract here; the concrete binding decides how the task is stored and applied to the views.
   */
  public abstract void setDailyTask(@Nullable DailyTaskBean dailyTask);

  /**
   * Returns the stored field directly, or null if no task has been set.
   */
  @Nullable
  public DailyTaskBean getDailyTask() {
    return mDailyTask;
  }

  @NonNull
  public static FragmentDailyTaskDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDailyTaskDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDailyTaskDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDailyTaskDialogBinding>inflateInternal(inflater, R.layout.fragment_daily_task_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static FragmentDailyTaskDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDailyTaskDialogBinding>inflateInternal(inflater, R.layout.fragment_daily_task_dialog, null, false, component);
  }

  public static FragmentDailyTaskDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDailyTaskDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDailyTaskDialogBinding)ViewDataBinding.bind(component, view, R.layout.fragment_daily_task_dialog);
  }
}
