/*
 * ButterKnife binding that sends clicks on root_layout to SoundActiviy.root_layout and removes
 * that listener on unbind.
 */
package com.zalvotec.who.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class SoundActiviy_ViewBinding implements Unbinder {
  private SoundActiviy target;

  private View rootLayoutView;

  @UiThread
  public SoundActiviy_ViewBinding(SoundActiviy target) {
    // Searches the activity's whole decor view for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundActiviy_ViewBinding(final SoundActiviy target, View source) {
    this.target = target;

    View view;
    // Throws if root_layout is missing, using the description text in the error message.
    view = Utils.findRequiredView(source, R.id.root_layout, "method 'root_layout'");
    rootLayoutView = view;
    // The debouncing listener drops rapid repeat clicks, so root_layout cannot stop recording or
    // post twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.root_layout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundActiviy target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
