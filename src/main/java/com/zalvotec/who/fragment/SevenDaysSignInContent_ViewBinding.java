/*
 * Implements ButterKnife's Unbinder for SevenDaysSignInContent: the constructor fills the
 * fragment's five view fields from the inflated layout, and unbind nulls them again.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class SevenDaysSignInContent_ViewBinding implements Unbinder {

    private SevenDaysSignInContent target;

    @UiThread
    public SevenDaysSignInContent_ViewBinding(SevenDaysSignInContent target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or the view is not the
        // given type; the quoted field name goes into that error message.
        target.sevenDaysBG = Utils.findRequiredViewAsType(source, R.id.seven_days_bg, "field 'sevenDaysBG'", ImageView.class);
        target.sevenDaysTop = Utils.findRequiredViewAsType(source, R.id.seven_days_top, "field 'sevenDaysTop'", ImageView.class);
        target.sevenDaysTime = Utils.findRequiredViewAsType(source, R.id.seven_days_time, "field 'sevenDaysTime'", TextView.class);
        target.sevenDaysCheckBtn = Utils.findRequiredViewAsType(source, R.id.seven_days_check, "field 'sevenDaysCheckBtn'", ImageView.class);
        target.sevenDaysRv = Utils.findRequiredViewAsType(source, R.id.seven_days_list, "field 'sevenDaysRv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SevenDaysSignInContent target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the view fields so that any later unbind call hits the check above.
        this.target = null;

        target.sevenDaysBG = null;
        target.sevenDaysTop = null;
        target.sevenDaysTime = null;
        target.sevenDaysCheckBtn = null;
        target.sevenDaysRv = null;

    }
}
