/*
 * Binds SearchTagFollowActivity's view fields to views found by id under a root view, and wires
 * the clear icon to onClear. unbind reverses this by nulling each field and removing the clear
 * listener. Calling unbind a second time throws.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.who.feed.R;

public class SearchTagFollowActivity_ViewBinding implements Unbinder {
  private SearchTagFollowActivity target;

  private View clearView;


  @UiThread
  public SearchTagFollowActivity_ViewBinding(SearchTagFollowActivity target) {
    // With no root given, lookups start from the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTagFollowActivity_ViewBinding(final SearchTagFollowActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing. The view is kept in
    // clearView so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClear'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    clearView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap calls onClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClear(view);
      }
    });
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.tag_search_result, "field 'searchResult'", ListView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.historyTags = Utils.findRequiredViewAsType(source, R.id.history_tags, "field 'historyTags'", TagFlowLayout.class);
    target.historyTagsParent = Utils.findRequiredViewAsType(source, R.id.history_tags_parent, "field 'historyTagsParent'", LinearLayout.class);
    target.mFeedClearBt = Utils.findRequiredViewAsType(source, R.id.m_feed_clear_bt, "field 'mFeedClearBt'", Button.class);
    target.mWbToolBarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'mWbToolBarBack'", TextView.class);
    target.mWbToolBarTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'mWbToolBarTitle'", TextView.class);
    target.mFeedTagEmpty = Utils.findRequiredViewAsType(source, R.id.m_feed_tag_empty, "field 'mFeedTagEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTagFollowActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
    target.searchResult = null;
    target.input = null;
    target.historyTags = null;
    target.historyTagsParent = null;
    target.mFeedClearBt = null;
    target.mWbToolBarBack = null;
    target.mWbToolBarTitle = null;
    target.mFeedTagEmpty = null;

    clearView.setOnClickListener(null);
    clearView = null;
  }
}
