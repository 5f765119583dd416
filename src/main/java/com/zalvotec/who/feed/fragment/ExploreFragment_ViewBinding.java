/*
 * Assigns ExploreFragment's view fields from its layout and wires the post button's click to
 * postNewFeed. Each lookup is required, so a missing id or wrong view type fails binding at
 * construction. unbind clears the fields and the click listener and may run only once.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvotec.sdk.widget.SlidingTabLayout;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;

public class ExploreFragment_ViewBinding implements Unbinder {
    private ExploreFragment target;

    /**
     * Kept apart from the fragment's field so unbind can still detach the click listener after
     * mPostFeedBtn is set to null.
     */
    private View viewPostFeedBtn;

    @UiThread
    public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.lineTopic = Utils.findRequiredView(source, R.id.line_topic, "field 'lineTopic'");
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressView'", DialogProgressView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.musicPlayBtn = Utils.findRequiredViewAsType(source, R.id.music_play_btn, "field 'musicPlayBtn'", ImageView.class);
        // One lookup serves both the field and the click binding, and castView then checks that
        // the view is a TextView.
        View view = Utils.findRequiredView(source, R.id.post_feed_btn, "field 'mPostFeedBtn' and method 'postNewFeed'");
        target.mPostFeedBtn = Utils.castView(view, R.id.post_feed_btn, "field 'mPostFeedBtn'", TextView.class);
        viewPostFeedBtn = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap calls postNewFeed once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.postNewFeed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExploreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is set to null first, so any later unbind call hits the check above and throws.
        this.target = null;

        target.rootView = null;
        target.toolbar = null;
        target.mAppBarLayout = null;
        target.lineTopic = null;
        target.mProgressView = null;
        target.viewPager = null;
        target.slidingTabLayout = null;
        target.musicPlayBtn = null;
        target.mPostFeedBtn = null;

        // Removing the listener means the button no longer holds a reference back to the fragment.
        viewPostFeedBtn.setOnClickListener(null);
        viewPostFeedBtn = null;
    }
}
