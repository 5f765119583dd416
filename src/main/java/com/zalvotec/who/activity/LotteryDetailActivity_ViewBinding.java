/*
 * Wires LotteryDetailActivity's bound fields and back button. The constructor looks up lv and
 * tvHint in the given root view, failing if either is missing or has the wrong type, and routes
 * left_button clicks through a debouncing listener to quit. unbind reverses this once, nulling the
 * fields and detaching the listener.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.CustomerListView;

public class LotteryDetailActivity_ViewBinding implements Unbinder {
    private LotteryDetailActivity target;

    private View leftButtonView;

    @UiThread
    public LotteryDetailActivity_ViewBinding(LotteryDetailActivity target) {
        // Without an explicit root view, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LotteryDetailActivity_ViewBinding(final LotteryDetailActivity target, View source) {
        this.target = target;

        View view;
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", CustomerListView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.left_button, "method 'quit'");
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.quit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryDetailActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv = null;
        target.tvHint = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
    }
}
