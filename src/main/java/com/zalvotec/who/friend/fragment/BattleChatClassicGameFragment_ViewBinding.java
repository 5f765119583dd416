/*
 * Binds the pager and indicator of BattleChatClassicGameFragment by view id and clears them again
 * on unbind.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.friend.R;

public class BattleChatClassicGameFragment_ViewBinding implements Unbinder {

    private BattleChatClassicGameFragment fragment;

    @UiThread
    public BattleChatClassicGameFragment_ViewBinding(BattleChatClassicGameFragment target, View source) {
        this.fragment = target;
        // findRequiredViewAsType throws if the layout lacks the id or the view has another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator2.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        BattleChatClassicGameFragment fragment = this.fragment;
        // A second unbind throws, which is why the fragment wraps unbind in a catch.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        fragment.mViewPager = null;
        fragment.mIndicator = null;
    }
}
