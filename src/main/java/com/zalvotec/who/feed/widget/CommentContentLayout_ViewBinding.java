/*
 * Binds CommentContentLayout's contentTv to the content_tv view, which must exist and be a
 * ShimmerTextView or the lookup throws. unbind clears the field once, and a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.feed.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.feed.R;

public class CommentContentLayout_ViewBinding implements Unbinder {
    private CommentContentLayout target;

    @UiThread
    public CommentContentLayout_ViewBinding(CommentContentLayout target) {
        // This form searches the target view itself for content_tv.
        this(target, target);
    }

    @UiThread
    public CommentContentLayout_ViewBinding(CommentContentLayout target, View source) {
        this.target = target;

        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", ShimmerTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentContentLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentTv = null;
    }
}
