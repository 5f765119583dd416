/*
 * Binds six views of RatingAppDialogFragment from a source view. The four clickable ones (the
 * three rate items and the close icon) forward the clicked view to onViewClicked, which dispatches
 * on its id. unbind nulls every field, detaches the four listeners, and fails if called a second
 * time.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class RatingAppDialogFragment_ViewBinding implements Unbinder {
    private RatingAppDialogFragment target;

    /**
     * References to the four clickable views, kept so that unbind can remove their listeners after
     * the fragment's fields are nulled.
     */
    private View rateItem0View;
    private View rateItem1View;
    private View rateItem2View;
    private View closeView;

    @UiThread
    public RatingAppDialogFragment_ViewBinding(final RatingAppDialogFragment target, View source) {
        this.target = target;

        View view;
        target.rateTitle = Utils.findRequiredViewAsType(source, R.id.rate_title, "field 'rateTitle'", TextView.class);
        // The description string names both the field and the click method, and ButterKnife puts
        // it in the error raised when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.rate_item0, "field 'rateItem0' and method 'onViewClicked'");
        target.rateItem0 = Utils.castView(view, R.id.rate_item0, "field 'rateItem0'", TextView.class);
        rateItem0View = view;
        // Each listener passes the clicked view through, so onViewClicked can tell the four
        // sources apart by id. Debouncing drops rapid repeat clicks, which keeps a double tap from
        // running a state transition twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rate_item1, "field 'rateItem1' and method 'onViewClicked'");
        target.rateItem1 = Utils.castView(view, R.id.rate_item1, "field 'rateItem1'", TextView.class);
        rateItem1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rate_item2, "field 'rateItem2' and method 'onViewClicked'");
        target.rateItem2 = Utils.castView(view, R.id.rate_item2, "field 'rateItem2'", TextView.class);
        rateItem2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The image has no click binding, so a typed lookup is enough here.
        target.topIv = Utils.findRequiredViewAsType(source, R.id.top_iv, "field 'topIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RatingAppDialogFragment target = this.target;
        // The guard makes a second unbind fail instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rateTitle = null;
        target.rateItem0 = null;
        target.rateItem1 = null;
        target.rateItem2 = null;
        target.topIv = null;
        target.closeIv = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the fragment.
        rateItem0View.setOnClickListener(null);
        rateItem0View = null;
        rateItem1View.setOnClickListener(null);
        rateItem1View = null;
        rateItem2View.setOnClickListener(null);
        rateItem2View = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
