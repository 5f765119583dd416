/*
 * Binds SearchTagFragment's view fields from its inflated layout and wires the clear icon to
 * onClear, then undoes it all in unbind. The constructor resolves each field by resource id and
 * fails when a required view is missing or of the wrong type. unbind nulls those fields, detaches
 * the click listener and can run only once per binding.
 */
package com.zalvotec.who.feed.fragment;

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

public class SearchTagFragment_ViewBinding implements Unbinder {
    private SearchTagFragment target;

    /**
     * Kept so unbind can remove the listener it set, since target.clear is nulled before that
     * step.
     */
    private View viewClear;

    @UiThread
    public SearchTagFragment_ViewBinding(final SearchTagFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClear'");
        target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
        viewClear = view;
        // DebouncingOnClickListener forwards to onClear while filtering out rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClear(p0);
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
        SearchTagFragment target = this.target;
        // A second unbind throws because target is cleared on the first call.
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

        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
