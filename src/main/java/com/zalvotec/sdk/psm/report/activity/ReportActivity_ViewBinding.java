/*
 * Binds ReportActivity's views and click handler: the constructor looks up each required view by
 * id, casts it into the activity's fields and wires commit_report to onClick through a debouncing
 * listener. unbind clears those fields and the listener so the activity no longer holds the views.
 */
package com.zalvotec.sdk.psm.report.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View commitView;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // With no explicit root, views are searched from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.photoNum = Utils.findRequiredViewAsType(source, R.id.photo_num, "field 'photoNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit_report, "field 'commit_report' and method 'onClick'");
    target.commit_report = Utils.castView(view, R.id.commit_report, "field 'commit_report'", TextView.class);
    commitView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, which keeps a
    // quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.photoRecycler = Utils.findRequiredViewAsType(source, R.id.photo_recycler, "field 'photoRecycler'", RecyclerView.class);
    target.reportOptionRecycler = Utils.findRequiredViewAsType(source, R.id.report_option, "field 'reportOptionRecycler'", RecyclerView.class);
    target.describeContent = Utils.findRequiredViewAsType(source, R.id.describe_content, "field 'describeContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoNum = null;
    target.commit_report = null;
    target.photoRecycler = null;
    target.reportOptionRecycler = null;
    target.describeContent = null;

    // Detaching the listener drops its reference to the activity.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
