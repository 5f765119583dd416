/*
 * Looks up AudioBlackListActivity's list and counter views by id, routes the toolbar back button
 * to its onClick, and undoes all of it in unbind. The back view is kept in a field so unbind can
 * remove its listener.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioBlackListActivity_ViewBinding implements Unbinder {
  private AudioBlackListActivity target;

  private View backView;

  @UiThread
  public AudioBlackListActivity_ViewBinding(AudioBlackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioBlackListActivity_ViewBinding(final AudioBlackListActivity target, View source) {
    this.target = target;

    View view;
    target.blackListRecycler = Utils.findRequiredViewAsType(source, R.id.black_list_recycler, "field 'blackListRecycler'", RecyclerView.class);
    target.blackCounterTv = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_second_title, "field 'blackCounterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wb_toolbar_back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps on
    // back call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioBlackListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blackListRecycler = null;
    target.blackCounterTv = null;

    // The anonymous listener holds the activity, so clearing it leaves the view with no path back
    // to it.
    backView.setOnClickListener(null);
    backView = null;
  }
}
