/*
 * Binds MyRecordFilesActivity's pager, two tab texts and two layouts to its fields. Clicks on both
 * tab texts go through debouncing listeners to the activity's onClick. The two clicked views are
 * kept here so unbind can remove their listeners after it clears the activity's fields. unbind
 * works once and throws after that.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.who.voiceroom.R;

public class MyRecordFilesActivity_ViewBinding implements Unbinder {
  private MyRecordFilesActivity target;

  private View allFilesView;

  private View categoryFilesView;

  @UiThread
  public MyRecordFilesActivity_ViewBinding(MyRecordFilesActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecordFilesActivity_ViewBinding(final MyRecordFilesActivity target, View source) {
    this.target = target;

    View view;
    target.filesViewPager = Utils.findRequiredViewAsType(source, R.id.files_view_pager, "field 'filesViewPager'", HackyViewPager.class);
    // Missing or mistyped views throw from these lookups, naming the field given in the quoted
    // text.
    view = Utils.findRequiredView(source, R.id.all_files_tv, "field 'allFilesTv' and method 'onClick'");
    target.allFilesTv = Utils.castView(view, R.id.all_files_tv, "field 'allFilesTv'", TextView.class);
    allFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_files_tv, "field 'categoryFilesTv' and method 'onClick'");
    target.categoryFilesTv = Utils.castView(view, R.id.category_files_tv, "field 'categoryFilesTv'", TextView.class);
    categoryFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two layouts get no click listener; the activity reads them to host and place its popup
    // menu.
    target.myFilesLayout = Utils.findRequiredViewAsType(source, R.id.my_files_layout, "field 'myFilesLayout'", RelativeLayout.class);
    target.secondTitleLayout = Utils.findRequiredViewAsType(source, R.id.second_title_layout, "field 'secondTitleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordFilesActivity target = this.target;
    // Guards against a second unbind; the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filesViewPager = null;
    target.allFilesTv = null;
    target.categoryFilesTv = null;
    target.myFilesLayout = null;
    target.secondTitleLayout = null;

    allFilesView.setOnClickListener(null);
    allFilesView = null;
    categoryFilesView.setOnClickListener(null);
    categoryFilesView = null;
  }
}
