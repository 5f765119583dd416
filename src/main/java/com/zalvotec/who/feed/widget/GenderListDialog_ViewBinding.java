/*
 * Wires GenderListDialog to its layout. Its three TextView fields are filled from the layout, and
 * the girl, boy and all rows are routed to selectGirl, selectBoy and selectAll. The row views are
 * kept in fields so that unbind can detach their listeners and clear every reference the binding
 * made.
 */
package com.zalvotec.who.feed.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;

public class GenderListDialog_ViewBinding
implements Unbinder {
    private GenderListDialog target;
    private View girlView;
    private View boyView;
    private View allView;

    /**
     * source must contain all six ids. The required lookups throw IllegalStateException when an id
     * is missing or has the wrong type. DebouncingOnClickListener drops further clicks until the
     * main thread re-enables it, so a fast double tap reports one choice.
     */
    @UiThread
    public GenderListDialog_ViewBinding(final GenderListDialog target, View source) {
        this.target = target;
        target.mGenderF = Utils.findRequiredViewAsType(source, R.id.m_feed_gender_f, "field 'mGenderF'", TextView.class);
        target.mGenderM = Utils.findRequiredViewAsType(source, R.id.m_feed_gender_m, "field 'mGenderM'", TextView.class);
        target.mGenderA = Utils.findRequiredViewAsType(source, R.id.m_feed_gender_a, "field 'mGenderA'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.feed_visible_girl, "method 'selectGirl'");
        this.girlView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.selectGirl();
            }
        });
        view = Utils.findRequiredView(source, R.id.feed_visible_boy, "method 'selectBoy'");
        this.boyView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.selectBoy();
            }
        });
        view = Utils.findRequiredView(source, R.id.feed_visible_all, "method 'selectAll'");
        this.allView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.selectAll();
            }
        });
    }

    /**
     * Works only once. Clearing target first makes a second call throw. Nulling the dialog fields
     * and detaching the row listeners leaves no reference from the views back to the dialog.
     */
    @Override
    @CallSuper
    public void unbind() {
        GenderListDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mGenderF = null;
        target.mGenderM = null;
        target.mGenderA = null;
        this.girlView.setOnClickListener(null);
        this.girlView = null;
        this.boyView.setOnClickListener(null);
        this.boyView = null;
        this.allView.setOnClickListener(null);
        this.allView = null;
    }
}
