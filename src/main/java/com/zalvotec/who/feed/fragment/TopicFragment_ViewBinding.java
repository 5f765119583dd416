/*
 * Generated ButterKnife binding: it fills the fragment's mTopicRv from recycler_view and nulls it
 * on unbind.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class TopicFragment_ViewBinding implements Unbinder {
    private TopicFragment target;

    @UiThread
    public TopicFragment_ViewBinding(TopicFragment target, View source) {
        this.target = target;

        // Fails, naming this field, if the view is missing or is not a RefreshRecyclerView.
        target.mTopicRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mTopicRv'", RefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicFragment target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopicRv = null;
    }
}
