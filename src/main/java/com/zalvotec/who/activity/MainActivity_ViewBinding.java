/*
 * Binds three MainActivity fields from a root view: the view pager, the center tab image and the
 * danmaku view. Each lookup requires the view to exist with the stated type. unbind nulls them
 * again and may run only once, since a second call finds target cleared and throws.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.who.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Defaults the root to the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackyViewPager.class);
        target.centerTab = Utils.findRequiredViewAsType(source, R.id.center_tab, "field 'centerTab'", ImageView.class);
        target.danmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku, "field 'danmakuView'", WBDanmakuView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.centerTab = null;
        target.danmakuView = null;
    }
}
