/*
 * Binds the fragment's seven view fields to views found by id in its inflated layout, and sets
 * them back to null on unbind. Every lookup is required, so a missing id or a view of the wrong
 * type fails at bind time.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.friend.R;

public class BattleChatInviteFragment_ViewBinding implements Unbinder {
    private BattleChatInviteFragment target;

    @UiThread
    public BattleChatInviteFragment_ViewBinding(BattleChatInviteFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when this id is absent or the view
        // has another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mIndicator'", SlidingTabLayout2.class);
        target.mTransparentView = Utils.findRequiredView(source, R.id.transparent_view, "field 'mTransparentView'");
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
        target.mBattleHistoryBtn = Utils.findRequiredViewAsType(source, R.id.battle_history_btn, "field 'mBattleHistoryBtn'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw IllegalStateException, which the
        // fragment's onDestroyView catches.
        BattleChatInviteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
        target.mTransparentView = null;
        target.mFragmentContainer = null;
        target.mBattleHistoryBtn = null;
        target.mProgressBar = null;
        target.mContentLayout = null;
    }
}
