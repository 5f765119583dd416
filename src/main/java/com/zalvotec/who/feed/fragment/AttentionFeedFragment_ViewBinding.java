/*
 * Butter Knife binder that fills AttentionFeedFragment's view fields from a source view and clears
 * them again. The constructor looks up each id with findRequiredViewAsType, which throws when a
 * view is missing or of the wrong type and names the field in its message. unbind may be called
 * only once: it drops the target reference first, then nulls every field so the fragment holds no
 * views after teardown.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.FixRecyclerView;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.widget.RefreshRecyclerView;

public class AttentionFeedFragment_ViewBinding implements Unbinder {
    private AttentionFeedFragment target;

    @UiThread
    public AttentionFeedFragment_ViewBinding(AttentionFeedFragment target, View source) {
        this.target = target;
        // Every lookup runs against source, so it must be the inflated fragment layout containing
        // all twelve ids.
        target.commonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'commonRv'", RefreshRecyclerView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.feed_progress, "field 'mProgressView'", DialogProgressView.class);
        target.recommentTopicLayout = Utils.findRequiredViewAsType(source, R.id.recomment_topic_layout, "field 'recommentTopicLayout'", LinearLayout.class);
        target.recommentList = Utils.findRequiredViewAsType(source, R.id.recomment_list, "field 'recommentList'", FixRecyclerView.class);
        target.followListLayout = Utils.findRequiredViewAsType(source, R.id.follow_list_layout, "field 'followListLayout'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loading'", ImageView.class);
        target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", RelativeLayout.class);
        target.mAttentionTv = Utils.findRequiredViewAsType(source, R.id.m_feed_attention_tv, "field 'mAttentionTv'", TextView.class);
        target.mJumpTv = Utils.findRequiredViewAsType(source, R.id.m_feed_jump_tv, "field 'mJumpTv'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AttentionFeedFragment target = this.target;
        if (target == null) {
            // A second unbind finds target null and fails here instead of silently running again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so any later unbind call hits the check above.
        this.target = null;

        // This list mirrors the constructor; any binding added there needs a matching null here.
        target.commonRv = null;
        target.mProgressView = null;
        target.recommentTopicLayout = null;
        target.recommentList = null;
        target.followListLayout = null;
        target.emptyView = null;
        target.tvRetry = null;
        target.loading = null;
        target.layoutBg = null;
        target.mAttentionTv = null;
        target.mJumpTv = null;
        target.bottomLayout = null;
    }
}
