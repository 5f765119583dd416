/*
 * Generated-style view binding for SearchTagActivity. The constructor looks up and type-checks
 * each required view and assigns it into the activity's package-visible fields, and it routes
 * clicks on the clear button to onClear. unbind nulls those fields and detaches the click
 * listener.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.who.feed.R;

public class SearchTagActivity_ViewBinding implements Unbinder {
  private SearchTagActivity target;

  private View clearView;

  @UiThread
  public SearchTagActivity_ViewBinding(SearchTagActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTagActivity_ViewBinding(final SearchTagActivity target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.selectedTags = Utils.findRequiredViewAsType(source, R.id.selected_tags, "field 'selectedTags'", TagFlowLayout.class);
    target.hotTagsParent = Utils.findRequiredViewAsType(source, R.id.hot_tags_parent, "field 'hotTagsParent'", LinearLayout.class);
    target.hotTags = Utils.findRequiredViewAsType(source, R.id.hot_tags, "field 'hotTags'", TagFlowLayout.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.tag_search_result, "field 'searchResult'", ListView.class);
    // One lookup serves both the clear field and its click handler; clearView keeps the view so
    // unbind can detach the listener.
    View view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClear'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    clearView = view;
    // The debouncing listener forwards taps to onClear.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTagActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.selectedTags = null;
    target.hotTagsParent = null;
    target.hotTags = null;
    target.searchResult = null;
    target.clear = null;

    clearView.setOnClickListener(null);
    clearView = null;
  }
}
